package com.lanbevel.bjser.entity.event;

/**
 * 退出登录后发送
 */
public class EventQuitLogin {
}
