/*
 * Queries a monitored entity's history track from the Baidu trace service and draws it on a
 * BaiduMap. queryHistoryTrack sends the request. The listener built in initOnTrackListener
 * receives the response, converts its points to LatLng and passes them to OnViewUpdateListener.
 * drawHistoryTrack fits the camera to the points and rebuilds the start marker, end marker and
 * polyline options, which addTraceHisMarker swaps onto the map in place of its earlier overlays.
 * setBaiduMap, and for multi-point bounds the map width and height, must be set before drawing or
 * recentring.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.ProcessOption;
import com.renrevia.app.folk.common.R;

import java.util.ArrayList;
import java.util.List;

public class TrackManager {

    private final static String TAG = TrackManager.class.getSimpleName();

    /**
     * Overlays now on the map for the last drawn track; addTraceHisMarker removes each one before
     * adding its replacement, so a redraw does not stack duplicates.
     */
    public Overlay startOverlay;
    public Overlay endOverlay;
    public Overlay polylineOverlay;
    /**
     * Holds the polyline overlay only inside addTraceHisMarker before it moves into
     * polylineOverlay, and is null otherwise.
     */
    public Overlay newPollineOverlay;

    private BaiduMap mBaiduMap;
    private OnViewUpdateListener mOnViewUpdateListener;
    private OnTrackListener mTrackListener;

    private int mMapWidth;
    private int mMapHeight;



    /**
     * 鹰眼轨迹服务客户端
     */
    public LBSTraceClient mTraceClient = null;
    /**
     * 被监控的实体名称
     */
    private String entityName;


    /**
     * 查询的开始时间
     */
    private long startTime;

    private long endTime;

    /**
     * 轨迹服务ID
     */
    private long serviceId;

    /**
     * 起点图标
     */

    public BitmapDescriptor bmStart;

    /**
     * 终点图标
     */
    public BitmapDescriptor bmEnd;

    /**
     * 起点图标覆盖物
     */
    public MarkerOptions startMarker = null;

    /**
     * 终点图标覆盖物
     */
    public MarkerOptions endMarker = null;
    /**
     * 路线覆盖物
     */
    public PolylineOptions polyline = null;
    /**
     * 轨迹覆盖物
     */
    public MarkerOptions markerOptions = null;
    public MapStatusUpdate msUpdate = null;
    /**
     * Zoom level updateMapCenter uses when it centres on one point or on points with no spread;
     * the default is 19.
     */
    private float mZoom = 19.0f;


    public TrackManager(Context context) {
        // The listener is created here so that queryHistoryTrack can pass it with each request.
        mTraceClient = new LBSTraceClient(context);
        initOnTrackListener();
        bmStart = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_end);
        bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_start);
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setBaiduMap(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setOnViewUpdateListener(OnViewUpdateListener onViewUpdateListener) {
        mOnViewUpdateListener = onViewUpdateListener;
    }

    public void setMapWidth(int mapWidth) {
        mMapWidth = mapWidth;
    }

    public void setMapHeight(int mapHeight) {
        mMapHeight = mapHeight;
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
    }

    public void initOnTrackListener() {
        mTrackListener = new OnTrackListener() {

            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                if (response.getStatus() != 0) {
                }
            }

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                showHistoryTrack(response);
            }
        };
    }

    public void queryHistoryTrack(boolean isProcessed) {
        // A startTime of 0 means no query window was set, so nothing is requested.
        if (startTime == 0) {
            return;
        }
        if (endTime == 0) {
            // An unset end falls back to startTime plus 86400 (24*60*60); for example, startTime
            // 1000 gives endTime 87400. The value is stored in the field, so later calls reuse it.
            final long DAY = 24 * 60 * 60;
            endTime = startTime + DAY;
        }

        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
        historyTrackRequest.setEntityName(entityName);
        // Only page 1 with up to 5000 points is requested; points beyond that are not fetched.
        historyTrackRequest.setPageSize(5000);
        historyTrackRequest.setPageIndex(1);
        historyTrackRequest.setServiceId(Global.serviceId);
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(endTime);
        // isProcessed is passed as the processed flag, and the denoise ProcessOption below is
        // attached in both cases.
        historyTrackRequest.setProcessed(isProcessed);
        // 开启去噪
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);

        historyTrackRequest.setProcessOption(processOption);
        // The result arrives asynchronously in mTrackListener.onHistoryTrackCallback, which calls
        // showHistoryTrack.
        mTraceClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
    }


    public void showHistoryTrack(HistoryTrackResponse response) {
        if (response != null) {
            List<LatLng> points = getTrackPoints(response.getTrackPoints());
            // A null response, or one with no points, produces no update, so the listener is
            // called only with at least one point.
            if (points != null && points.size() > 0) {

                if (mOnViewUpdateListener != null) {
                    mOnViewUpdateListener.onUpdate(true, points);
                }
            }
        }
    }

    private List<LatLng> getTrackPoints(List<TrackPoint> points) {
        List<LatLng> latLngList = new ArrayList<>();
        if (points != null) {
            for (TrackPoint point : points) {
                // Each TrackPoint's location is copied into a map LatLng, keeping the service's
                // order.
                LatLng latLng = new LatLng(point.getLocation().getLatitude(),
                        point.getLocation().getLongitude());
                latLngList.add(latLng);
            }
        }
        return latLngList;
    }

    public void drawHistoryTrack(List<LatLng> points) {
        drawHistoryTrack(points, 0);
    }

    public void drawHistoryTrack(List<LatLng> points, double radius) {
        if (points == null || points.size() == 0) {
            return;
        }

        // 只有多个轨迹点时才绘制路线
        boolean drawLine = points.size() > 1;

        // With a single point, a second copy of it is appended to the caller's list, so both
        // markers and the list have two entries. The camera is centred on it at the current zoom,
        // and drawLine, computed before this, stays false.
        if (points.size() == 1) {
            // 当轨迹点只有一个的时候，将终点小box移动到该点位置
            LatLng latlng = points.get(0);
            points.add(latlng);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
            mBaiduMap.setMapStatus(update);
        } else if (points.size() > 1) {

            LatLng latlng1 = points.get(0);
            LatLng latlng2 = points.get(points.size() - 1);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : points) {
                builder.include(latLng);
            }
            // Fits the camera to the bounding box of all points within the area given by
            // setMapWidth and setMapHeight.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapWidth, mMapHeight);
            mBaiduMap.setMapStatus(update);
        } else {
            return;
        }

        // Marker options are created once and afterwards only repositioned, so later draws keep
        // the same icon, z-index 9 and draggable setting. startMarker sits on the last point and
        // endMarker on the first.
        if (startMarker == null) {
            startMarker = new MarkerOptions().position(points.get(points.size() - 1))
                    .icon(bmStart).zIndex(9).draggable(true);
        }
        startMarker.position(points.get(points.size() - 1));

        if (endMarker == null) {
            endMarker = new MarkerOptions().position(points.get(0))
                    .icon(bmEnd).zIndex(9).draggable(true);
        }
        endMarker.position(points.get(0));

        if (drawLine) {
            if (polyline == null) {
                // The polyline is red and 10 wide; on later draws only its points are replaced.
                polyline = new PolylineOptions().width(10).color(Color.RED).points(points);
            }
            Log.e(TAG,  polyline.getPoints().size()+ "  qqq "+points.size());
            polyline.points(points);
            Log.e(TAG, polyline.getPoints().size() + "  hhh ");

            // Rebuilt on every multi-point draw as a flat marker centred on the last point.
            markerOptions = new MarkerOptions().flat(true)
                    .anchor(0.5f, 0.5f).icon(
                            BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_gcoding))
                    .position(points.get(points.size() - 1));
        } else {
            // With one point no line is drawn, and any polyline overlay left from an earlier draw
            // is taken off the map.
            polyline = null;
            if (polylineOverlay != null) {
                polylineOverlay.remove();
                polylineOverlay = null;
            }
        }

        addTraceHisMarker();
    }

    public void updateMapCenter(ArrayList<LatLng> latLngList) {

        // A null list does nothing; a single point is centred at mZoom.
        if (latLngList == null) {
            return;
        } else if (latLngList.size() == 1) {
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latLngList.get(0), mZoom);
            mBaiduMap.setMapStatus(status);
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(bounds, mMapWidth, mMapHeight);

            // If all points share a latitude or a longitude, the bounds have no height or no
            // width, so the camera centres on them at mZoom instead; two points on the same
            // latitude take this path.
            if (Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) == 0
                    || Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) == 0) {
                status = MapStatusUpdateFactory.newLatLngZoom(bounds.getCenter(), mZoom);

                mBaiduMap.setMapStatus(status);
            } else {
                mBaiduMap.setMapStatus(status);
            }
        }
    }


    /**
     * Each options object that exists replaces its earlier overlay. A null polyline leaves
     * polylineOverlay untouched, and drawHistoryTrack clears that overlay itself in the
     * single-point case.
     */
    public void addTraceHisMarker() {
        if (startMarker != null) {
            if (startOverlay != null) {
                startOverlay.remove();
            }
            startOverlay = mBaiduMap.addOverlay(startMarker);
        }
        if (endMarker != null) {
            if (endOverlay != null) {
                endOverlay.remove();
            }
            endOverlay = mBaiduMap.addOverlay(endMarker);
        }
        if (polyline != null) {

            if (polylineOverlay != null) {
                polylineOverlay.remove();
            }

            newPollineOverlay = mBaiduMap.addOverlay(polyline);
            polylineOverlay = newPollineOverlay;
            newPollineOverlay = null;
        }
    }


    /**
     * Receives the converted points of a history query; showHistoryTrack passes true for isUpdate.
     */
    public interface OnViewUpdateListener {
        void onUpdate(boolean isUpdate, List<LatLng> points);
    }


}
