/*
 * Lists red envelope records. Each ResultBean holds an amount, with type and time as strings that
 * are neither parsed nor checked here.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Red envelope records. */
public class RedEnvelopeDetaliBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private double amount;
        /**
         * Free text, so no set of allowed values is enforced in this bean.
         */
        private String type;
        private String time;

        public double getAmount() { return amount; }
        public void setAmount(double amount) { this.amount = amount; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
    }
}
