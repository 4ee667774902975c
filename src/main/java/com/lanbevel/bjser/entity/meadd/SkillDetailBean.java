/*
 * Holds one skill record as parsed from a response. The wrapper carries a single ResultBean. Its
 * fields are read and written only through plain accessors, and no logic or validation runs here.
 */
package com.lanbevel.bjser.entity.meadd;

import com.lanbevel.bjser.entity.BaseDataBean;

/** One of the user's skills. */
public class SkillDetailBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    /**
     * Fields that are never set keep Java defaults: id 0, serviceFee 0.0, both flags and
     * receivePush false, level 0.0f, and the strings null, so a screen reading them needs its own
     * null checks.
     */
    public static class ResultBean {
        private int id;
        private String name;
        private double serviceFee;
        private boolean isOpen;
        private boolean receivePush;
        private String areaName;
        private String formatExpireTime;
        private boolean isCertificate;
        private float level;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public double getServiceFee() { return serviceFee; }
        public void setServiceFee(double serviceFee) { this.serviceFee = serviceFee; }
        /**
         * The pair isIsOpen/setIsOpen gives the bean property name isOpen, which matches the
         * field; renaming them to isOpen/setOpen would turn the property into open.
         */
        public boolean isIsOpen() { return isOpen; }
        public void setIsOpen(boolean isOpen) { this.isOpen = isOpen; }
        public boolean isReceivePush() { return receivePush; }
        public void setReceivePush(boolean receivePush) { this.receivePush = receivePush; }
        public String getAreaName() { return areaName; }
        public void setAreaName(String areaName) { this.areaName = areaName; }
        public String getFormatExpireTime() { return formatExpireTime; }
        public void setFormatExpireTime(String formatExpireTime) { this.formatExpireTime = formatExpireTime; }
        /**
         * Same pattern as isIsOpen: the setter name setIsCertificate keeps the property name
         * isCertificate equal to the field.
         */
        public boolean isIsCertificate() { return isCertificate; }
        public void setIsCertificate(boolean isCertificate) { this.isCertificate = isCertificate; }
        public float getLevel() { return level; }
        public void setLevel(float level) { this.level = level; }
    }
}
