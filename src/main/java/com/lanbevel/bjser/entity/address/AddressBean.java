/*
 * List answer of saved addresses; each row carries display text, a tag, the default mark,
 * coordinates and an area code, plus a screen-only edit flag.
 */
package com.lanbevel.bjser.entity.address;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.io.Serializable;
import java.util.List;

/** The user's saved addresses. */
public class AddressBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    /**
     * Serializable, so a single row can be put into an Intent or Bundle as an extra.
     */
    public static class ResultBean implements Serializable {
        /**
         * Row id; an absent value reads as 0.
         */
        private int id;
        private String position;
        private String detailAddress;
        /** 1 home, 2 company. */
        private int tag;
        /**
         * The getter is isIsDefault and the setter setIsDefault because the field name already
         * starts with is.
         */
        private boolean isDefault;
        /** Screen state only (list in edit mode). */
        private boolean edit;
        /**
         * Plain doubles, so a row without coordinates reads as 0.0, 0.0.
         */
        private double latitude;
        private double longitude;
        /**
         * Text, unlike the int codes of the city beans; null when absent.
         */
        private String areaCode;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getPosition() { return position; }
        public void setPosition(String position) { this.position = position; }
        public String getDetailAddress() { return detailAddress; }
        public void setDetailAddress(String detailAddress) { this.detailAddress = detailAddress; }
        public int getTag() { return tag; }
        public void setTag(int tag) { this.tag = tag; }
        public boolean isIsDefault() { return isDefault; }
        public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
        public boolean isEdit() { return edit; }
        public void setEdit(boolean edit) { this.edit = edit; }
        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
        public String getAreaCode() { return areaCode; }
        public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    }
}
