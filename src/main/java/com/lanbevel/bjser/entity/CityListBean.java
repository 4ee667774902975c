package com.lanbevel.bjser.entity;

import java.util.List;

/** Cities to pick from; the list screen also makes its own header and hot-city rows. */
public class CityListBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private String cityName;
        /** Sort key; the screen's own header rows use "0".."3". */
        private String pinYin;
        private int code;

        public String getCityName() { return cityName; }
        public void setCityName(String cityName) { this.cityName = cityName; }
        public String getPinYin() { return pinYin; }
        public void setPinYin(String pinYin) { this.pinYin = pinYin; }
        public int getCode() { return code; }
        public void setCode(int code) { this.code = code; }
    }
}
