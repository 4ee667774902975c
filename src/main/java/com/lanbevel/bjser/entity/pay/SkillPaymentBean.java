/*
 * Parses the fee choices for a skill as a List of ResultBean rows. Each row has a money amount, a
 * text, a discount and a month count, and keeps its own checked flag so selection state lives on
 * the row itself.
 */
package com.lanbevel.bjser.entity.pay;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Fee choices for a skill. */
public class SkillPaymentBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private double money;
        private String description;
        /**
         * Stored as received; nothing here applies it to money.
         */
        private double discount;
        private int months;
        /** Kotlin reads isChecked and writes checked, hence both getters. */
        private boolean checked;

        public double getMoney() { return money; }
        public void setMoney(double money) { this.money = money; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public double getDiscount() { return discount; }
        public void setDiscount(double discount) { this.discount = discount; }
        public int getMonths() { return months; }
        public void setMonths(int months) { this.months = months; }
        /**
         * Both readers return the same field, and setChecked is the only writer, so every change
         * must go through it to be seen by either reader.
         */
        public boolean isChecked() { return checked; }
        public boolean getChecked() { return checked; }
        public void setChecked(boolean checked) { this.checked = checked; }
    }
}
