/*
 * Carries one ResultBean with the frozen red envelope totals: the freeze, publish, complete and
 * unfreeze amounts as doubles, and an int named unReceiveRedPacket. It also holds recordList,
 * whose entries carry an avatar and describe text. No sum or check between the amounts happens
 * here, so any relation between them depends on the data alone.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Frozen red envelope money and how to unfreeze it. */
public class RedEnvelopeDetailBean extends BaseDataBean {
    /**
     * A single object rather than a list; it is null until set.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private double freezeAmount;
        private double publishAmount;
        private double completeAmount;
        private double unFreezeAmount;
        /**
         * An int, unlike the double amounts beside it, and 0 when never set.
         */
        private int unReceiveRedPacket;
        /**
         * Null until set, so a reader must handle both null and an empty list before showing
         * records.
         */
        private List<RecordListBean> recordList;

        public double getFreezeAmount() { return freezeAmount; }
        public void setFreezeAmount(double freezeAmount) { this.freezeAmount = freezeAmount; }
        public double getPublishAmount() { return publishAmount; }
        public void setPublishAmount(double publishAmount) { this.publishAmount = publishAmount; }
        public double getCompleteAmount() { return completeAmount; }
        public void setCompleteAmount(double completeAmount) { this.completeAmount = completeAmount; }
        public double getUnFreezeAmount() { return unFreezeAmount; }
        public void setUnFreezeAmount(double unFreezeAmount) { this.unFreezeAmount = unFreezeAmount; }
        public int getUnReceiveRedPacket() { return unReceiveRedPacket; }
        public void setUnReceiveRedPacket(int unReceiveRedPacket) { this.unReceiveRedPacket = unReceiveRedPacket; }
        public List<RecordListBean> getRecordList() { return recordList; }
        public void setRecordList(List<RecordListBean> recordList) { this.recordList = recordList; }

        /**
         * Each record holds only an avatar string and a describe text, with no field tying it to
         * any amount above.
         */
        public static class RecordListBean {
            private String avatar;
            private String describe;

            public String getAvatar() { return avatar; }
            public void setAvatar(String avatar) { this.avatar = avatar; }
            public String getDescribe() { return describe; }
            public void setDescribe(String describe) { this.describe = describe; }
        }
    }
}
