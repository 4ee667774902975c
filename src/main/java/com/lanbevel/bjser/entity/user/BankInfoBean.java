/*
 * Lists the user's bank cards, each ResultBean giving a card id, bank name, card number and three
 * image addresses.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** The user's bank cards. */
public class BankInfoBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        /**
         * Identifies one card entry; it defaults to 0 when unset, which a caller cannot tell apart
         * from a real 0.
         */
        private int userBankId;
        private String bankName;
        /**
         * Held as a String, so leading zeros and any masking characters stay as given.
         */
        private String cardNumber;
        /**
         * Three separate image fields; nothing here says which one is used where, and any of them
         * may be null.
         */
        private String bankImage;
        private String bankImageLogo;
        private String bankLogo;

        public int getUserBankId() { return userBankId; }
        public void setUserBankId(int userBankId) { this.userBankId = userBankId; }
        public String getBankName() { return bankName; }
        public void setBankName(String bankName) { this.bankName = bankName; }
        public String getCardNumber() { return cardNumber; }
        public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
        public String getBankImage() { return bankImage; }
        public void setBankImage(String bankImage) { this.bankImage = bankImage; }
        public String getBankImageLogo() { return bankImageLogo; }
        public void setBankImageLogo(String bankImageLogo) { this.bankImageLogo = bankImageLogo; }
        public String getBankLogo() { return bankLogo; }
        public void setBankLogo(String bankLogo) { this.bankLogo = bankLogo; }
    }
}
