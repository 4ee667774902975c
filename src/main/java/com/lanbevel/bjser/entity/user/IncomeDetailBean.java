/*
 * Wraps income records one level deeper than the list beans. result is a single ResultBean, and
 * its monthlyBillList holds the entries, each with a time string, a description and an amount.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Income records by month. */
public class IncomeDetailBean extends BaseDataBean {
    /**
     * Neither result nor monthlyBillList has a default, so a reader must check both for null
     * before walking the entries.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private List<MonthlyBillListBean> monthlyBillList;

        public List<MonthlyBillListBean> getMonthlyBillList() { return monthlyBillList; }
        public void setMonthlyBillList(List<MonthlyBillListBean> monthlyBillList) { this.monthlyBillList = monthlyBillList; }

        public static class MonthlyBillListBean {
            private String formatTime;
            private String description;
            /**
             * A double that reads 0.0 when never set.
             */
            private double amount;

            public String getFormatTime() { return formatTime; }
            public void setFormatTime(String formatTime) { this.formatTime = formatTime; }
            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public double getAmount() { return amount; }
            public void setAmount(double amount) { this.amount = amount; }
        }
    }
}
