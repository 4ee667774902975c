package com.lanbevel.bjser.entity.user;

/**
 * No no-arg constructor; money and giftMoney are whole ints fixed at creation unless set later.
 */
public class CardPacketRechargeBean {
    private int money;
    private int giftMoney;

    public CardPacketRechargeBean( int money, int giftMoney) {
        this.money = money;
        this.giftMoney = giftMoney;
    }


    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getGiftMoney() {
        return giftMoney;
    }

    public void setGiftMoney(int giftMoney) {
        this.giftMoney = giftMoney;
    }
}
