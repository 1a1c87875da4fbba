// Stand-in for the Baidu trace SDK's LBSTraceClient (vendor SDK with native code, not served). Starting and stopping
// the trace and the gathering succeed; the entity's position is the location setting (system properties folk.lat
// and folk.lng, default 39.915, 116.404); no track is kept, so history queries come back empty. Every answer reaches
// its listener on the main thread.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProtocolType;
import com.baidu.trace.model.TraceLocation;

public class LBSTraceClient {

    private static final String SUCCESS = "成功";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    private static LatLng currentPoint() {
        return new LatLng(Double.parseDouble(System.getProperty("folk.lat", "39.915")),
                Double.parseDouble(System.getProperty("folk.lng", "116.404")));
    }

    /**
     * This listener and the values given to the three setters below are dropped in this stub,
     * while the Baidu SDK applies them to the trace it runs.
     */
    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void setProtocolType(ProtocolType type) {
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(0, SUCCESS);
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(0, SUCCESS);
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(0, SUCCESS);
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(0, SUCCESS);
            }
        });
    }

    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        final LatLng point = currentPoint();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(new TraceLocation(point.latitude, point.longitude, CoordType.bd09ll));
            }
        });
    }

    public void stopRealTimeLoc() {
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        // The point is stamped with the current time in seconds and reported with status 0,
        // whatever entity the request names, since the request is ignored.
        final LatestPoint point = new LatestPoint(currentPoint(), System.currentTimeMillis() / 1000);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(new LatestPointResponse(0, point));
            }
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(new HistoryTrackResponse());
            }
        });
    }

    public void queryEntityList(EntityListRequest request, final OnEntityListener listener) {
        // One entity is reported for each name in the request's filter, whether or not such an
        // entity exists, all at the same configured point; an empty name list gives an empty
        // response.
        final EntityListResponse response = new EntityListResponse(request, currentPoint());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEntityListCallback(response);
            }
        });
    }
}
