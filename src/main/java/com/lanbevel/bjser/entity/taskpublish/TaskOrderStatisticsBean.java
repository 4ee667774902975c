/*
 * Summarises a month of orders as a total amount and count, plus a per-date list holding the same
 * two figures for each date.
 */
package com.lanbevel.bjser.entity.taskpublish;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Orders of a month, in total and by date. */
public class TaskOrderStatisticsBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        /**
         * Totals are stored, not computed. Nothing here keeps amount or count equal to the sums
         * over dateList, so dates with 2 and 3 orders may sit beside a count of 0.
         */
        private double amount;
        private int count;
        private List<DateListBean> dateList;

        public double getAmount() { return amount; }
        public void setAmount(double amount) { this.amount = amount; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public List<DateListBean> getDateList() { return dateList; }
        public void setDateList(List<DateListBean> dateList) { this.dateList = dateList; }

        public static class DateListBean {
            /**
             * The date is text; no parsing happens here.
             */
            private String date;
            private int count;
            private double amount;

            public String getDate() { return date; }
            public void setDate(String date) { this.date = date; }
            public int getCount() { return count; }
            public void setCount(int count) { this.count = count; }
            public double getAmount() { return amount; }
            public void setAmount(double amount) { this.amount = amount; }
        }
    }
}
