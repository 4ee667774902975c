/*
 * Lists the sharers found for one skill, each ResultBean pairing a user id with the ability id and
 * the figures shown beside them: rating level, order count and a preformatted distance.
 */
package com.lanbevel.bjser.entity.taskpublish;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Sharers found for a skill. */
public class FoundListBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private int userId;
        private int abilityId;
        private String avatarUrl;
        private String nickName;
        /**
         * Held as a float, so a fractional rating such as 4.5 keeps its half; no rounding happens
         * in this class.
         */
        private float level;
        private int orderCount;
        /**
         * Already a string for display and no numeric distance is kept, so sorting by distance
         * cannot be done from this bean alone.
         */
        private String distanceFormat;

        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public int getAbilityId() { return abilityId; }
        public void setAbilityId(int abilityId) { this.abilityId = abilityId; }
        public String getAvatarUrl() { return avatarUrl; }
        public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public float getLevel() { return level; }
        public void setLevel(float level) { this.level = level; }
        public int getOrderCount() { return orderCount; }
        public void setOrderCount(int orderCount) { this.orderCount = orderCount; }
        public String getDistanceFormat() { return distanceFormat; }
        public void setDistanceFormat(String distanceFormat) { this.distanceFormat = distanceFormat; }
    }
}
