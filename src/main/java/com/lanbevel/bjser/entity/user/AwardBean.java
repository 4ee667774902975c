/*
 * Lists reward records for a month under a ResultBean. Each MonthlyBillListBean holds preformatted
 * week, time and type text with an icon address, a numeric amount and an integer state. The
 * records sit two levels down, reached through getResult and then getMonthlyBillList.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Reward records by month. */
public class AwardBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private List<MonthlyBillListBean> monthlyBillList;

        public List<MonthlyBillListBean> getMonthlyBillList() { return monthlyBillList; }
        public void setMonthlyBillList(List<MonthlyBillListBean> monthlyBillList) { this.monthlyBillList = monthlyBillList; }

        public static class MonthlyBillListBean {
            private String onWeek;
            private String formatTime;
            private String formatType;
            private String iconUrl;
            /**
             * Kept numeric beside the formatted strings, so it can be summed; 0.0 when unset.
             */
            private double amount;
            /**
             * An integer code whose values are not defined in this class; it reads 0 when unset.
             */
            private int state;

            public String getOnWeek() { return onWeek; }
            public void setOnWeek(String onWeek) { this.onWeek = onWeek; }
            public String getFormatTime() { return formatTime; }
            public void setFormatTime(String formatTime) { this.formatTime = formatTime; }
            public String getFormatType() { return formatType; }
            public void setFormatType(String formatType) { this.formatType = formatType; }
            public String getIconUrl() { return iconUrl; }
            public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
            public double getAmount() { return amount; }
            public void setAmount(double amount) { this.amount = amount; }
            public int getState() { return state; }
            public void setState(int state) { this.state = state; }
        }
    }
}
