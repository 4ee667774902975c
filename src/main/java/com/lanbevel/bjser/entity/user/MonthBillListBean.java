/*
 * Wraps a list of month groups under result. Each ResultBean holds a month string, a formatted
 * month string and a list of MonthBillBean entries; each entry carries ids, an order number, int
 * codes for pay type, pay method and state beside their formatted strings, an int amount beside a
 * formatted money string, and several time strings. Raw and formatted values are separate fields
 * with plain accessors, so no value is derived from or kept in step with another.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

import java.io.Serializable;
import java.util.List;

public class MonthBillListBean extends BaseDataBean {

    /**
     * Null until set; getResult returns the stored list, so reordering it changes the bean.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Java serialization of an entry also writes every MonthBillBean in monthBill. With no
     * serialVersionUID, any field change alters the computed UID.
     */
    public static class ResultBean implements Serializable {
        /**
         * month : string
         * formatMonth : string
         * monthBill : [{"creationTime":"string","iconUrl":"string","formatType":"string","formatMoney":"string","formatTime":"string","state":0,"formatState":"string"}]
         */

        private String month;
        private String formatMonth;
        /**
         * The field is typed List, which is not Serializable itself, so serializing a ResultBean
         * succeeds only when the list object actually stored is serializable, as an ArrayList is.
         */
        private List<MonthBillBean> monthBill;

        public String getFormatMonth() {
            return formatMonth;
        }

        public void setFormatMonth(String formatMonth) {
            this.formatMonth = formatMonth;
        }

        /**
         * month and formatMonth are independent; setMonth does not refresh formatMonth.
         */
        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public List<MonthBillBean> getMonthBill() {
            return monthBill;
        }

        public void setMonthBill(List<MonthBillBean> monthBill) {
            this.monthBill = monthBill;
        }

        /**
         * Every field is an int or a String, so an entry serializes without extra work; with no
         * serialVersionUID, its UID is likewise computed from its fields.
         */
        public static class MonthBillBean implements Serializable {
            /**
             * creationTime : string
             * taskOrderId : 0
             * orderNumber : string
             * capitalFlowId : 0
             * iconUrl : string
             * payType : 0
             * formatType : string
             * payMethod : 0
             * amount : 0
             * formatMoney : string
             * formatTime : string
             * formatLongTime : string
             * state : 0
             * formatState : string
             */
            private int taskOrderId;
            /**
             * orderNumber is a String, not an int, so leading zeros or letters in it are kept as
             * given.
             */
            private String orderNumber;
            /**
             * onWeek and formatMethod are not in the key sketch above; they read null when unset.
             */
            private String onWeek;
            private String formatState;
            private String formatMethod;
            /**
             * capitalFlowId and taskOrderId are ints defaulting to 0, so an entry without them
             * cannot be told apart from one whose id is 0.
             */
            private int capitalFlowId;
            /**
             * payType, payMethod and state are int codes paired with formatType, formatMethod and
             * formatState; setting a code, e.g. setState(2), leaves its formatted string as it
             * was.
             */
            private int payType;      // 进/出
            private int payMethod;
            private String formatMoney;
            /**
             * formatTime and formatLongTime are two separate strings alongside creationTime; none
             * is computed from the others here.
             */
            private String formatTime;
            private String formatLongTime;

            private String formatType;

            private int state;    //状态


            /**
             * amount is an int, so it holds whole units only; formatMoney is a separate string and
             * is not rebuilt when amount changes.
             */
            private int amount;   //金额
            private String creationTime;   //时间
            private String iconUrl;   //图片


            public String getFormatMethod() {
                return formatMethod;
            }

            public void setFormatMethod(String formatMethod) {
                this.formatMethod = formatMethod;
            }

            public String getFormatState() {
                return formatState;
            }

            public void setFormatState(String formatState) {
                this.formatState = formatState;
            }

            public int getTaskOrderId() {
                return taskOrderId;
            }

            public void setTaskOrderId(int taskOrderId) {
                this.taskOrderId = taskOrderId;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public int getCapitalFlowId() {
                return capitalFlowId;
            }

            public void setCapitalFlowId(int capitalFlowId) {
                this.capitalFlowId = capitalFlowId;
            }

            public String getFormatTime() {
                return formatTime;
            }

            public void setFormatTime(String formatTime) {
                this.formatTime = formatTime;
            }

            public String getFormatLongTime() {
                return formatLongTime;
            }

            public void setFormatLongTime(String formatLongTime) {
                this.formatLongTime = formatLongTime;
            }

            public String getOnWeek() {
                return onWeek;
            }

            public void setOnWeek(String onWeek) {
                this.onWeek = onWeek;
            }

            public String getFormatType() {
                return formatType;
            }

            public void setFormatType(String formatType) {
                this.formatType = formatType;
            }

            public int getPayMethod() {
                return payMethod;
            }

            public void setPayMethod(int payMethod) {
                this.payMethod = payMethod;
            }

            public String getFormatMoney() {
                return formatMoney;
            }

            public void setFormatMoney(String formatMoney) {
                this.formatMoney = formatMoney;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public String getCreationTime() {
                return creationTime;
            }

            public void setCreationTime(String creationTime) {
                this.creationTime = creationTime;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public int getPayType() {
                return payType;
            }

            public void setPayType(int payType) {
                this.payType = payType;
            }
        }
    }
}
