/*
 * Server answer carrying a list of district name and numeric code pairs, on top of the success and
 * error fields.
 */
package com.lanbevel.bjser.entity;

import java.util.List;

/** Districts of the current city. */
public class ChildCityBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private String cityName;
        /**
         * Numeric, unlike the string area codes used elsewhere; an absent value reads as 0.
         */
        private int code;

        public String getCityName() { return cityName; }
        public void setCityName(String cityName) { this.cityName = cityName; }
        public int getCode() { return code; }
        public void setCode(int code) { this.code = code; }
    }
}
