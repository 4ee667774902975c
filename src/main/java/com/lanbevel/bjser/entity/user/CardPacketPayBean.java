/*
 * Holds the card packets offered for paying an order: result carries one ResultBean per packet,
 * with its amount and discount as doubles. The payable flag comes with the rest of the entry,
 * while checked starts false until setChecked is called, so the selection lives on the same
 * objects a list shows.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Card packets that can pay a task order. */
public class CardPacketPayBean extends BaseDataBean {
    /**
     * Null until set; getResult returns this same list object, so changes made through it change
     * the bean.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private int cardId;
        private String cardName;
        private double amount;
        private double discount;
        private boolean isPayable;
        /** Kotlin reads isChecked and writes checked, hence both getters. */
        private boolean checked;

        public int getCardId() { return cardId; }
        public void setCardId(int cardId) { this.cardId = cardId; }
        public String getCardName() { return cardName; }
        public void setCardName(String cardName) { this.cardName = cardName; }
        public double getAmount() { return amount; }
        public void setAmount(double amount) { this.amount = amount; }
        public double getDiscount() { return discount; }
        public void setDiscount(double discount) { this.discount = discount; }
        /**
         * Because the getter is isIsPayable, Kotlin sees a property named isIsPayable, with
         * setIsPayable as its setter.
         */
        public boolean isIsPayable() { return isPayable; }
        public void setIsPayable(boolean isPayable) { this.isPayable = isPayable; }
        public boolean isChecked() { return checked; }
        public boolean getChecked() { return checked; }
        public void setChecked(boolean checked) { this.checked = checked; }
    }
}
