/*
 * Wraps a list of coin flow entries under result. Each ResultBean holds an id, an int coin value,
 * an int payType, a task order id, a description and three strings for creation time, formatted
 * time and formatted coin. Raw and formatted values are separate fields, so setting coin leaves
 * formatCoin untouched.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

import java.io.Serializable;
import java.util.List;

public class CurrencyBillBean extends BaseDataBean {

    /**
     * Null until set; getResult returns the stored list, not a copy.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Java serialization works on an entry because every field is an int or a String; with no
     * serialVersionUID declared, the UID is computed from the class shape and changes when fields
     * change.
     */
    public static class ResultBean implements Serializable {
        /**
         * description and taskOrderId are not among the sketched keys below; they read null and 0
         * when unset.
         */
        private String description;
        /**
         * coinFlowId : 0
         * coin : 0
         * payType : 0
         * creationTime : string
         * formatTime : string
         * formatCoin : string
         */

        private int coinFlowId;  //主键ID
        private int coin;   //余额
        private int payType;    //进/出
        private String creationTime;
        private String formatTime;
        private String formatCoin;
        private int taskOrderId;   //任务id


        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getTaskOrderId() {
            return taskOrderId;
        }

        public void setTaskOrderId(int taskOrderId) {
            this.taskOrderId = taskOrderId;
        }

        public int getCoinFlowId() {
            return coinFlowId;
        }

        public void setCoinFlowId(int coinFlowId) {
            this.coinFlowId = coinFlowId;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        public String getFormatTime() {
            return formatTime;
        }

        public void setFormatTime(String formatTime) {
            this.formatTime = formatTime;
        }

        public String getFormatCoin() {
            return formatCoin;
        }

        public void setFormatCoin(String formatCoin) {
            this.formatCoin = formatCoin;
        }
    }
}
