/*
 * Lists bill records, each ResultBean pairing integer codes for state, pay type and pay method
 * with the preformatted text shown for them. Codes and text are stored side by side, and nothing
 * here derives one from the other, so they can disagree. Only ResultBean implements Serializable,
 * so a single record can be serialized while the outer BillBean does not declare it.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.io.Serializable;
import java.util.List;

/** Bill records. */
public class BillBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        /**
         * Raw code; formatState holds its display text, and neither is checked against the other.
         */
        private int state;
        private String iconUrl;
        private int payType;
        private int payMethod;
        private String formatType;
        private String orderNumber;
        /**
         * Money is kept only as formatted text, so there is no numeric amount to total here,
         * unlike AwardBean, which keeps a double.
         */
        private String formatMoney;
        private String formatState;
        private String formatLongTime;
        private String formatMethod;
        /**
         * Week and time text for grouping and display; formatLongTime is a separate, longer time
         * string.
         */
        private String onWeek;
        private String formatTime;

        public int getState() { return state; }
        public void setState(int state) { this.state = state; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public int getPayType() { return payType; }
        public void setPayType(int payType) { this.payType = payType; }
        public int getPayMethod() { return payMethod; }
        public void setPayMethod(int payMethod) { this.payMethod = payMethod; }
        public String getFormatType() { return formatType; }
        public void setFormatType(String formatType) { this.formatType = formatType; }
        public String getOrderNumber() { return orderNumber; }
        public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
        public String getFormatMoney() { return formatMoney; }
        public void setFormatMoney(String formatMoney) { this.formatMoney = formatMoney; }
        public String getFormatState() { return formatState; }
        public void setFormatState(String formatState) { this.formatState = formatState; }
        public String getFormatLongTime() { return formatLongTime; }
        public void setFormatLongTime(String formatLongTime) { this.formatLongTime = formatLongTime; }
        public String getFormatMethod() { return formatMethod; }
        public void setFormatMethod(String formatMethod) { this.formatMethod = formatMethod; }
        public String getOnWeek() { return onWeek; }
        public void setOnWeek(String onWeek) { this.onWeek = onWeek; }
        public String getFormatTime() { return formatTime; }
        public void setFormatTime(String formatTime) { this.formatTime = formatTime; }
    }
}
