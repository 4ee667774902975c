/*
 * Carries the certificate kinds as a list of id and name pairs in result, which stays null until
 * setResult is called.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Kinds of vocational certificate. */
public class CertificateTypeBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        /**
         * An int that reads 0 when it was never set.
         */
        private int id;
        private String certificateName;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getCertificateName() { return certificateName; }
        public void setCertificateName(String certificateName) { this.certificateName = certificateName; }
    }
}
