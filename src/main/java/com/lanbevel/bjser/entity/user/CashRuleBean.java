/*
 * Wraps one ResultBean under result that holds cash rule settings: a no-fees amount, rule text, a
 * fee value, and minimum and maximum cash money. All five are independent fields with getters and
 * setters; no value is checked against another.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

public class CashRuleBean extends BaseDataBean {


    /**
     * result : {"cashRuleInfo":"string","cashFees":0}
     */

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * noFeesAmount, minCashMoney and maxCashMoney are absent from the sketched keys; doubles read
     * 0.0 and ints 0 when unset.
     */
    public static class ResultBean {
        /**
         * cashRuleInfo : string
         * cashFees : 0
         */
        private double noFeesAmount;
        private String cashRuleInfo;
        private double cashFees;

        /**
         * min and max are ints, so these bounds hold whole numbers only, unlike the double fee
         * fields.
         */
        private int minCashMoney;
        private int maxCashMoney;
        public double getNoFeesAmount() {
            return noFeesAmount;
        }

        public void setNoFeesAmount(double noFeesAmount) {
            this.noFeesAmount = noFeesAmount;
        }

        public String getCashRuleInfo() {
            return cashRuleInfo;
        }

        public void setCashRuleInfo(String cashRuleInfo) {
            this.cashRuleInfo = cashRuleInfo;
        }

        public double getCashFees() {
            return cashFees;
        }

        public void setCashFees(double cashFees) {
            this.cashFees = cashFees;
        }



        public int getMinCashMoney() {
            return minCashMoney;
        }

        public void setMinCashMoney(int minCashMoney) {
            this.minCashMoney = minCashMoney;
        }

        public int getMaxCashMoney() {
            return maxCashMoney;
        }

        public void setMaxCashMoney(int maxCashMoney) {
            this.maxCashMoney = maxCashMoney;
        }
    }
}
