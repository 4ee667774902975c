/*
 * Mutable carrier of a skill id and a city code; both start at 0, and the one-argument constructor
 * sets only skillId, leaving cityCode 0 until setCityCode runs.
 */
package com.lanbevel.bjser.entity.event;

public class EventDistance {
    public EventDistance() {
    }

    public EventDistance(int skillId) {
        this.skillId = skillId;
    }

    private int cityCode;
    private int skillId;

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }
}
