/*
 * Describes a sharer's page as one ResultBean: identity and display fields, a creditGold double,
 * two boolean flags and a list of abilities. Each ability in turn nests two lists, ability tags
 * and impression tags. Reaching one tag therefore walks result, then abilities, then one of the
 * tag lists, and each step can be null because none of them has a default. The flag getters follow
 * an isIs pattern that fixes the property names Kotlin code sees.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** A sharer's page. */
public class SharerInfoBean extends BaseDataBean {
    /**
     * A single object rather than a list, unlike most beans in this package.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private int userId;
        private String avatarUrl;
        private String nickName;
        /**
         * A double that reads 0.0 when never set.
         */
        private double creditGold;
        /**
         * The getters are isIsCertified and isIsAttention, so Kotlin sees those property names,
         * while the setters drop one Is: setIsCertified and setIsAttention.
         */
        private boolean isCertified;
        private boolean isAttention;
        /**
         * Null until set; a reader must check it, then each ability's own lists, before reading a
         * tag.
         */
        private List<AbilitiesBean> abilities;

        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public String getAvatarUrl() { return avatarUrl; }
        public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public double getCreditGold() { return creditGold; }
        public void setCreditGold(double creditGold) { this.creditGold = creditGold; }
        public boolean isIsCertified() { return isCertified; }
        public void setIsCertified(boolean isCertified) { this.isCertified = isCertified; }
        public boolean isIsAttention() { return isAttention; }
        public void setIsAttention(boolean isAttention) { this.isAttention = isAttention; }
        public List<AbilitiesBean> getAbilities() { return abilities; }
        public void setAbilities(List<AbilitiesBean> abilities) { this.abilities = abilities; }

        public static class AbilitiesBean {
            private int abilityId;
            private String abilityName;
            private String iconUrl;
            private String orderCity;
            /**
             * A float, so a value such as 4.5 keeps its fraction; nothing here rounds or bounds
             * it.
             */
            private float level;
            /**
             * The field and accessor names use the spelling ablityTagList, so renaming either
             * changes the bean property name.
             */
            private List<AblityTagListBean> ablityTagList;
            private List<ImpressionTagListBean> impressionTagList;

            public int getAbilityId() { return abilityId; }
            public void setAbilityId(int abilityId) { this.abilityId = abilityId; }
            public String getAbilityName() { return abilityName; }
            public void setAbilityName(String abilityName) { this.abilityName = abilityName; }
            public String getIconUrl() { return iconUrl; }
            public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
            public String getOrderCity() { return orderCity; }
            public void setOrderCity(String orderCity) { this.orderCity = orderCity; }
            public float getLevel() { return level; }
            public void setLevel(float level) { this.level = level; }
            public List<AblityTagListBean> getAblityTagList() { return ablityTagList; }
            public void setAblityTagList(List<AblityTagListBean> ablityTagList) { this.ablityTagList = ablityTagList; }
            public List<ImpressionTagListBean> getImpressionTagList() { return impressionTagList; }
            public void setImpressionTagList(List<ImpressionTagListBean> impressionTagList) { this.impressionTagList = impressionTagList; }

            /**
             * An ability tag is just two strings, the tag and its attribute name, with nothing
             * here linking them to other data.
             */
            public static class AblityTagListBean {
                private String tagName;
                private String tagAttributeName;

                public String getTagName() { return tagName; }
                public void setTagName(String tagName) { this.tagName = tagName; }
                public String getTagAttributeName() { return tagAttributeName; }
                public void setTagAttributeName(String tagAttributeName) { this.tagAttributeName = tagAttributeName; }
            }

            /**
             * Pairs a tag name with an int count that reads 0 when never set.
             */
            public static class ImpressionTagListBean {
                private String name;
                private int count;

                public String getName() { return name; }
                public void setName(String name) { this.name = name; }
                public int getCount() { return count; }
                public void setCount(int count) { this.count = count; }
            }
        }
    }
}
