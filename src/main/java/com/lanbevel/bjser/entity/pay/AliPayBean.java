/*
 * Parses an Alipay order response into a ResultBean holding the order number and the content
 * string; no signing or checking happens here.
 */
package com.lanbevel.bjser.entity.pay;

import com.lanbevel.bjser.entity.BaseDataBean;

/** An Alipay order. */
public class AliPayBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        /**
         * Kept as a String, so leading zeros and long digit runs survive untouched.
         */
        private String orderNumber;
        /** Order string for the Alipay SDK. */
        private String content;

        public String getOrderNumber() { return orderNumber; }
        public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }
}
