/*
 * Parses a WeChat pay order response. ResultBean holds the order number and a ContentBean of
 * string fields. fastjson's @JSONField bridges the one JSON key that cannot be a Java field name.
 */
package com.lanbevel.bjser.entity.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanbevel.bjser.entity.BaseDataBean;

/** A WeChat pay order: the fields that go into the pay request. */
public class WeChatPayBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private String orderNumber;
        private ContentBean content;

        public String getOrderNumber() { return orderNumber; }
        public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
        public ContentBean getContent() { return content; }
        public void setContent(ContentBean content) { this.content = content; }

        public static class ContentBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            /**
             * A String, not a number, so the text reaches callers exactly as received.
             */
            private String timestamp;
            /**
             * Stored as received; nothing here computes or checks it.
             */
            private String sign;
            /**
             * package is a Java keyword and cannot name a field, so the field is packageX and
             * fastjson maps the JSON key package to it; without the annotation the parser would
             * look for a key packageX and leave this field null.
             */
            @JSONField(name = "package")
            private String packageX;

            public String getAppid() { return appid; }
            public void setAppid(String appid) { this.appid = appid; }
            public String getPartnerid() { return partnerid; }
            public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
            public String getPrepayid() { return prepayid; }
            public void setPrepayid(String prepayid) { this.prepayid = prepayid; }
            public String getNoncestr() { return noncestr; }
            public void setNoncestr(String noncestr) { this.noncestr = noncestr; }
            public String getTimestamp() { return timestamp; }
            public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
            public String getSign() { return sign; }
            public void setSign(String sign) { this.sign = sign; }
            /**
             * The accessors keep the packageX name; the key name comes only from the annotation on
             * the field.
             */
            public String getPackageX() { return packageX; }
            public void setPackageX(String packageX) { this.packageX = packageX; }
        }
    }
}
