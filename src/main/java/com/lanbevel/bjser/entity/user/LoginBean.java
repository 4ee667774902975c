/*
 * Holds the login answer in one ResultBean: the access token, the int user id and a long
 * expiration timestamp.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;

/** Answer of every login. */
public class LoginBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private String accessToken;
        private int userId;
        /**
         * Declared long rather than int, so a millisecond epoch value fits; such a value exceeds
         * the int maximum of about 2.1 billion.
         */
        private long expirationTimestamp;

        public String getAccessToken() { return accessToken; }
        public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public long getExpirationTimestamp() { return expirationTimestamp; }
        public void setExpirationTimestamp(long expirationTimestamp) { this.expirationTimestamp = expirationTimestamp; }
    }
}
