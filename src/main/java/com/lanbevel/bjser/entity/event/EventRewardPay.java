package com.lanbevel.bjser.entity.event;

/** WeChat pay result for a reward: errCode 0 paid, -1 error, -2 cancelled. */
public class EventRewardPay {
    private int errCode;

    public EventRewardPay(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() { return errCode; }
}
