package com.lanbevel.bjser.entity.event;

/** WeChat pay result for a currency recharge: errCode 0 paid, -1 error, -2 cancelled. */
public class EventRechargePay {
    private int errCode;

    public EventRechargePay(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() { return errCode; }
}
