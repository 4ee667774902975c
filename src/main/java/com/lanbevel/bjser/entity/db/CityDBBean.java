/*
 * LitePal-backed record of a city name, a code and a long date; extending LitePalSupport lets an
 * instance be saved and queried as a table row, with these three fields as its columns.
 */
package com.lanbevel.bjser.entity.db;

import org.litepal.crud.LitePalSupport;

public class CityDBBean extends LitePalSupport {
    private String cityName;
    private String code;

    public long getDate() {
        return date;
    }

    /**
     * Constructors fill a prefix of the fields and leave the rest at their defaults, so new
     * CityDBBean("x", "y") has date 0 and new CityDBBean() has null strings.
     */
    public CityDBBean(String cityName, String code, long date) {
        this.cityName = cityName;
        this.code = code;
        this.date = date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    private long date;

    public CityDBBean(String cityName, String code) {
        this.cityName = cityName;
        this.code = code;
    }

    public CityDBBean(String cityName) {
        this.cityName = cityName;
    }

    public CityDBBean() {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }


}
