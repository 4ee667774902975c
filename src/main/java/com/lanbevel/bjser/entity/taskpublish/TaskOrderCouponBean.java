/*
 * Carries the coupons for one task order in two lists under a single Result: those that can be
 * used and those that cannot. Both entry types share type name, kind name, validity text and
 * description, but only the usable one has an id. Every nested level implements Serializable, so
 * the tree can be serialized whole.
 */
package com.lanbevel.bjser.entity.taskpublish;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.io.Serializable;
import java.util.List;

/** Coupons for a task order, usable or not. */
public class TaskOrderCouponBean extends BaseDataBean implements Serializable {
    /**
     * The type is named Result, not ResultBean as in the other beans, so code copied from them
     * must use this name.
     */
    private Result result;

    public Result getResult() { return result; }
    public void setResult(Result result) { this.result = result; }

    public static class Result implements Serializable {
        /**
         * Either list is null when never set, and the two are independent of each other.
         */
        private List<CanUseCouponsBean> canUseCoupons;
        private List<UnUseCouponsBean> unUseCoupons;

        public List<CanUseCouponsBean> getCanUseCoupons() { return canUseCoupons; }
        public void setCanUseCoupons(List<CanUseCouponsBean> canUseCoupons) { this.canUseCoupons = canUseCoupons; }
        public List<UnUseCouponsBean> getUnUseCoupons() { return unUseCoupons; }
        public void setUnUseCoupons(List<UnUseCouponsBean> unUseCoupons) { this.unUseCoupons = unUseCoupons; }

        public static class CanUseCouponsBean implements Serializable {
            /**
             * Coupon id; UnUseCouponsBean has no such field, so selecting a coupon by id works
             * only from this list.
             */
            private int id;
            private String typeName;
            private String kindName;
            private String formatValidTime;
            private String describe;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getTypeName() { return typeName; }
            public void setTypeName(String typeName) { this.typeName = typeName; }
            public String getKindName() { return kindName; }
            public void setKindName(String kindName) { this.kindName = kindName; }
            public String getFormatValidTime() { return formatValidTime; }
            public void setFormatValidTime(String formatValidTime) { this.formatValidTime = formatValidTime; }
            public String getDescribe() { return describe; }
            public void setDescribe(String describe) { this.describe = describe; }
        }

        /**
         * Same fields as CanUseCouponsBean without id, but a separate class, so an entry cannot
         * move between the lists without copying.
         */
        public static class UnUseCouponsBean implements Serializable {
            private String typeName;
            private String kindName;
            private String formatValidTime;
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
}
