/*
 * Mutable carrier of a skill id and a city code, both 0 by default; EventTime(5) gives skillId 5
 * and cityCode 0 until setCityCode runs.
 */
package com.lanbevel.bjser.entity.event;

public class EventTime {

    public EventTime() {
    }

    public EventTime(int skillId) {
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
