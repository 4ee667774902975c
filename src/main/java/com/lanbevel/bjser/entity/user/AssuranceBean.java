/*
 * Holds one sharer's deposit view in a single ResultBean: nickname, avatar address, protection
 * degree and credit gold.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

/** A sharer's deposit and protection degree. */
public class AssuranceBean extends BaseDataBean {
    /**
     * Null until setResult runs.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private String nickName;
        private String avatarUrl;
        /**
         * A float degree beside a double credit amount; when unset they read as 0 and 0.0, the
         * same as a sharer with nothing deposited.
         */
        private float protectDegree;
        private double creditGold;

        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public String getAvatarUrl() { return avatarUrl; }
        public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
        public float getProtectDegree() { return protectDegree; }
        public void setProtectDegree(float protectDegree) { this.protectDegree = protectDegree; }
        public double getCreditGold() { return creditGold; }
        public void setCreditGold(double creditGold) { this.creditGold = creditGold; }
    }
}
