// Stands in for AMap's GeocodeSearch (the AMap SDK cannot be had): with no geocoding server, a point's address is its coordinates, answered later on the main thread as a real search is.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** The code of a successful search; any other code is a failure. */
    public static final int CODE_OK = 1000;
    /** The stand-in's code for a query without a valid point. */
    public static final int CODE_INVALID_PARAMETER = 3001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        final String address = p == null || Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180
                ? null : String.format(Locale.US, "%.6f°%s %.6f°%s", Math.abs(p.getLatitude()),
                p.getLatitude() < 0 ? "S" : "N", Math.abs(p.getLongitude()), p.getLongitude() < 0 ? "W" : "E");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (address == null) {
                    listener.onRegeocodeSearched(null, CODE_INVALID_PARAMETER);
                } else {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), CODE_OK);
                }
            }
        });
    }
}
