/*
 * Holds one certificate record for a skill: the ability and certificate names, the certificate
 * number and an int state with a reject reason. It also holds four page image paths as strings,
 * none of which this bean resolves or checks.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

/** The user's vocational certificate of a skill. */
public class VocationalCertificateBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private String abilityName;
        /** -2..2 */
        private int state;
        /**
         * Kept apart from state; this bean does not require a reason for any particular state.
         */
        private String rejectReason;
        private String certificateName;
        private String certificateNumber;
        /** Image paths are relative to the image host. */
        private String coverPageImage;
        /**
         * Like coverPageImage, these are paths. loadCustom in GlideExt passes every url through
         * MyApplication.app.serverUrl before Glide loads it.
         */
        private String contentPageImage;
        private String otherPageImage1;
        private String otherPageImage2;

        public String getAbilityName() { return abilityName; }
        public void setAbilityName(String abilityName) { this.abilityName = abilityName; }
        /**
         * The default of 0 lies inside the -2..2 range, so an unset bean cannot be told apart from
         * a real state of 0.
         */
        public int getState() { return state; }
        public void setState(int state) { this.state = state; }
        public String getRejectReason() { return rejectReason; }
        public void setRejectReason(String rejectReason) { this.rejectReason = rejectReason; }
        public String getCertificateName() { return certificateName; }
        public void setCertificateName(String certificateName) { this.certificateName = certificateName; }
        public String getCertificateNumber() { return certificateNumber; }
        public void setCertificateNumber(String certificateNumber) { this.certificateNumber = certificateNumber; }
        public String getCoverPageImage() { return coverPageImage; }
        public void setCoverPageImage(String coverPageImage) { this.coverPageImage = coverPageImage; }
        public String getContentPageImage() { return contentPageImage; }
        public void setContentPageImage(String contentPageImage) { this.contentPageImage = contentPageImage; }
        public String getOtherPageImage1() { return otherPageImage1; }
        public void setOtherPageImage1(String otherPageImage1) { this.otherPageImage1 = otherPageImage1; }
        public String getOtherPageImage2() { return otherPageImage2; }
        public void setOtherPageImage2(String otherPageImage2) { this.otherPageImage2 = otherPageImage2; }
    }
}
