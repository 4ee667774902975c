/*
 * List answer of coupon type names, on top of the success and error fields.
 */
package com.lanbevel.bjser.entity.coupon;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Coupon types. */
public class CouponTypeBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        /**
         * Only the name is mapped; other fields in each row are not kept.
         */
        private String name;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
