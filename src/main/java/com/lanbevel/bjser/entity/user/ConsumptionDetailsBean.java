/*
 * Holds the payments made with a card packet: result lists one RusultBean per payment. Each entry
 * has a task number, an amount and tag names, plus a pay time kept as a string and never parsed
 * here.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** What a card packet paid. */
public class ConsumptionDetailsBean extends BaseDataBean {
    private List<RusultBean> result;

    public List<RusultBean> getResult() { return result; }
    public void setResult(List<RusultBean> result) { this.result = result; }

    public static class RusultBean {
        private String taskNumber;
        /**
         * A double that reads 0.0 when it was never set.
         */
        private double payMoney;
        /**
         * A single String rather than a list, so any split into separate tags happens outside this
         * bean.
         */
        private String abilityTagNames;
        private String formatPayTime;

        public String getTaskNumber() { return taskNumber; }
        public void setTaskNumber(String taskNumber) { this.taskNumber = taskNumber; }
        public double getPayMoney() { return payMoney; }
        public void setPayMoney(double payMoney) { this.payMoney = payMoney; }
        public String getAbilityTagNames() { return abilityTagNames; }
        public void setAbilityTagNames(String abilityTagNames) { this.abilityTagNames = abilityTagNames; }
        public String getFormatPayTime() { return formatPayTime; }
        public void setFormatPayTime(String formatPayTime) { this.formatPayTime = formatPayTime; }
    }
}
