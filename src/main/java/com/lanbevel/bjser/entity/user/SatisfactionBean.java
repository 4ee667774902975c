/*
 * Holds a list of ability entries on top of whatever BaseDataBean carries. Each entry has an id, a
 * name, an icon address, a creation time kept as text, a day count and join state, two flags and a
 * float level. Entries only store what they are given and derive nothing from one another.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

import java.io.Serializable;
import java.util.List;

public class SatisfactionBean extends BaseDataBean {

    /**
     * Stays null until setResult is called or the bean is filled; no empty list is made here.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Serializable, so a single entry can be put into an Intent or Bundle extra on its own.
     */
    public static class ResultBean implements Serializable {

        private int abilityId;
        private String abilityName;
        private String iconUrl;
        private String creationTime;
        private int joinDays;
        private int joinState;
        /**
         * Both flags keep the is prefix on the field, while their setters drop it, as in
         * setChecked and setCertificate.
         */
        private boolean isChecked;
        private boolean isCertificate;
        private float level;

        public int getJoinState() {
            return joinState;
        }

        public void setJoinState(int joinState) {
            this.joinState = joinState;
        }

        /**
         * Reads the same field as getChecked, so a change made through setChecked shows under
         * either name.
         */
        public boolean isChecked() {
            return isChecked;
        }

        /** The same flag for Kotlin's {@code checked} property, which callers set. */
        public boolean getChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public boolean isCertificate() {
            return isCertificate;
        }

        public void setCertificate(boolean certificate) {
            isCertificate = certificate;
        }

        public float getLevel() {
            return level;
        }

        public void setLevel(float level) {
            this.level = level;
        }

        public int getAbilityId() {
            return abilityId;
        }

        public void setAbilityId(int abilityId) {
            this.abilityId = abilityId;
        }

        public String getAbilityName() {
            return abilityName;
        }

        public void setAbilityName(String abilityName) {
            this.abilityName = abilityName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        public int getJoinDays() {
            return joinDays;
        }

        public void setJoinDays(int joinDays) {
            this.joinDays = joinDays;
        }
    }
}
