/*
 * Lists the user's card packets in result. Each ResultBean carries an id and a kind name, two
 * separate image url strings and a discount.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** The user's card packets. */
public class MyCardPacketBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private int id;
        private String kindName;
        private String imageUrl;
        private String iconUrl;
        /**
         * A double with no range enforced here; it reads 0.0 when never set.
         */
        private double discount;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getKindName() { return kindName; }
        public void setKindName(String kindName) { this.kindName = kindName; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public double getDiscount() { return discount; }
        public void setDiscount(double discount) { this.discount = discount; }
    }
}
