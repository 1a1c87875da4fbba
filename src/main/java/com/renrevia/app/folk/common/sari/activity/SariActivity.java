/*
 * Shows the epidemic-prevention screen: onInit makes the title visible and starts fetch, which
 * posts the stored session id to the disaster-entry endpoint. On success, setData copies the first
 * advert image, the module id and the content type into fields, and init then hosts a
 * SariInfoFragment in the content container, passing those three values as arguments. A failed
 * request only shows an error toast, so no fragment is added in that case.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.sari.bean.DisasterEntryData;
import com.renrevia.app.folk.common.sari.bean.DisasterEntryResult;
import com.renrevia.app.folk.common.sari.fragment.SariInfoFragment;
import com.renrevia.app.folk.common.sari.fragment.SariInfoFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

import retrofit2.Call;

/**
 * 疫情防控
 */
public class SariActivity extends BaseActivity {
    /**
     * moduleId, img and contentType hold the values from the last successful fetch and are read
     * only by makeArgument.
     */
    long moduleId;
    String img;
    long contentType;
    SariInfoFragment mFragment;
    TextView mTvTitle;

    void onInit() {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("疫情防控");
        fetch();

    }

    void init() {
        // Reuses a SariInfoFragment already in the container, for example one restored by the
        // fragment manager, instead of stacking a second one; a reused fragment keeps its earlier
        // arguments, so later fetches do not change what it was built with.
        if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof SariInfoFragment) {
            mFragment = (SariInfoFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        } else {
            mFragment = SariInfoFragment_.builder().build();
            mFragment.setArguments(makeArgument());
            // commitAllowingStateLoss lets the add go through even when the response arrives after
            // the activity state has been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, mFragment).commitAllowingStateLoss();
        }
    }
    private Bundle makeArgument() {
        Bundle b=new Bundle();
        b.putLong("moduleId",moduleId);
        b.putString("img",img);
        b.putLong("contentType",contentType);
        return b;
    }

    public void fetch() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<DisasterEntryResult> call = userBiz.disaster_entry(param);
        call.enqueue(new MyCallback<DisasterEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(DisasterEntryResult result) {
                setData(result);
                LogUtils.e("+++","走了 Fetch() 刷新:");
            }

            @Override
            public void onFailureRequest(Call<DisasterEntryResult> call, Throwable e) {
                Utils.showErrorToast(e);
            }

            @Override
            public void afterRequest() {

            }
        });
    }
    private void setData(DisasterEntryResult result) {
        if (result.getData() != null) {
            List<AdversInfo> adverts = result.getData().adverts;
            // Only the first advert's image is used; with a null or empty list img keeps its
            // previous value, which is null on the first load.
            if (adverts != null && adverts.size() > 0) {
                img = adverts.get(0).img;
            }
            moduleId = result.getData().moduleId;
            contentType = result.getData().contentType;
        }

        // init runs even when the response carries no data, in which case the fragment gets 0 for
        // both ids and the current img.
        init();
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    }
}
