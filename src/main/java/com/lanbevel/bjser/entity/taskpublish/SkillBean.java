/*
 * Lists the skills a user can publish or join, each ResultBean carrying id, name, icon address, a
 * hot flag, a joined flag, a service fee and a checked flag for the screen.
 */
package com.lanbevel.bjser.entity.taskpublish;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Skills (service kinds) that can be published or joined. */
public class SkillBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private int id;
        private String name;
        private String iconUrl;
        private boolean hot;
        /** Screen state only. */
        private boolean checked;
        /**
         * The getter isIsJoin keeps the JavaBeans property name isJoin, while the hot field uses
         * isHot, so the two flags follow different naming.
         */
        private boolean isJoin;
        /**
         * A double fee; a fee that was never set reads as 0.0, the same as a free skill.
         */
        private double serviceFee;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public boolean isHot() { return hot; }
        public void setHot(boolean hot) { this.hot = hot; }
        public boolean isChecked() { return checked; }
        public void setChecked(boolean checked) { this.checked = checked; }
        public boolean isIsJoin() { return isJoin; }
        public void setIsJoin(boolean isJoin) { this.isJoin = isJoin; }
        public double getServiceFee() { return serviceFee; }
        public void setServiceFee(double serviceFee) { this.serviceFee = serviceFee; }
    }
}
