/*
 * Shows the device's current location on a map and sends a resident invite request for the
 * logged-in session. Locating starts in onStart and stops in onStop or right after the first
 * successful fix. The location listener passes the coordinates to mHandler, which moves mMapView
 * to them. The confirm button leads to invite(), which enqueues the request built from the stored
 * session id.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.utils.BaiduLocUtils;
import com.renrevia.app.folk.common.utils.LogUtils;

import retrofit2.Call;

public class ResidentInfoInviteActivity extends BaseActivity {

    EditText mEtContent;
    MapView mMapView;
    LocationService mLocationService;
    /**
     * Set on the first failed fix and never cleared, so a location failure is logged once per
     * activity instance however many follow.
     */
    private boolean mIsLocPrompt = false;
    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!BaiduLocUtils.isLocSuccess(location)) {
                if (!mIsLocPrompt) {
                    LogUtils.e(getResources().getString(R.string.failed_to_locate));
                    mIsLocPrompt = true;
                }
                return;

            }
            // Only positive latitude and longitude reach the map: 39.9, 116.4 passes, while any
            // southern or western point is dropped. Either way, locating stops after this
            // successful fix.
            if(location.getLatitude()>0&&location.getLongitude()>0){
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = new LatLng(location.getLatitude(),location.getLongitude());
                // Goes through mHandler so the map is moved in handleMessage rather than inside
                // the location callback.
                mHandler.sendMessage(msg);
            }
            stopLocate();
        }
    };
    /**
     * Zoom level passed to showLocationAtMap for every fix.
     */
    private float mZoom = 19;

    void init() {
        setTitleText(getResources().getString(R.string.inviting_community_visits));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so locating runs only while the activity is started and begins again
        // each time it returns.
        startLocate();
    }
    @Override
    protected void onStop() {
        stopLocate();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the map view together with the activity.
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void startLocate() {
        // The service comes from the application object; the listener is registered before start
        // so the first fix reaches it.
        mLocationService = ((BesafeApplication)getApplication()).locationService;
        mLocationService.registerListener(mLocationListener);
        mLocationService.start();
    }

    private void stopLocate() {
        // May run twice in a row, after a fix and again in onStop; both calls use the same service
        // and listener.
        mLocationService.unregisterListener(mLocationListener);
        mLocationService.stop();
    }

    /**
     * Created while the activity is constructed, so it handles messages on the thread that built
     * it; what == 1 is the only code it acts on.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                LatLng latLng = (LatLng) msg.obj;
                showLocationAtMap(mMapView.getMap(),latLng.latitude,latLng.longitude, mZoom);
            }
        }
    };

    void onViewClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            invite();
        }
    }

    void invite() {
        // The request carries only the session id read from the login preferences.
        Call<SuccessResult> messCall = userBiz
                .residentInvite(new SessionParam(myPrefs.sessionId().get()));
        messCall.enqueue(new MyCallback<SuccessResult>(this, messCall) {

            @Override
            public void onSuccessRequest(SuccessResult result) {
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<SuccessResult> call, Throwable t) {

            }
        });
    }

    private Context getContext() {
        return ResidentInfoInviteActivity.this;
    }

}
