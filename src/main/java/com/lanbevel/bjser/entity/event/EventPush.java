package com.lanbevel.bjser.entity.event;

/** Posted when a push arrives for a published task. */
public class EventPush {
    private String avatarUrl;

    public EventPush(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() { return avatarUrl; }
}
