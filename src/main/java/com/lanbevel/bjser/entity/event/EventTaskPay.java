package com.lanbevel.bjser.entity.event;

/** WeChat pay result for a task order: errCode 0 paid, -1 error, -2 cancelled. */
public class EventTaskPay {
    private int errCode;

    public EventTaskPay(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() { return errCode; }
}
