/*
 * Holds the fields of an offer: task order id, expected days, validity days, an id and a list of
 * quote lines, each with its own description, money amount and id. The outer and nested classes
 * are plain getter and setter holders shaped like the JSON sketch in their comments; nothing here
 * validates or computes across fields.
 */
package com.lanbevel.bjser.entity.taskcenter;

import java.util.List;

/**
 * @TaskOrderId 0	   否	int32	任务订单ID
 * @ExpectedDays 0  	  否	int32	确定的工期/天
 * @ValidityDays 0		 否	int32	有效天数
 * @QuoteDetailList		  否	array	投标报价
 */
public class OfferParamsBean {

    /**
     * taskOrderId : 0
     * expectedDays : 0
     * validityDays : 0
     * id : 0
     * quoteDetailList : [{"description":"string","quoteMoney":0,"id":0}]
     */

    private int taskOrderId;
    private int expectedDays;
    private int validityDays;
    private int id;
    /**
     * Stays null until setQuoteDetailList runs; the getter hands back the stored list itself, so
     * edits to it change this bean.
     */
    private List<QuoteDetailListBean> quoteDetailList;

    public int getTaskOrderId() {
        return taskOrderId;
    }

    public void setTaskOrderId(int taskOrderId) {
        this.taskOrderId = taskOrderId;
    }

    public int getExpectedDays() {
        return expectedDays;
    }

    public void setExpectedDays(int expectedDays) {
        this.expectedDays = expectedDays;
    }

    public int getValidityDays() {
        return validityDays;
    }

    public void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<QuoteDetailListBean> getQuoteDetailList() {
        return quoteDetailList;
    }

    public void setQuoteDetailList(List<QuoteDetailListBean> quoteDetailList) {
        this.quoteDetailList = quoteDetailList;
    }

    public static class QuoteDetailListBean {
        /**
         * description : string
         * quoteMoney : 0
         * id : 0
         */

        private String description;
        /**
         * A double, unlike the int day counts; summing several quote lines follows floating-point
         * rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double quoteMoney;
        private int id;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public double getQuoteMoney() {
            return quoteMoney;
        }

        public void setQuoteMoney(double quoteMoney) {
            this.quoteMoney = quoteMoney;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
