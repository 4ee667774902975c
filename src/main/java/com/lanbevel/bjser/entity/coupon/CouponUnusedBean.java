/*
 * List answer of coupons, each row holding only display strings: type, kind, validity text and
 * description.
 */
package com.lanbevel.bjser.entity.coupon;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** The user's coupons of one state (unused, expired or used). */
public class CouponUnusedBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        /**
         * typeName and kindName are plain labels, with no ids alongside them.
         */
        private String typeName;
        private String kindName;
        /**
         * A string rather than a date, so no date parsing happens in this bean.
         */
        private String formatValidTime;
        /**
         * Free text about the coupon; null when absent.
         */
        private String describe;

        public String getTypeName() { return typeName; }
        public void setTypeName(String typeName) { this.typeName = typeName; }
        public String getKindName() { return kindName; }
        public void setKindName(String kindName) { this.kindName = kindName; }
        public String getFormatValidTime() { return formatValidTime; }
        public void setFormatValidTime(String formatValidTime) { this.formatValidTime = formatValidTime; }
        public String getDescribe() { return describe; }
        public void setDescribe(String describe) { this.describe = describe; }
    }
}
