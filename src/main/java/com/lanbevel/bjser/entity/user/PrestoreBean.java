/*
 * A deposit choice whose price and info are fixed by the constructor. Only checked can change, and
 * it starts false.
 */
package com.lanbevel.bjser.entity.user;

/** One deposit choice (made by the screen, not parsed). */
public class PrestoreBean {
    private double price;
    private String info;
    private boolean checked;

    public PrestoreBean(double price, String info) {
        this.price = price;
        this.info = info;
    }

    public double getPrice() { return price; }
    public String getInfo() { return info; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
