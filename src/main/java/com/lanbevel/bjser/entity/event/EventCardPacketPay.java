package com.lanbevel.bjser.entity.event;

/** WeChat pay result for a card packet recharge: errCode 0 paid, -1 error, -2 cancelled. */
public class EventCardPacketPay {
    private int errCode;

    public EventCardPacketPay(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() { return errCode; }
}
