/*
 * Wraps a list of recharge records under result. Each RusultBean holds an id, a double payMoney,
 * an int giftMoney, an order number and raw and formatted strings for pay time and pay method,
 * each with a getter and setter; nothing is derived across fields.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

import java.util.List;

public class RechargeDetailsBean extends BaseDataBean {


    /**
     * Null until set; getResult returns the stored list itself.
     */
    private List<RusultBean> result;

    public List<RusultBean> getResult() {
        return result;
    }

    public void setResult(List<RusultBean> result) {
        this.result = result;
    }

    /**
     * Unlike the bill entry classes, it does not implement Serializable.
     */
    public static class RusultBean {
        private int id;//主键ID
        /**
         * payMoney is a double while giftMoney is an int, so adding them yields a double, e.g.
         * 50.5 + 10 gives 60.5.
         */
        private double payMoney;//金额
        private int giftMoney;//赠送金额
        private String payTime;//支付时间
        private String formatPayTime;//显示支付时间
        /**
         * payMethod is a String here, and setting it or payTime leaves formatPayMethod and
         * formatPayTime unchanged.
         */
        private String payMethod;//支付方式
        private String formatPayMethod;//显示支付方式
        private String orderNumber;//订单号

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public double getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(double payMoney) {
            this.payMoney = payMoney;
        }

        public int getGiftMoney() {
            return giftMoney;
        }

        public void setGiftMoney(int giftMoney) {
            this.giftMoney = giftMoney;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getFormatPayTime() {
            return formatPayTime;
        }

        public void setFormatPayTime(String formatPayTime) {
            this.formatPayTime = formatPayTime;
        }

        public String getPayMethod() {
            return payMethod;
        }

        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }

        public String getFormatPayMethod() {
            return formatPayMethod;
        }

        public void setFormatPayMethod(String formatPayMethod) {
            this.formatPayMethod = formatPayMethod;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
