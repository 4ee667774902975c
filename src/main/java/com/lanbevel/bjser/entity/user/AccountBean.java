/*
 * Wraps one ResultBean under result holding five account figures: incomeAmount, consumAmount,
 * balanceAmount, bangCoin and integral. Each is a double with a getter and setter; the bean does
 * not relate them, so balanceAmount is not recomputed from the other amounts.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

public class AccountBean extends BaseDataBean{

    /**
     * result : {"incomeAmount":0,"consumAmount":0,"balanceAmount":0,"bangCoin":0,"integral":0}
     */

    private ResultBean result;

    /**
     * Returns null until set, so calling getResult().getBalanceAmount() on an unfilled bean throws
     * a NullPointerException.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Its doubles default to 0.0; an amount such as 12.5 keeps its fraction, and printing a double
     * directly shows forms like 1.0E7 for values of ten million and up.
     */
    public static class ResultBean {
        /**
         * incomeAmount : 0 收益金额
         * consumAmount : 0 消费金额
         * balanceAmount : 0 余额
         * bangCoin : 0
         * integral : 0
         */

        private double incomeAmount;
        private double consumAmount;
        private double balanceAmount;
        private double bangCoin;
        private double integral;

        public double getIncomeAmount() {
            return incomeAmount;
        }

        public void setIncomeAmount(double incomeAmount) {
            this.incomeAmount = incomeAmount;
        }

        public double getConsumAmount() {
            return consumAmount;
        }

        public void setConsumAmount(double consumAmount) {
            this.consumAmount = consumAmount;
        }

        public double getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(double balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public double getBangCoin() {
            return bangCoin;
        }

        public void setBangCoin(double bangCoin) {
            this.bangCoin = bangCoin;
        }

        public double getIntegral() {
            return integral;
        }

        public void setIntegral(double integral) {
            this.integral = integral;
        }
    }
}
