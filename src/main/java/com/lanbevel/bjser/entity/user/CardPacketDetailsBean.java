/*
 * Describes one card packet in a single ResultBean: its card id, images, discount, balance amount,
 * the skills and tags it applies to, and its recharge rule. The rule holds a list of RangeBean
 * tiers, each a whole-number money and gift with a checked flag for the chosen tier. Only
 * RechargeRuleBean and RangeBean implement Serializable, so the tiers can be serialized apart from
 * the rest, while the outer bean and ResultBean do not declare it.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.io.Serializable;
import java.util.List;

/** One card packet: discount, balance, where it applies, and its recharge tiers. */
public class CardPacketDetailsBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private int userCardId;
        private String imageUrl;
        private String iconUrl;
        /**
         * A double with no scale fixed here; this class never applies it to amount or to a tier.
         */
        private double discount;
        private double amount;
        private List<AbilityTagsBean> abilityTags;
        private RechargeRuleBean rechargeRule;

        public int getUserCardId() { return userCardId; }
        public void setUserCardId(int userCardId) { this.userCardId = userCardId; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public double getDiscount() { return discount; }
        public void setDiscount(double discount) { this.discount = discount; }
        public double getAmount() { return amount; }
        public void setAmount(double amount) { this.amount = amount; }
        public List<AbilityTagsBean> getAbilityTags() { return abilityTags; }
        public void setAbilityTags(List<AbilityTagsBean> abilityTags) { this.abilityTags = abilityTags; }
        public RechargeRuleBean getRechargeRule() { return rechargeRule; }
        public void setRechargeRule(RechargeRuleBean rechargeRule) { this.rechargeRule = rechargeRule; }

        public static class AbilityTagsBean {
            private String abilityIcon;
            private String abilityName;
            /**
             * Tags as one string rather than a list, unlike SkillTagBean; no splitting happens
             * here.
             */
            private String tags;

            public String getAbilityIcon() { return abilityIcon; }
            public void setAbilityIcon(String abilityIcon) { this.abilityIcon = abilityIcon; }
            public String getAbilityName() { return abilityName; }
            public void setAbilityName(String abilityName) { this.abilityName = abilityName; }
            public String getTags() { return tags; }
            public void setTags(String tags) { this.tags = tags; }
        }

        /**
         * Adding a non-Serializable field here or in RangeBean would make serializing the rule
         * throw NotSerializableException.
         */
        public static class RechargeRuleBean implements Serializable {
            private List<RangeBean> range;

            public List<RangeBean> getRange() { return range; }
            public void setRange(List<RangeBean> range) { this.range = range; }

            public static class RangeBean implements Serializable {
                /**
                 * Whole units as int, so a tier of 100 with gift 20 holds exactly those numbers
                 * and fractional amounts cannot be stored. Nothing here keeps only one tier
                 * checked.
                 */
                private int money;
                private int gift;
                /** Kotlin reads isChecked and writes checked, hence both getters. */
                private boolean checked;

                public int getMoney() { return money; }
                public void setMoney(int money) { this.money = money; }
                public int getGift() { return gift; }
                public void setGift(int gift) { this.gift = gift; }
                public boolean isChecked() { return checked; }
                public boolean getChecked() { return checked; }
                public void setChecked(boolean checked) { this.checked = checked; }
            }
        }
    }
}
