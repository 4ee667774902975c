package com.lanbevel.bjser.entity.event;

/** WeChat pay result for a skill fee: errCode 0 paid, -1 error, -2 cancelled. */
public class EventSkillPayment {
    private int errCode;

    public EventSkillPayment(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() { return errCode; }
}
