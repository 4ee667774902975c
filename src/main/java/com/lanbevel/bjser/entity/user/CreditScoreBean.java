/*
 * Lists the changes to the credit score. Each ResultBean pairs an int change with a describe text
 * and a creation time that is already a string.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Changes of the credit score. */
public class CreditScoreBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        /**
         * A plain int with no sign rule here, so values such as -5 or 10 are stored exactly as
         * given.
         */
        private int changeScore;
        private String describe;
        private String formatCreationTime;

        public int getChangeScore() { return changeScore; }
        public void setChangeScore(int changeScore) { this.changeScore = changeScore; }
        public String getDescribe() { return describe; }
        public void setDescribe(String describe) { this.describe = describe; }
        public String getFormatCreationTime() { return formatCreationTime; }
        public void setFormatCreationTime(String formatCreationTime) { this.formatCreationTime = formatCreationTime; }
    }
}
