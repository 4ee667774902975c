/*
 * Holds one page of task plaza entries as a list under result, each entry a flat ResultBean of
 * plain fields read and written through paired getters and setters. Nothing here checks, sorts or
 * filters entries. The list given to setResult is the same instance getResult returns, so a change
 * made through either side shows in both.
 */
package com.lanbevel.bjser.entity.taskplaza;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Tasks in the plaza. */
public class TaskListBean extends BaseDataBean {
    /**
     * Null until setResult is called. An empty list and a null one are different states, so code
     * that iterates should check for null first.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    /**
     * Every field starts at its Java default (0, false or null) until set, so a taskOrderId that
     * was never set reads as 0 rather than failing.
     */
    public static class ResultBean {
        private int taskOrderId;
        private int taskState;
        private int serviceMethod;
        private boolean isCertified;
        private boolean isExclusive;
        private String abilityName;
        private String abilityTagNames;
        private String position;
        private String distanceFormat;
        private String userNickName;
        private String userAvatarUrl;
        private String createTimeFormat;

        public int getTaskState() { return taskState; }
        public void setTaskState(int taskState) { this.taskState = taskState; }
        public int getServiceMethod() { return serviceMethod; }
        public void setServiceMethod(int serviceMethod) { this.serviceMethod = serviceMethod; }
        /**
         * The getter name isIsCertified gives the JavaBeans property name isCertified, matching
         * the field; renaming it to isCertified would turn the property into certified. The same
         * holds for isIsExclusive below.
         */
        public boolean isIsCertified() { return isCertified; }
        public void setIsCertified(boolean isCertified) { this.isCertified = isCertified; }
        public boolean isIsExclusive() { return isExclusive; }
        public void setIsExclusive(boolean isExclusive) { this.isExclusive = isExclusive; }
        public String getAbilityName() { return abilityName; }
        public void setAbilityName(String abilityName) { this.abilityName = abilityName; }
        public String getAbilityTagNames() { return abilityTagNames; }
        public void setAbilityTagNames(String abilityTagNames) { this.abilityTagNames = abilityTagNames; }
        public String getPosition() { return position; }
        public void setPosition(String position) { this.position = position; }
        public String getDistanceFormat() { return distanceFormat; }
        public void setDistanceFormat(String distanceFormat) { this.distanceFormat = distanceFormat; }
        public String getUserNickName() { return userNickName; }
        public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
        public String getUserAvatarUrl() { return userAvatarUrl; }
        public void setUserAvatarUrl(String userAvatarUrl) { this.userAvatarUrl = userAvatarUrl; }
        public String getCreateTimeFormat() { return createTimeFormat; }
        public void setCreateTimeFormat(String createTimeFormat) { this.createTimeFormat = createTimeFormat; }
        public int getTaskOrderId() { return taskOrderId; }
        public void setTaskOrderId(int taskOrderId) { this.taskOrderId = taskOrderId; }
    }
}
