/*
 * Holds one recharge option. currency and money are fixed by the constructor; only checked can
 * change afterwards, and it starts false.
 */
package com.lanbevel.bjser.entity.pay;

/** One recharge choice (made by the screen, not parsed). */
public class RecharegCurrencBean {
    private int currency;
    private double money;
    private boolean checked;

    /**
     * No no-argument constructor is declared, so an instance can only be built through this one.
     */
    public RecharegCurrencBean(int currency, double money) {
        this.currency = currency;
        this.money = money;
    }

    public int getCurrency() { return currency; }
    public double getMoney() { return money; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
