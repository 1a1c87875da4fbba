/*
 * Shows the epidemic-report entry screen. On creation the layout is set, onInit sets the title,
 * looks up the pull-to-refresh frame, updates the two red-dot badges keyed 78 and 79 and starts
 * fetch, and initRefresh then attaches the refresh handler to that frame. fetch loads the contact
 * number, the brief text and an authority flag, and a pull-down calls fetch again. Clicks open the
 * online form, the phone dialer or one of two report lists, and an event from the bus re-evaluates
 * both badges.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.eventBus.DataBean_lib_common_019;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.sari.bean.DisasterReportEntryData;
import com.renrevia.app.folk.common.sari.bean.DisasterReportEntryResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.JudgeNestedScrollView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 疫情举报
 */
public class SariHandsUpActivity extends BaseActivity {
    PtrClassicFrameLayout mPtrFrame;
    RelativeLayout rl_receive_hands_up;
    TextView tv_content;
    View tv_red_dot1;
    View tv_red_dot2;
    JudgeNestedScrollView scrollView;

    /**
     * Report phone number from the last successful fetch; null until then, a case the phone click
     * turns into a toast.
     */
    String phone;

    void onInit() {
        setTitleText("疫情举报");
        // mPtrFrame is looked up here, so initRefresh must run after onInit or setPtrHandler would
        // be called on null.
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        Utils.setRedBallVisibility(tv_red_dot1, 78);
        Utils.setRedBallVisibility(tv_red_dot2, 79);
        fetch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the generated subclass this call also binds the fields and click listeners, so it
        // must precede onInit, which reads tv_red_dot1 and tv_red_dot2.
        setContentView(R.layout.activity_sari_hands_up);
        onInit();
        initRefresh();
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.rl_online) {
            SariHandsUpCreateActivity_.intent(this).start();
        } else if (id == R.id.rl_phone) {
            if (phone == null || phone.equals("")) {
                MyToastUtils.showToast("暂未设置举报电话");
                return;
            }
            // ACTION_DIAL opens the dialer with the tel: URI filled in and leaves placing the call
            // to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        } else if (id == R.id.tv_my_hands_up) {
            // Before opening a list, badge 78 is cleared, its dot is re-evaluated from the stored
            // state, and a change event with code 1003 is posted; the received-reports branch
            // repeats these steps with key 79.
            Utils.clearRedBallDate(78);
            Utils.setRedBallVisibility(tv_red_dot1, 78);
            Utils.resetAllUrendRedBall(78);
            Utils.postEventRedBallChange_Fragment(1003);

            // type 0L goes with the 我的举报 title and 1L below with 收到的举报, so both lists share one
            // screen.
            SariHandsUpMyListActivity_.intent(this).title("我的举报").type(0L).start();
        } else if (id == R.id.tv_receive_hands_up) {
            Utils.clearRedBallDate(79);
            Utils.setRedBallVisibility(tv_red_dot2, 79);
            Utils.resetAllUrendRedBall(79);
            Utils.postEventRedBallChange_Fragment(1003);

            SariHandsUpMyListActivity_.intent(this).title("收到的举报").type(1L).start();
        }
    }

    void fetch() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<DisasterReportEntryResult> call = userBiz.disaster_report_entry(param);
        call.enqueue(new MyCallback<DisasterReportEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(DisasterReportEntryResult result) {
                if (result.getData() == null) {
                    // Every path through the callbacks ends in loadComplete, so the refresh header
                    // and loading indicator close even when data is missing or the request fails.
                    loadComplete();
                    return;
                }
                // Only authority 1 shows the received-reports row; any other value hides it.
                if (result.getData().authority == 1) {
                    rl_receive_hands_up.setVisibility(View.VISIBLE);
                } else {
                    rl_receive_hands_up.setVisibility(View.GONE);
                }
                phone = result.getData().contactNumber;
                tv_content.setText(result.getData().brief);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<DisasterReportEntryResult> call, Throwable e) {
                loadComplete();
                Utils.showErrorToast(e);
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test scrollView instead of the content view passed in, so whether a
                // pull may start is judged by the nested scroll view's position.
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // There is no paging, so a load-more gesture is closed at once.
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, scrollView, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                fetch();
            }
        });
        // Resistance 1.7 makes the header move slower than the finger, and a ratio of 1.2 means
        // the header must be pulled to 1.2 times its height; with setPullToRefresh(false) the
        // refresh starts on release rather than while pulling.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Horizontal drags are ignored so that they do not start a pull.
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    private void loadComplete() {
        // The null check lets this run even if the frame was never found; closeLoading is called
        // in either case.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Runs on the main thread for each DataBean_lib_common_019 event and recomputes both badges
     * from keys 78 and 79.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90, sticky = false)
    public void onShowMessageEvent(DataBean_lib_common_019 messageEvent) {
        Utils.setRedBallVisibility(tv_red_dot1, 78);
        Utils.setRedBallVisibility(tv_red_dot2, 79);
    }
}
