// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): the geocoder. There is no map service
// here, so it answers from the places the server replacement lists, asked at the bjser.server setting
// (its city list, CityCode/GetCityList, and each city's areas, CityCode/GetChildrenArea, with their
// lat and lng), and from the device's location setting (system property bjser.location, see
// com.baidu.location.BDLocation.fromSetting). A geocode gives the coordinates of the listed city or
// area named (a city also by its name with 市); a reverse geocode gives, for the device's own fix, the
// setting's city, district, area code and address, and for other coordinates the nearest listed city
// with its nearest listed area (district and area code; the city's code when it lists none).
// RESULT_NOT_FOUND when nothing listed answers (as when bjser.server is unset).
// Results arrive later on the main thread, as from a search service.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeoCodeResult result = new GeoCodeResult();
                result.address = option.address != null ? option.address : option.city;
                JSONObject place = named(result.address);
                if (place == null) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    result.location = new LatLng(place.optDouble("lat"), place.optDouble("lng"));
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onGetGeoCodeResult(result);
                    }
                });
            }
        }).start();
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        final LatLng at = option.location;
        result.location = at;
        final BDLocation fix = BDLocation.fromSetting();
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        };
        if (at == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else if (fix != null && Math.abs(fix.getLatitude() - at.latitude) < 1e-6 && Math.abs(fix.getLongitude() - at.longitude) < 1e-6) {
            result.addressDetail.city = nonNull(fix.getCity());
            result.addressDetail.district = nonNull(fix.getDistrict());
            result.address = nonNull(fix.getAddrStr());
            String prefix = result.addressDetail.city + result.addressDetail.district;
            result.sematicDescription = result.address.startsWith(prefix)
                    ? result.address.substring(prefix.length()) : result.address;
            try {
                result.adcode = Integer.parseInt(fix.getAdCode());
            } catch (NumberFormatException e) {
                result.adcode = 0;
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject city = nearest(listed("CityCode/GetCityList", ""), at);
                    if (city == null) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        JSONObject area = nearest(listed("CityCode/GetChildrenArea", city.optString("code")), at);
                        result.addressDetail.city = city.optString("cityName");
                        result.addressDetail.district = area == null ? "" : area.optString("cityName");
                        result.address = result.addressDetail.city + result.addressDetail.district;
                        result.adcode = (area == null ? city : area).optInt("code");
                    }
                    main.post(answer);
                }
            }).start();
            return true;
        }
        main.post(answer);
        return true;
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    /** The listed city (by its name, or its name with 市) or area of that name, with coordinates; else null. */
    private static JSONObject named(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        String asked = name.trim();
        JSONArray cities = listed("CityCode/GetCityList", "");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            String n = city == null ? "" : city.optString("cityName");
            if (!n.isEmpty() && (asked.equals(n) || asked.equals(n + "市"))) return city.has("lat") ? city : null;
        }
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            JSONArray areas = city == null ? new JSONArray() : listed("CityCode/GetChildrenArea", city.optString("code"));
            for (int k = 0; k < areas.length(); k++) {
                JSONObject area = areas.optJSONObject(k);
                if (area != null && asked.equals(area.optString("cityName"))) return area.has("lat") ? area : null;
            }
        }
        return null;
    }

    /** The entry with coordinates nearest to at; null when none has them. */
    private static JSONObject nearest(JSONArray places, LatLng at) {
        JSONObject best = null;
        double bestFar = Double.MAX_VALUE, cos = Math.cos(Math.toRadians(at.latitude));
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.optJSONObject(i);
            if (p == null || !p.has("lat") || !p.has("lng")) continue;
            double dy = p.optDouble("lat") - at.latitude, dx = (p.optDouble("lng") - at.longitude) * cos;
            if (dx * dx + dy * dy < bestFar) {
                bestFar = dx * dx + dy * dy;
                best = p;
            }
        }
        return best;
    }

    /** The list the server replacement answers at /api/services/app/[path] (areaCode given when not empty); empty on failure. */
    private static JSONArray listed(String path, String areaCode) {
        String server = System.getProperty("bjser.server");
        if (server == null || server.trim().isEmpty()) return new JSONArray();
        HttpURLConnection http = null;
        try {
            URL base = new URL(server.trim());
            String file = "/api/services/app/" + path + (areaCode.isEmpty() ? "" : "?areaCode=" + URLEncoder.encode(areaCode, "UTF-8"));
            http = (HttpURLConnection) new URL(base.getProtocol(), base.getHost(), base.getPort(), file).openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            if (http.getResponseCode() != 200) return new JSONArray();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try (InputStream in = http.getInputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            JSONArray list = new JSONObject(body.toString("UTF-8")).optJSONArray("result");
            return list == null ? new JSONArray() : list;
        } catch (IOException | JSONException | RuntimeException e) {
            return new JSONArray();
        } finally {
            if (http != null) http.disconnect();
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
