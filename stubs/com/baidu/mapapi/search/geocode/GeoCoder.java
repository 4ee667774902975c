// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): the geocoder. There is no map service
// here, so it answers from the device's location setting (system property bjser.location, see
// com.baidu.location.BDLocation.fromSetting): a geocode gives the address asked for at the setting's
// location, or RESULT_NOT_FOUND when the setting is unset; a reverse geocode gives back the location
// asked for with the setting's city, district, area code and address (empty when unset).
// Results arrive later on the main thread, as from a search service.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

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

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        BDLocation setting = BDLocation.fromSetting();
        result.address = option.address != null ? option.address : option.city;
        if (setting == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = new LatLng(setting.getLatitude(), setting.getLongitude());
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        BDLocation setting = BDLocation.fromSetting();
        if (option.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else if (setting != null) {
            result.addressDetail.city = nonNull(setting.getCity());
            result.addressDetail.district = nonNull(setting.getDistrict());
            result.address = nonNull(setting.getAddrStr());
            String prefix = result.addressDetail.city + result.addressDetail.district;
            result.sematicDescription = result.address.startsWith(prefix)
                    ? result.address.substring(prefix.length()) : result.address;
            try {
                result.adcode = Integer.parseInt(setting.getAdCode());
            } catch (NumberFormatException e) {
                result.adcode = 0;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
