/*
 * LitePal-backed record of a tag string with its ability and tag ids, an ability name and a long
 * date, saved and queried as a table row. Each constructor sets a longer prefix of tag, abilityId,
 * tagId, date and abilityName, and setters change single fields afterwards.
 */
package com.lanbevel.bjser.entity.db;

import org.litepal.crud.LitePalSupport;

public class TagDBBean extends LitePalSupport {
    private String tag;
    private int abilityId;
    private int tagId;

    private String abilityName;
    private long date;

    /**
     * No no-argument constructor is declared; with this one, date stays 0 and abilityName null,
     * e.g. new TagDBBean("a", 3, 7) stores tag a, abilityId 3, tagId 7.
     */
    public TagDBBean(String tag, int abilityId, int tagId) {
        this.tag = tag;
        this.abilityId = abilityId;
        this.tagId = tagId;
    }
    public TagDBBean(String tag, int abilityId, int tagId,long date) {
        this.tag = tag;
        this.abilityId = abilityId;
        this.tagId = tagId;
        this.date = date;
    }

    public TagDBBean(String tag, int abilityId, int tagId, long date, String abilityName) {
        this.tag = tag;
        this.abilityId = abilityId;
        this.tagId = tagId;
        this.date = date;
        this.abilityName = abilityName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }


    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }


    public int getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(int abilityId) {
        this.abilityId = abilityId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
