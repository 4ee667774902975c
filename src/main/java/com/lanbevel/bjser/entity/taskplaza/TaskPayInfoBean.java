/*
 * Carries the receipt of one paid task as a single ResultBean under result, with the amount, pay
 * method and time held as display strings rather than numbers.
 */
package com.lanbevel.bjser.entity.taskplaza;

import com.lanbevel.bjser.entity.BaseDataBean;

/** Receipt of a paid task. */
public class TaskPayInfoBean extends BaseDataBean {
    /**
     * A single object, not a list, and null until setResult runs.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        /** Comma-separated. */
        private String abilityTags;
        private String payMoneyFormat;
        private String formatPayMethod;
        private String payTime;
        private String orderNumber;
        /**
         * The only numeric field of the receipt; it defaults to 0 when never set, which cannot be
         * told apart from an explicit 0.
         */
        private int receiveUserId;

        public String getAbilityTags() { return abilityTags; }
        public void setAbilityTags(String abilityTags) { this.abilityTags = abilityTags; }
        public String getPayMoneyFormat() { return payMoneyFormat; }
        public void setPayMoneyFormat(String payMoneyFormat) { this.payMoneyFormat = payMoneyFormat; }
        public String getFormatPayMethod() { return formatPayMethod; }
        public void setFormatPayMethod(String formatPayMethod) { this.formatPayMethod = formatPayMethod; }
        public String getPayTime() { return payTime; }
        public void setPayTime(String payTime) { this.payTime = payTime; }
        public String getOrderNumber() { return orderNumber; }
        public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
        public int getReceiveUserId() { return receiveUserId; }
        public void setReceiveUserId(int receiveUserId) { this.receiveUserId = receiveUserId; }
    }
}
