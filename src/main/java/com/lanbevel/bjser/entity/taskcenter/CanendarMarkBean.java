package com.lanbevel.bjser.entity.taskcenter;

/** Calendar mark of a tracking day, stored as JSON. */
public class CanendarMarkBean {
    private String remark;
    private String color;

    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
}
