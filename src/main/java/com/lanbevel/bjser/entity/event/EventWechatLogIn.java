package com.lanbevel.bjser.entity.event;

/** Posted by the WeChat entry screen: the auth code, or ERR_USER_CANCEL / ERR_AUTH_DENIED / ERR_COMM. */
public class EventWechatLogIn {
    private String code;

    public EventWechatLogIn(String code) {
        this.code = code;
    }

    public String getCode() { return code; }
}
