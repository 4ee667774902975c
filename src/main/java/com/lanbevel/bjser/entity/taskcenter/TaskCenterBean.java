/*
 * Wraps a list of task rows under result, on top of what BaseDataBean carries. Each ResultBean row
 * bundles a task id, state codes and appeal state, ability and tag names, level and pay, a user
 * nickname and avatar, the receive id, nickname and avatar, time strings and four boolean flags.
 * All members are plain field accessors, so values read back are exactly those last set or filled
 * in; no field is derived from another.
 */
package com.lanbevel.bjser.entity.taskcenter;

import com.lanbevel.bjser.entity.BaseDataBean;

import java.util.List;

public class TaskCenterBean extends BaseDataBean {
    /**
     * Null until set; getResult returns the stored list, not a copy, so callers that sort or
     * filter it change this bean.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Field names match the keys in the sketch below, except receiveUserId, which is declared
     * apart from them; unset fields read as 0, 0.0f, false or null.
     */
    public static class ResultBean {
        /**
         * taskOrderId : 0
         * taskState : 0
         * abilityId : 0
         * abilityName : string
         * abilityTagNames : string
         * level : 0
         * payMoney : 0
         * stateDescription : string
         * userNickName : string
         * userAvatarUrl : string
         * isCertified : true          # 是否认证
         * orderCount : 0              # 确定的雇主接单量
         * creationTime : string
         * protectDegree : 0
         * createTimeFormat : string
         * position : string
         * receiveNickName : string
         * receiveAvatarUrl : string   # 雇主图片
         * expectedTime : string       # 确定的预估过期时间
         * isReward : true                           # 是否人才赏金任务
         * isCanView : true                          # 是否能查看任务的其他信息
         * isExclusive : true                          # 是否专属任务
         * appealState : 0                             # 申诉状态
         */

        private int taskOrderId;
        /**
         * taskState and appealState are raw int codes with no mapping here; stateDescription is
         * kept separately and is not recomputed when taskState changes.
         */
        private int taskState;
        private int abilityId;
        private String abilityName;
        private String abilityTagNames;
        /**
         * level is a float, so fractional values such as 4.5 survive, while payMoney is an int and
         * holds whole numbers only.
         */
        private float level;
        private int payMoney;
        private String stateDescription;
        private String userNickName;
        private String userAvatarUrl;
        /**
         * The four boolean flags default to false, so a row built without them reads false from
         * isIsCertified, isReward, isCanView and isExclusive.
         */
        private boolean isCertified;
        private int orderCount;
        /**
         * creationTime, createTimeFormat and expectedTime are stored as plain strings; nothing
         * here parses them or keeps createTimeFormat in step with creationTime.
         */
        private String creationTime;
        private int protectDegree;
        private String createTimeFormat;
        private String position;
        private String receiveNickName;
        private String receiveAvatarUrl;
        private String expectedTime;
        private boolean isReward;
        private boolean isCanView;
        private boolean isExclusive;
        private int appealState;

        /**
         * Declared after the other fields and outside the key sketch; it is 0 until
         * setReceiveUserId runs.
         */
        private int receiveUserId;   //雇主id
        public int getReceiveUserId() {
            return receiveUserId;
        }

        public void setReceiveUserId(int receiveUserId) {
            this.receiveUserId = receiveUserId;
        }


        public int getAbilityId() {
            return abilityId;
        }

        public void setAbilityId(int abilityId) {
            this.abilityId = abilityId;
        }

        public boolean isReward() {
            return isReward;
        }

        /** The same flag for Kotlin's {@code reward} property, which callers set. */
        public boolean getReward() {
            return isReward;
        }

        /**
         * Writes the field behind both isReward and getReward, so either getter sees the change.
         */
        public void setReward(boolean reward) {
            isReward = reward;
        }

        public boolean isCanView() {
            return isCanView;
        }

        /**
         * isCanView and setCanView share the stem CanView, so JavaBeans naming treats them as one
         * property, canView; isExclusive and setExclusive pair the same way.
         */
        public void setCanView(boolean canView) {
            isCanView = canView;
        }

        public boolean isExclusive() {
            return isExclusive;
        }

        public void setExclusive(boolean exclusive) {
            isExclusive = exclusive;
        }

        public int getAppealState() {
            return appealState;
        }

        public void setAppealState(int appealState) {
            this.appealState = appealState;
        }

        public int getTaskOrderId() {
            return taskOrderId;
        }

        public void setTaskOrderId(int taskOrderId) {
            this.taskOrderId = taskOrderId;
        }

        public String getReceiveNickName() {
            return receiveNickName;
        }

        public void setReceiveNickName(String receiveNickName) {
            this.receiveNickName = receiveNickName;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getReceiveAvatarUrl() {
            return receiveAvatarUrl;
        }

        public void setReceiveAvatarUrl(String receiveAvatarUrl) {
            this.receiveAvatarUrl = receiveAvatarUrl;
        }

        public float getLevel() {
            return level;
        }

        public void setLevel(float level) {
            this.level = level;
        }

        public int getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(int payMoney) {
            this.payMoney = payMoney;
        }

        public String getStateDescription() {
            return stateDescription;
        }

        public void setStateDescription(String stateDescription) {
            this.stateDescription = stateDescription;
        }

        /**
         * orderCount is 0 both when unset and when the count really is zero, so the two cases
         * cannot be told apart here.
         */
        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public int getProtectDegree() {
            return protectDegree;
        }

        public void setProtectDegree(int protectDegree) {
            this.protectDegree = protectDegree;
        }

        /**
         * The doubled prefix means JavaBeans naming sees a property called isCertified here, while
         * the other flags surface as reward, canView and exclusive.
         */
        public boolean isIsCertified() {
            return isCertified;
        }

        public void setIsCertified(boolean isCertified) {
            this.isCertified = isCertified;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        public String getExpectedTime() {
            return expectedTime;
        }

        public void setExpectedTime(String expectedTime) {
            this.expectedTime = expectedTime;
        }

        public String getCreateTimeFormat() {
            return createTimeFormat;
        }

        public void setCreateTimeFormat(String createTimeFormat) {
            this.createTimeFormat = createTimeFormat;
        }

        public int getTaskState() {
            return taskState;
        }

        public void setTaskState(int taskState) {
            this.taskState = taskState;
        }

        public String getAbilityName() {
            return abilityName;
        }

        public void setAbilityName(String abilityName) {
            this.abilityName = abilityName;
        }

        public String getAbilityTagNames() {
            return abilityTagNames;
        }

        public void setAbilityTagNames(String abilityTagNames) {
            this.abilityTagNames = abilityTagNames;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public String getUserAvatarUrl() {
            return userAvatarUrl;
        }

        public void setUserAvatarUrl(String userAvatarUrl) {
            this.userAvatarUrl = userAvatarUrl;
        }
    }
}
