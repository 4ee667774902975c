// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map controller. Keeps the map status
// (centre, zoom), the overlays added, the my-location layer switch and data, and the status listener.
// Status changes set in code do not call the listener; drags on the MapView do.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    /** Reason given to onMapStatusChangeStart for a user's gesture. */
    public static final int REASON_GESTURE = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapStatusChangeListener listener;

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) status = update.applyTo(status);
    }

    public void addOverlays(List<OverlayOptions> options) {
        if (options != null) overlays.addAll(options);
    }

    /** The overlays added since the last clear(). */
    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public void clear() {
        overlays.clear();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        listener = l;
    }

    /** A drag by (dx, dy) pixels: the centre moves the other way, by the degrees a pixel spans at this zoom. */
    void gesture(float dx, float dy, int action) {
        if (action == MotionEvent.ACTION_MOVE) {
            double perPixel = 360.0 / (256 * Math.pow(2, status.zoom));
            LatLng t = status.target;
            double lat = Math.max(-85, Math.min(85, t.latitude + dy * perPixel));
            status = new MapStatus(new LatLng(lat, t.longitude - dx * perPixel), status.zoom);
        }
        if (listener == null) return;
        if (action == MotionEvent.ACTION_DOWN) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChangeStart(status, REASON_GESTURE);
        } else if (action == MotionEvent.ACTION_MOVE) {
            listener.onMapStatusChange(status);
        } else {
            listener.onMapStatusChangeFinish(status);
        }
    }
}
