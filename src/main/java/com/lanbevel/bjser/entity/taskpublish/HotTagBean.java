/*
 * Lists hot search tags, each ResultBean tying a tag id and name to the ability it belongs to, so
 * picking a tag also gives its ability id and name.
 */
package com.lanbevel.bjser.entity.taskpublish;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Hot search tags. */
public class HotTagBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        /**
         * Identifies the tag itself, separate from abilityId; nothing here stops several tags from
         * sharing one abilityId.
         */
        private int id;
        private int abilityId;
        private String abilityName;
        private String tagName;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public int getAbilityId() { return abilityId; }
        public void setAbilityId(int abilityId) { this.abilityId = abilityId; }
        public String getAbilityName() { return abilityName; }
        public void setAbilityName(String abilityName) { this.abilityName = abilityName; }
        public String getTagName() { return tagName; }
        public void setTagName(String tagName) { this.tagName = tagName; }
    }
}
