/*
 * Holds the signed-in user's profile as one ResultBean: contact and display strings, three boolean
 * flags, an int credit score and two int codes, whose meanings are noted on their fields.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

/** The signed-in user. */
public class UserInfoBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private String phoneNumber;
        private String nickName;
        private String avatarUrl;
        /**
         * The accessors are isHasContacts, isIsCredited and isIsCertified, so Kotlin sees
         * hasContacts, isIsCredited and isIsCertified as the property names.
         */
        private boolean hasContacts;
        private boolean isCredited;
        private boolean isCertified;
        /**
         * An int that reads 0 when never set.
         */
        private int creditScore;
        /** 0 opens the red packet unfreeze prompt. */
        private int freezeRedPacketState;
        /** 1 male, 2 female (SexActivity's codes). */
        private int gender;

        public String getPhoneNumber() { return phoneNumber; }
        public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public String getAvatarUrl() { return avatarUrl; }
        public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
        public boolean isHasContacts() { return hasContacts; }
        public void setHasContacts(boolean hasContacts) { this.hasContacts = hasContacts; }
        public boolean isIsCredited() { return isCredited; }
        public void setIsCredited(boolean isCredited) { this.isCredited = isCredited; }
        public boolean isIsCertified() { return isCertified; }
        public void setIsCertified(boolean isCertified) { this.isCertified = isCertified; }
        public int getCreditScore() { return creditScore; }
        public void setCreditScore(int creditScore) { this.creditScore = creditScore; }
        /**
         * It defaults to 0 when never set, which is the value the field comment ties to the
         * unfreeze prompt, so an unset bean counts as needing that prompt.
         */
        public int getFreezeRedPacketState() { return freezeRedPacketState; }
        public void setFreezeRedPacketState(int freezeRedPacketState) { this.freezeRedPacketState = freezeRedPacketState; }
        /**
         * An unset gender reads 0, which matches neither of the two codes in the field comment.
         */
        public int getGender() { return gender; }
        public void setGender(int gender) { this.gender = gender; }
    }
}
