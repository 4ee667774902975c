/*
 * Lists the sharers the user follows, each ResultBean giving user id, avatar address, nickname,
 * credit gold and whether the sharer is certified.
 */
package com.lanbevel.bjser.entity.taskpublish;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Sharers the user follows. */
public class MyAttentionBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private int userId;
        private String avatarUrl;
        private String nickName;
        /**
         * A double, so amounts with cents stay fractional; it reads 0.0 when never set.
         */
        private double creditGold;
        private boolean isCertified;

        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public String getAvatarUrl() { return avatarUrl; }
        public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public double getCreditGold() { return creditGold; }
        public void setCreditGold(double creditGold) { this.creditGold = creditGold; }
        /**
         * JavaBeans reads this getter as property isCertified, matching the field name; renaming
         * it to isCertified would change the property to certified.
         */
        public boolean isIsCertified() { return isCertified; }
        public void setIsCertified(boolean isCertified) { this.isCertified = isCertified; }
    }
}
