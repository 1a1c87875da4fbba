/*
 * Shows task locations or a recorded trace on a map and links the inherited track switch to patrol
 * records on the server. After views are bound, initViews sets the title and creates a
 * TrackManager on the same map. Once the map loads, it draws the location list, as a polyline or
 * as points depending on geo, and the trace. The cb_change checkbox switches between following the
 * device and framing the task data, and each location update re-applies that choice. Track start
 * and stop callbacks call patrolStart and patrolStop. Two pending flags serialise those calls, so
 * a stop asked for during a start request is sent only after a record id comes back.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.bean.task.TaskLocationsBean;
import com.renrevia.app.folk.common.common.TrackManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TaskLocationParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.PatrolStartResult;
import com.renrevia.app.folk.common.net.result.TaskLocationResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LocationBrowserActivity extends BaiduMapBaseActivity02 {

    private static final String TAG = LocationBrowserActivity.class.getSimpleName();
    /**
     * Only 0 makes initData draw a polyline. Any other value, including this initial -1, draws
     * points.
     */
    int taskType = -1;
    @ViewById
    CheckBox cb_change;
    /**
     * Selects how drawTrack renders two or more locations: 2 draws a dotted polyline, 1 draws
     * markers, and any other value draws nothing.
     */
    @Extra
    int geo;
    @Extra
    ArrayList<TaskLocation> mLocations;
    String title;
    @Extra
    long id;
    @Extra
    String bianhao;
    @Extra
    ArrayList<LatLng> traceList;
    @Extra
    boolean track;
    private Overlay mLocOverlay;
    private Overlay mSinglePointOverlay;
    private TrackManager mTrackManager;
    private List<LatLng> mLocationList = new ArrayList<>();
    /**
     * Server id of the open patrol record, or -1 when there is none. onTrackStarted opens a new
     * patrol only while it is -1.
     */
    private long mRecordId = -1;
    /**
     * mStartPending is true while a patrolStart request is outstanding. mStopPending records a
     * stop asked for during that window.
     */
    private boolean mStartPending = false;
    private boolean mStopPending = false;

    /**
     * Static, so the last polyline built here stays reachable from other classes beyond this
     * activity instance.
     */
    public static PolylineOptions polylineTask = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @AfterViews
    void initViews() {
        // A non-null location list picks the attach title even when the list is empty.
        if (mLocations != null) {
            setTitleText(R.string.attach_location);
        } else {
            setTitleText(R.string.location_trace);
        }
        // 初始化地图
        initBaiduMaps();
        mTrackManager = new TrackManager(this);
        mTrackManager.setBaiduMap(mBaiduMap);

        // 设置起始点覆盖物
        setStartEndMakerIcon();


        // Checked means follow the device: a red marker is placed at the last location and the map
        // animates there at mZoom. Unchecked frames the task locations if there are any; otherwise
        // the map centres on the trace.
        cb_change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b)
                {
                    if (myLatLng != null) {
                        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        drawLocPoint(mBaiduMap, latLng, mZoom, R.drawable.icon_location_red);
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(myLatLng, mZoom);
                        mBaiduMap.animateMapStatus(u);
                    }
                }
                else
                {
                    if(mLocations!=null&&mLocations.size()>0) {
                        showLocationList();
                    } else if (traceList != null && traceList.size() > 0) {
                        mTrackManager.updateMapCenter(traceList);
                    }

                }
            }
        });

        // Drawing is deferred until the map has loaded, so mMapView's width and height are already
        // measured when drawTrack and drawTrace pass them on.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                drawTrack(mLocations);
                drawTrace(traceList);
            }
        });

    }

    private boolean hasTraceOrLines() {
        return (traceList != null && traceList.size() > 0) || (mLocations != null && mLocations.size() > 0);
    }

    /**
     * Fetches the brief and locations for task id. Only status 1 changes the screen; other
     * statuses and failures leave it as it is.
     */
    void getData() {
        Call<TaskLocationResult> call = userBiz.taskLocations(new TaskLocationParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<TaskLocationResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskLocationResult result) {
                if (result != null && result.getStatus() == 1) {
                    ((TextView) findViewById(R.id.tv_taskContent)).setText(result.getData().getBrief());
                    initData(result.getData().getLocations());
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<TaskLocationResult> call, Throwable throwable) {
            }
        });
    }

    private void drawTrace(List<LatLng> traceList) {
        if (traceList != null && traceList.size() > 0) {
            // The current view size is handed over before drawing, so TrackManager has it when it
            // draws the trace.
            mTrackManager.setMapHeight(mMapView.getHeight());
            mTrackManager.setMapWidth(mMapView.getWidth());
            mTrackManager.drawHistoryTrack(traceList);
        }
    }

    private void drawTrack(List<TaskLocation> locationList) {
        if (locationList == null || locationList.size() < 1) return;
        // mLocationList is rebuilt from scratch. browserHistoryTrace passes it on and
        // showLocationList frames it. Coordinates arrive as strings, and a non-numeric value makes
        // parseDouble throw.
        mLocationList.clear();

        for (int i = 0; i < locationList.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(locationList.get(i).getLatitude())
                    , Double.parseDouble(locationList.get(i).getLongitude()));
            mLocationList.add(latLng);
        }

        // Example: three locations with geo 2 give a dotted blue polyline of width 10, and the
        // camera fits all three; with geo 1 they become markers. A single location is drawn as a
        // marker whatever geo is.
        if (mLocationList.size() > 1) {
            if (geo == 2) {
                polylineTask = new PolylineOptions()
                        .width(10)
                        .color(Color.BLUE)
                        .points(mLocationList)
                        .dottedLine(true);
                mBaiduMap.addOverlay(polylineTask);
                showLocationList();
            } else if (geo == 1) {
                drawPoints(mBaiduMap, mLocationList, mMapView.getWidth(), mMapView.getHeight());
            }

        } else if (mLocationList.size() == 1) {
            drawPoints(mBaiduMap, mLocationList, mMapView.getWidth(), mMapView.getHeight());
        }

    }

    /**
     * Same conversion as drawTrack but keyed on taskType. With 0, a polyline is drawn only for two
     * or more points, so one point draws nothing. Any other value draws points without passing the
     * view size.
     */
    private void initData(List<TaskLocationsBean.LocationsBean> locations) {
        mLocationList.clear();
        for (int i = 0; i < locations.size(); i++) {

            LatLng latLng = new LatLng(Double.parseDouble(locations.get(i).getLatitude())
                    , Double.parseDouble(locations.get(i).getLongitude()));
            mLocationList.add(latLng);
        }

        if (taskType == 0) {
            if (mLocationList.size() > 1) {
                polylineTask = new PolylineOptions()
                        .width(10)
                        .color(Color.BLUE)
                        .points(mLocationList)
                        .dottedLine(true);
                mBaiduMap.addOverlay(polylineTask);
                showLocationList();
            }


        } else {
            drawPoints(mBaiduMap, mLocationList);
        }
    }

    /**
     * Fills the inherited start and end marker bitmaps during initViews, before the map-loaded
     * callback draws anything.
     */
    private void setStartEndMakerIcon() {
        bmStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
        bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_z_r);
    }

    /**
     * Ending a track shows the switch again and closes the patrol record on the server.
     */
    @Override
    public void onTrackStop() {
        super.onTrackStop();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        patrolStop();
    }

    void patrolStop() {
        // A stop asked for while the start request is still out is deferred. patrolStart's
        // afterRequest sends it once the start has finished.
        if (mStartPending) {
            mStopPending = true;
            return;
        }
        Call<EmptyResult> call = userBiz.patrolStop(new SessionAndIdParam(mRecordId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    mRecordId = -1;
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            // The id is also cleared here, so once this runs the next onTrackStarted opens a new
            // patrol whatever the response was.
            @Override
            public void afterRequest() {
                mRecordId = -1;
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable throwable) {
            }
        });
    }

    private void showJiFenDialog(String jifen) {
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_jifeng);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(p);

        TextView tv_number = (TextView) dialog.getCustomView().findViewById(R.id.tv_number);
        TextView tv_top = (TextView) dialog.getCustomView().findViewById(R.id.tv_top);

        tv_number.setShadowLayer(10, 3, 7, Color.GRAY);

        tv_number.setText(" " + jifen + "积分");
        tv_top.setText("您获得" + jifen + "积分");


    }

    void patrolStart() {
        // Set before the request is queued, so a stop that arrives meanwhile is deferred rather
        // than sent without a record id.
        mStartPending = true;
        Call<PatrolStartResult> call = userBiz.patrolStart(new TaskLocationParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<PatrolStartResult>(this, call) {
            @Override
            public void onSuccessRequest(PatrolStartResult result) {
                if (result != null && result.getStatus() == 1) {
                    mRecordId = result.getData().getPatrol().getId();
                }
            }

            // A deferred stop is sent only if the start produced a record id; otherwise it is
            // dropped. A failed start clears both flags, so any deferred stop is discarded too.
            @Override
            public void afterRequest() {
                mStartPending = false;
                if (mStopPending) {
                    mStopPending = false;
                    if (mRecordId != -1) patrolStop();
                }
            }

            @Override
            public void onFailureRequest(Call<PatrolStartResult> call, Throwable throwable) {
                mStartPending = false;
                mStopPending = false;
            }
        });
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        // A restart while a start request is in flight cancels the deferred stop instead of
        // sending a second start. With nothing pending, a patrol is opened only when no record is
        // open.
        if (mStartPending)
            mStopPending = false;
        else if (mRecordId == -1)
            patrolStart();
    }

    @Override
    public void onBackPressed() {

        // A GONE switch means the track callbacks have not shown it again yet, so the first back
        // press restores it and asks the user to wait. While a trace runs, leaving needs
        // confirmation in a dialog.
        if (mTrackCheckBox.getVisibility() == View.GONE) {
            mTrackCheckBox.setVisibility(View.VISIBLE);
            MyToastUtils.showToast("请稍后");
            return;
        }
        if (isTraceStarted) {
            showAlertDialog("确认退出巡逻？");
        } else {
            super.onBackPressed();
        }
    }

    @Click({R.id.iv_back, R.id.tv_right_title})
    void onClickView(View view) {
        // This local id shadows the task id field.
        int id = view.getId();
        if (id == R.id.iv_back) {//返回按钮
            backClick();
        } else if (id == R.id.tv_right_title) {//历史轨迹
            browserHistoryTrace();
        }

    }

    private void browserHistoryTrace() {
        TaskTraceListActivity_
                .intent(this)
                .track(track)
                .taskId(id)
                .points((ArrayList<LatLng>) mLocationList)
                .start();
    }

    /**
     * Same checks as onBackPressed, but it closes the screen with finish() instead of the default
     * back handling.
     */
    void backClick() {
        if (mTrackCheckBox.getVisibility() == View.GONE) {
            mTrackCheckBox.setVisibility(View.VISIBLE);
            MyToastUtils.showToast("请稍后");
            return;
        }

        if (isTraceStarted) {
            showAlertDialog("确认退出巡逻？");
        } else {
            finish();
        }
    }

    private void showAlertDialog(String msg) {
        Log.e("aaa", "showAlertDialog");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming only unchecks the track switch; this dialog neither closes the screen
                // nor calls patrolStop itself.
                mTrackCheckBox.setChecked(false);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    private void showLocationList() {
        // Builds bounds over every point and animates the camera to fit them within the map view's
        // current size. An empty list leaves the camera unchanged.
        if (mLocationList != null && mLocationList.size() != 0) {
            Log.e("aaa", "showLocationList  执行了   ");
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : mLocationList) {
                builder = builder.include(latLng);
            }

            MapStatusUpdate u = null;
            u = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth(), mMapView.getHeight());

            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view must get the activity lifecycle forwarded. It resumes after super.onResume
        // and pauses before super.onPause.
        if (mMapView != null) mMapView.onResume();//重新绘制加载地图
    }

    @Override
    protected void onPause() {
        if (mMapView != null) mMapView.onPause();//暂停地图的绘制
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();//销毁地图
            // Clearing the field after destroying the view lets the null checks in onResume and
            // onPause skip it from then on.
            mMapView = null;
        }
        super.onDestroy();
    }

    /**
     * Makes the first location fix frame the location list once, whatever the switch shows.
     */
    private boolean locationShowed = false;

    /**
     * Zoom level used when following the device position.
     */
    private float mZoom = 19;

    @Override
    public void onReceiveLocationToChildren() {
        super.onReceiveLocationToChildren();
        Log.e("aaa", "onReceiveLocationToChridren执行了  " + locationShowed);
        if (!locationShowed) {
            showLocationList();
            locationShowed = true;
        }

        // Priority: unchecked with locations frames them; unchecked with only a trace centres on
        // it; otherwise, when checked or there is no data, the map follows the device once
        // myLatLng is known.
        if (!cb_change.isChecked() && mLocations!= null&& mLocations.size() > 0) {
            showLocationList();
        } else if (!cb_change.isChecked() && traceList != null && traceList.size() > 0) {
            mTrackManager.updateMapCenter(traceList);
        } else if (myLatLng != null) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            drawLocPoint(mBaiduMap, latLng, mZoom, R.drawable.icon_location_red);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(myLatLng, mZoom);
            mBaiduMap.animateMapStatus(u);
        }

    }

    /**
     * Keeps a single location marker by removing the previous one before adding the new one. The
     * camera then jumps there at the given zoom without animating. The mZoom parameter shadows the
     * field.
     */
    protected void drawLocPoint(BaiduMap baiduMap, LatLng latLng, float mZoom, int picRes) {
        BitmapDescriptor bdicon = BitmapDescriptorFactory
                .fromResource(picRes);
        MarkerOptions ooo = new MarkerOptions().icon(bdicon).position(latLng);
        if (mLocOverlay != null) {
            mLocOverlay.remove();
        }
        mLocOverlay = baiduMap.addOverlay(ooo);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, mZoom);
        baiduMap.setMapStatus(update);
    }

    /**
     * Keeps one draggable marker at zIndex 4 and replaces it on each call. The camera is not
     * moved.
     */
    public void showLocateAtMap(LatLng latLng, int drawableId) {
        MarkerOptions ooA = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory
                        .fromResource(drawableId))
                .zIndex(4).draggable(true);
        if (mSinglePointOverlay != null) {
            mSinglePointOverlay.remove();
        }
        mSinglePointOverlay = mBaiduMap.addOverlay(ooA);
    }

}
