/*
 * Holds one search hit as a skill id and name with its tags. Unlike the BaseDataBean types beside
 * it, it extends nothing and has no result wrapper, so its fields sit at the top level.
 */
package com.lanbevel.bjser.entity.taskpublish;

import java.util.List;

/** A search hit handed over by the web page: a skill and its tags. */
public class SearchTagBean {
    private int abilityId;
    private String abilityName;
    /**
     * Null until set; each TagListBean carries its own id and name.
     */
    private List<TagListBean> tagList;

    public int getAbilityId() { return abilityId; }
    public void setAbilityId(int abilityId) { this.abilityId = abilityId; }
    public String getAbilityName() { return abilityName; }
    public void setAbilityName(String abilityName) { this.abilityName = abilityName; }
    public List<TagListBean> getTagList() { return tagList; }
    public void setTagList(List<TagListBean> tagList) { this.tagList = tagList; }

    public static class TagListBean {
        private int id;
        private String tagName;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTagName() { return tagName; }
        public void setTagName(String tagName) { this.tagName = tagName; }
    }
}
