package com.lanbevel.bjser.entity.taskpublish;

/** One reward choice (made by the screen, not parsed). */
public class RewardBean {
    /** Kotlin reads isChecked and writes checked, hence both getters. */
    private boolean checked;
    private int type;
    /** Taken as a whole number, read as a double. */
    private double money;

    public RewardBean(boolean checked, int type, int money) {
        this.checked = checked;
        this.type = type;
        this.money = money;
    }

    public boolean isChecked() { return checked; }
    public boolean getChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getType() { return type; }
    public double getMoney() { return money; }
}
