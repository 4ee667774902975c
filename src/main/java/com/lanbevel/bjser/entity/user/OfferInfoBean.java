/*
 * A quote row built in code rather than read from data. info and price can be changed through
 * setters, while id is fixed once the object is constructed.
 */
package com.lanbevel.bjser.entity.user;

/** One editable row of a quote (made by the screen, not parsed). */
public class OfferInfoBean {
    private String info;
    private double price;
    private int id;

    public OfferInfoBean(String info, double price, int id) {
        this.info = info;
        this.price = price;
        this.id = id;
    }

    /**
     * This constructor leaves id at 0, so every row made this way shares id 0.
     */
    public OfferInfoBean(String info, double price) {
        this.info = info;
        this.price = price;
    }

    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public int getId() { return id; }
}
