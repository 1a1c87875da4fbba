// Stand-in for the Baidu search SDK's GeoCoder (vendor SDK with native code, not served). No address database is at
// hand: a reverse geocode answers, on the main thread, with the given location, its coordinates as the address, and
// one place there.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        final ReverseGeoCodeResult result;
        if (location == null) {
            result = new ReverseGeoCodeResult(null, null, null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            String address = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
            PoiInfo poi = new PoiInfo();
            poi.name = address;
            poi.address = address;
            poi.location = location;
            List<PoiInfo> pois = new ArrayList<>();
            pois.add(poi);
            result = new ReverseGeoCodeResult(location, address, pois);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
