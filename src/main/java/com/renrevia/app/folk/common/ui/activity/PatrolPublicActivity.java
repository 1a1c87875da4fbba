/*
 * Runs a free patrol on a Baidu map: ticking the track checkbox starts the trace service, and once
 * the base class reports the trace started, a patrol record is opened on the server. Unticking
 * stops the trace, and the stop callback closes that record and then requests bonus points. jiluId
 * links these steps, holding the open record id or -1. While a start or stop is pending the
 * checkbox is hidden, and back, the back view and the feedback action only show it again and ask
 * the user to wait. While tracing, leaving or giving feedback first asks for confirmation, and
 * confirming unticks the box, which runs the stop path.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.BonusPointAddParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TaskLocationParam;
import com.renrevia.app.folk.common.net.result.BonusPointResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.PatrolStartResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

import retrofit2.Call;

public class PatrolPublicActivity extends BaiduMapBaseActivity {


    // -1 means no patrol record is open on the server
    private long jiluId = -1;
    /**
     * Distance last passed to drawHistoryTrack.
     */
    private double totalDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patrol_public);

        initBaiduMaps();

        setStartEndMakerIcon();
        initView();
        setTitleText("自主巡逻");
        setRightText("反应");
    }

    /**
     * Loads the start and end marker bitmaps into the inherited bmStart and bmEnd fields.
     */
    private void setStartEndMakerIcon() {
        //百度地图图标
        bmStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);

        bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_z_r);
    }

    private void initView() {
        mTrackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box stays hidden until onTrackStarted or onTrackStop shows it again, which
                // blocks a second toggle while the service switches; the back handlers treat a
                // hidden box as a pending switch.
                mTrackCheckBox.setVisibility(View.GONE);
                if (isChecked) {
                    // Start time in whole seconds, e.g. 12,345 ms becomes 12.
                    startTime = (int) (System.currentTimeMillis() / 1000);
                    MyToastUtils.showToast("正在开启轨迹服务，请稍候");

                    startTrace();
                    // isRegister keeps the receiver from being registered twice across repeated
                    // ticks.
                    if (!isRegister) {
                        registerReceiver();
                        isRegister = true;
                    }
                    startRefreshThread(true);
                } else {
                    MyToastUtils.showToast("正在停止轨迹服务，请稍候");
                    // stopTrace runs only when a trace is running.
                    if (isTraceStarted) {
                        stopTrace();
                    }
                    if (isRegister) {
                        // An exception while unregistering is caught and leaves isRegister true.
                        try {
                            unregisterPowerReceiver();
                            isRegister = false;
                        } catch (Exception e) {
                        }
                    }
                    startRefreshThread(false);
                }
            }
        });
    }

    /**
     * Shows the box again so the user can start another patrol, then closes the server record.
     */
    @Override
    public void onTrackStop() {
        super.onTrackStop();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        patrolStop();
    }

    /**
     * The two stat views only show a placeholder toast; the back view follows the same rules as
     * onBackPressed but ends with finish.
     */
    void onViewClick(View v) {
        if (v.getId() == R.id.tv_licheng) {
            MyToastUtils.showToast("敬请期待");
        } else if (v.getId() == R.id.tv_jifeng) {
            MyToastUtils.showToast("敬请期待");
        } else if (v.getId() == R.id.iv_back) {
            // Hidden box means a start or stop is pending, so leaving is refused and the box is
            // shown again.
            if (mTrackCheckBox.getVisibility() == View.GONE) {
                mTrackCheckBox.setVisibility(View.VISIBLE);
                MyToastUtils.showToast("请稍后");
                return;
            }
            if (isTraceStarted) {
                showAlertDialog("确认退出巡逻？");
                return;
            }
            finish();
        }

    }

    @Override
    public void drawHistoryTrack(List<LatLng> points, double totalTraceDistance) {
        // Keeps the distance the base class drew.
        super.drawHistoryTrack(points, totalTraceDistance);
        totalDistance = totalTraceDistance;
    }

    /**
     * Feedback opens only when no trace runs; otherwise the user is asked to end the patrol, and
     * confirming unticks the box, after which a second tap opens feedback.
     */
    void onClickView() {
        if (mTrackCheckBox.getVisibility() == View.GONE) {
            mTrackCheckBox.setVisibility(View.VISIBLE);
            MyToastUtils.showToast("请稍后");
            return;
        }
        if (isTraceStarted) {
            showAlertDialog("退出巡逻后才能反映，确认退出吗？");
            return;
        }
        FeedbackAddActivity_.intent(this).start();
    }

    void patrolStop() {
        // No record is open yet; a late start reply closes its record itself.
        if (jiluId == -1) {
            return;
        }
        // Sends the open record id with the stored session id.
        Call<EmptyResult> call = userBiz.patrolStop(new SessionAndIdParam(jiluId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    // Resetting to -1 marks that no record is open, so the next onTrackStarted
                    // opens a fresh one; points are requested only after the close succeeds.
                    jiluId = -1;
                    addPoint();
                }
            }

            @Override
            public void afterRequest() {
                // Cleared only on success, so a failed close keeps the record for the next stop.
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    void addPoint() {
        // Asks for bonus points under the fixed "freePatrol" key.
        Call<BonusPointResult> call = userBiz.addPoint(new BonusPointAddParam(myPrefs.sessionId().get(), "freePatrol"));
        call.enqueue(new MyCallback<BonusPointResult>(this, call) {
            @Override
            public void onSuccessRequest(BonusPointResult result) {
                if (result != null && result.getStatus() == 1) {
                    // Status 1 shows the awarded points; any other status toasts the server
                    // message, and a null result does nothing.
                    showJiFenDialog(result.getData().getBonusPoint() + "");
                } else if (result != null && result.getStatus() != 1) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                // Closes the waiting dialog when the points request ends.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<BonusPointResult> call, Throwable t) {

            }
        });
    }

    private void showJiFenDialog(String jifeng) {
        // Both text views get the same points value: e.g. "5" gives " 5积分" in the number view and
        // "您获得5积分" on top.
        CustomDialog ct = new CustomDialog(this, R.style.customDialog, R.layout.dialog_jifeng);
        ct.show();


        WindowManager.LayoutParams lp = ct.getWindow().getAttributes();
        ct.getWindow().setGravity(Gravity.CENTER);
        ct.getWindow().setAttributes(lp);

        TextView tv_number = (TextView) ct.getCustomView().findViewById(R.id.tv_number);
        TextView tv_top = (TextView) ct.getCustomView().findViewById(R.id.tv_top);

        //数字阴影
        tv_number.setShadowLayer(10, 3, 7, Color.GRAY);
        tv_number.setText(" " + jifeng + "积分");
        tv_top.setText("您获得" + jifeng + "积分");
    }

    void patrolStart() {
        // Opens a record for the task id from patrolTaskId, which is 0 here and can be overridden
        // within the package.
        Call<PatrolStartResult> call = userBiz.patrolStart(new TaskLocationParam(myPrefs.sessionId().get(), patrolTaskId()));
        call.enqueue(new MyCallback<PatrolStartResult>(this, call) {
            @Override
            public void onSuccessRequest(PatrolStartResult result) {
                if (result != null && result.getStatus() == 1) {
                    // The id is stored first so that an immediate patrolStop below has a record to
                    // close.
                    jiluId = result.getData().getPatrol().getId();
                    if (!isTraceStarted) {
                        // Tracking already stopped before this reply arrived.
                        patrolStop();
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            // On failure jiluId stays -1, so the next trace start tries again.
            @Override
            public void onFailureRequest(Call<PatrolStartResult> call, Throwable t) {

            }
        });
    }

    /**
     * 巡逻记录所属的任务，自主巡逻为0
     */
    long patrolTaskId() {
        return 0;
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        // Opens a record only if none is open, so a restart after a failed close reuses the record
        // that is still open.
        if (jiluId == -1) {
            patrolStart();
        }
    }
    @Override
    public void onBackPressed() {
        // Same gate as the back view: a pending switch only shows the box and asks the user to
        // wait, and an active trace needs confirmation.
        if (mTrackCheckBox.getVisibility() == View.GONE) {
            mTrackCheckBox.setVisibility(View.VISIBLE);
            MyToastUtils.showToast("请稍后");
            return;
        }
        if (isTraceStarted) {
            showAlertDialog("确认退出巡逻？");
            return;
        }
        super.onBackPressed();
    }
    /**
     * 弹出是否退出dialog
     */
    private void showAlertDialog(String content) {
        Log.e("aaa", "showAlertDialog");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("提示");
        alert.setMessage(content);
        // Icon choice by Utils.getApp: 0, 1 and 3 use the chang_an round icon, while 2 and any
        // other value use the default round icon.
        int app = Utils.getApp();
        if (app == 2) {
            alert.setIcon(R.mipmap.ic_launcher_round);
        }else if (app == 0){
            alert.setIcon(R.mipmap.ic_launcher_round_chang_an);
        }else if (app == 1){
            alert.setIcon(R.mipmap.ic_launcher_round_chang_an);
        }else if (app == 3){
            alert.setIcon(R.mipmap.ic_launcher_round_chang_an);
        }else{
            alert.setIcon(R.mipmap.ic_launcher_round);
        }

        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Unticking runs the checkbox listener's stop branch, which stops the trace; the
                // record is closed when onTrackStop follows.
                mTrackCheckBox.setChecked(false);
            }
        });
        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    void onReceiveLocationToChridren() {
        super.onReceiveLocationToChildren();
        if (myLatLng != null) {
            // Centres the map on the current position at zoom level 17; with no position yet, the
            // map is left as it is.
            MapStatusUpdate mapstate = MapStatusUpdateFactory.newLatLngZoom(myLatLng, 17);
            mBaiduMap.animateMapStatus(mapstate);
        }
    }
}
