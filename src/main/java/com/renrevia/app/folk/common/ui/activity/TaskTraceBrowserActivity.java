/*
 * Shows routes on a map: a base route passed in as points and, when both start and end times are
 * given, a history track queried for an entity between those times. onAfterViews fills the
 * duration text, creates a TrackManager and reads the entity id. Then initMap hooks two triggers,
 * map load and the first layout with a non-zero size, and each of them calls showHistoryTrace.
 * That method clears the map, draws the base points, shows or hides the time row and starts the
 * TrackManager query, whose listener draws each update. The MapView is driven through onResume,
 * onPause and onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.common.TrackManager;
import com.renrevia.app.folk.common.utils.TimeUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * Track the location<br>
 * 定位轨迹显示界面
 *
 */
@EActivity(R.layout.activity_task_trace_browser)
public class TaskTraceBrowserActivity extends BaseActivity {

    private static final int TRACE_HISTORY_TIME = 10001;

    private static final String TAG = TaskTraceBrowserActivity.class.getSimpleName();

    @ViewById(R.id.startTimeView)
    TextView startTimeView;

    @ViewById(R.id.durationView)
    TextView durationView;

    @ViewById(R.id.endTimeView)
    TextView endTimeView;

    @ViewById(R.id.timeViewParent)
    View timeViewParent;

    @ViewById(R.id.mapView)
    MapView mapView;

    private BesafeApplication mApp;

    // 实体名称
    private String mEntityName;

    private BaiduMap mMap;

    /**
     * Runs the history-track query and draws its results on mMap; it is configured afresh in
     * queryTrack before each query.
     */
    private TrackManager mTrackManager;

    // 起始时间
    @Extra
    String startTime;

    // 结束时间
    @Extra
    String endTime;

    /**
     * Shown unchanged in durationView; it is not derived from the two times.
     */
    @Extra
    String result;

    /**
     * Chooses how the base points are drawn: true draws a blue dotted line, false hands them to
     * drawPoints.
     */
    @Extra
    boolean track;

    private String mStartTimeStr;
    private String mEndTimeStr;

    private OnTrackListener mTrackListener;

    /**
     * Map size in pixels, used to fit the camera to a set of bounds; it stays 0 until the MapView
     * has been laid out, which the layout listener in initMap watches for.
     */
    private int mMapWidth;
    private int mMapHeight;

    /**
     * Base route; it may be null, in which case nothing is drawn for it and the camera follows the
     * queried track.
     */
    @Extra
    ArrayList<LatLng> points;

    @AfterViews
    void onAfterViews() {
        setTitleText(getResources().getString(R.string.patrol_trace));
        durationView.setText(result);
        mTrackManager = new TrackManager(this);
        mEndTimeStr = endTime;
        mStartTimeStr = startTime;
        if (getIntent().hasExtra("entityId")) {
            // Read straight from the intent; if the key is absent, mEntityName stays null and is
            // passed to the TrackManager as null.
            mEntityName = getIntent().getStringExtra("entityId");
        }
        initMap();
        // Read after initMap, when the view may not be laid out yet; a 0 here leaves the layout
        // listener to pick up the real size.
        mMapWidth = mapView.getWidth();
        mMapHeight = mapView.getHeight();
    }

    private void initMap() {
        mMap = mapView.getMap();
        // Map load and the first valid layout can both fire; because showHistoryTrace clears the
        // map first, a second call redraws instead of stacking overlays.
        mMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                showHistoryTrace();
            }

        });
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int width = mapView.getWidth();
                int height = mapView.getHeight();
                // Only runs while a stored size is still 0. Example: a first pass at 0x0 is
                // ignored, and a second pass at 1080x1600 stores that size and draws; later
                // layouts then skip this branch.
                if (mMapWidth == 0 || mMapHeight == 0) {
                    if (width > 0 && height > 0) {
                        mMapWidth = width;
                        mMapHeight = height;
                        showHistoryTrace();
                    }
                }
            }
        });
    }

    private void initTrack() {
        mApp = (BesafeApplication) getApplication();
        mTrackListener = new OnTrackListener() {

            // 历史轨迹回调
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                List<TrackPoint> trackPoints = response.getTrackPoints();
                if (trackPoints != null && trackPoints.size() > 0) {
                    List<LatLng> latLngs = getPoints(trackPoints);
                    drawBaseLine();
                    drawTrace(mMap, latLngs, mMapWidth, mMapHeight, 0xFFFF0000);
                }
            }
        };

    }

    private void drawBaseLine() {
        if (points != null && points.size() > 0) {
            // The colour 0xFF0000FF is opaque blue, in the ARGB form the map uses.
            if (track) {
                drawTrace(mMap, points, mMapWidth, mMapHeight, 0xFF0000FF);
            } else {
                drawPoints(mMap, points, mMapWidth, mMapHeight);
            }
        }
    }

    /**
     * 将轨迹点转换为地图经纬度点
     */
    private List<LatLng> getPoints(List<TrackPoint> trackPoints) {
        // Converts the trace model's coordinates to map coordinates in the same order; an empty
        // input gives an empty list.
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (TrackPoint trackPoint : trackPoints) {
            com.baidu.trace.model.LatLng location = trackPoint.getLocation();
            LatLng latLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            latLngs.add(latLng);
        }
        return latLngs;
    }

    /**
     * 展示历史轨迹
     */
    private void showHistoryTrace() {
        clearTrace();
        drawBaseLine();
        // Both times are needed to query; if either is null or empty, the time row is hidden and
        // only the base route is shown.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            timeViewParent.setVisibility(View.GONE);
        } else {
            timeViewParent.setVisibility(View.VISIBLE);
            updateTime(startTime, endTime);
            queryTrack();
        }
    }

    private void updateTime(String startTime, String endTime) {
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
    }

    private void clearTrace() {
        // 清空地图所有覆盖物
        mMap.clear();
    }


    /**
     * 查询纠偏历史轨迹
     */
    private void queryTrack() {
        // Every setting, including the current map size, is applied before
        // queryHistoryTrack(true), so the query uses this entity, this time window and these
        // dimensions.
        mTrackManager.setServiceId(Global.serviceId);
        mTrackManager.setEntityName(mEntityName);
        mTrackManager.setBaiduMap(mMap);
        mTrackManager.setMapWidth(mMapWidth);
        mTrackManager.setMapHeight(mMapHeight);
        mTrackManager.setStartTime(TimeUtils.getTimeSecond(mStartTimeStr));
        mTrackManager.setEndTime(TimeUtils.getTimeSecond(mEndTimeStr));
        mTrackManager.queryHistoryTrack(true);
        mTrackManager.setOnViewUpdateListener(new TrackManager.OnViewUpdateListener() {
            @Override
            public void onUpdate(boolean isComplete, List<LatLng> latLngs) {
                mTrackManager.drawHistoryTrack(latLngs);
                // When there is a base route, the camera is left where drawing it put it rather
                // than following the track.
                if (needUpadteCenter()) {
                    mTrackManager.updateMapCenter((ArrayList<LatLng>) latLngs);
                }
            }
        });

    }

    private boolean needUpadteCenter() {
        // Returns true only for a null or empty base route.
        if (points == null || points.size() < 1) {
            return true;
        }
        return false;
    }


    /**
     * 画  线
     *
     * @param latLngList 经纬度点 (不少于2)
     */
    public void drawTrace(BaiduMap baiduMap, List<LatLng> latLngList, int mapWidth, int mapHeight, int color) {
        if (latLngList == null) {
            return;
        }
        if (latLngList.size() > 1) {
            // 添加路线（轨迹）
            PolylineOptions polylineOptions = new PolylineOptions().width(10)
                    .color(color).points(latLngList).dottedLine(true);
            baiduMap.addOverlay(polylineOptions);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
                // The bounds grow to cover every point, so the camera below shows the whole line.
                builder = builder.include(latLng);
            }
            // Fits the camera so that all points lie inside a mapWidth by mapHeight pixel area.
            baiduMap.setMapStatus(MapStatusUpdateFactory.
                    newLatLngBounds(builder.build(), mapWidth, mapHeight));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has its own lifecycle, which must follow the activity's.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is released before the activity itself is torn down.
        mapView.onDestroy();
        super.onDestroy();
    }

}
