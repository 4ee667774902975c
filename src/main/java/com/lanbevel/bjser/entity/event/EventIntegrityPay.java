package com.lanbevel.bjser.entity.event;

/** WeChat pay result for the integrity deposit: errCode 0 paid, -1 error, -2 cancelled. */
public class EventIntegrityPay {
    private int errCode;

    public EventIntegrityPay(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() { return errCode; }
}
