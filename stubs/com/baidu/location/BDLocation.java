// Stand-in for the Baidu location SDK (com.baidu.location): a location fix. The device here has no
// positioning, so the fix comes from one setting, the system property bjser.location in the form
// "lat,lng,city,district,adCode,address" (e.g. "31.23,121.47,上海市,黄浦区,310101,上海市黄浦区").
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String city, district, adCode, addrStr;

    /** The fix the setting gives, or null when bjser.location is unset or has no valid coordinates. */
    public static BDLocation fromSetting() {
        String value = System.getProperty("bjser.location");
        if (value == null || value.trim().isEmpty()) return null;
        String[] f = value.split(",", 6);
        BDLocation l = new BDLocation();
        try {
            l.latitude = Double.parseDouble(f[0].trim());
            l.longitude = Double.parseDouble(f[1].trim());
        } catch (RuntimeException e) {
            return null;
        }
        l.locType = TypeNetWorkLocation;
        l.radius = 30f;
        l.city = f.length > 2 ? f[2].trim() : null;
        l.district = f.length > 3 ? f[3].trim() : null;
        l.adCode = f.length > 4 ? f[4].trim() : null;
        l.addrStr = f.length > 5 ? f[5].trim() : null;
        return l;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
