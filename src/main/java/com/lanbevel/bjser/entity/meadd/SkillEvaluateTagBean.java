/*
 * Parses one skill's ratings. ResultBean holds the grade, name and icon of the ability, plus a
 * list of impression tags, each with a count and a feeling value; the classes only store values.
 */
package com.lanbevel.bjser.entity.meadd;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Ratings and impression tags of one skill. */
public class SkillEvaluateTagBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        /**
         * A float, so a grade such as 4.5 is held exactly, while 4.1 is held only approximately.
         */
        private float approveGrade;
        private String abilityName;
        private String iconUrl;
        /**
         * Stays null unless set, so callers iterate only after a null check.
         */
        private List<UserAbilityImpressionsBean> userAbilityImpressions;

        public float getApproveGrade() { return approveGrade; }
        public void setApproveGrade(float approveGrade) { this.approveGrade = approveGrade; }
        public String getAbilityName() { return abilityName; }
        public void setAbilityName(String abilityName) { this.abilityName = abilityName; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public List<UserAbilityImpressionsBean> getUserAbilityImpressions() { return userAbilityImpressions; }
        public void setUserAbilityImpressions(List<UserAbilityImpressionsBean> userAbilityImpressions) { this.userAbilityImpressions = userAbilityImpressions; }

        public static class UserAbilityImpressionsBean {
            private String tagName;
            private int count;
            /** -1 bad, 0 neutral, 1 good. */
            private int feelingType;

            public String getTagName() { return tagName; }
            public void setTagName(String tagName) { this.tagName = tagName; }
            /**
             * A tag whose count was never set reads 0, the same as a real count of zero.
             */
            public int getCount() { return count; }
            public void setCount(int count) { this.count = count; }
            /**
             * Returns the raw int; nothing here restricts it to the three documented values, so
             * any other number passes through unchanged.
             */
            public int getFeelingType() { return feelingType; }
            public void setFeelingType(int feelingType) { this.feelingType = feelingType; }
        }
    }
}
