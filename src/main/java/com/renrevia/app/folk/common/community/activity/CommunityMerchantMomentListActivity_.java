/*
 * Subclass of CommunityMerchantMomentListActivity that creates the prefs, reads the OrgBean extra
 * and binds the four list views plus a back button from activity_list_refresh, then calls onInit.
 * Its IntentBuilder_ starts this screen with the bean under the "bean" key.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunityMerchantMomentListActivity_
        extends CommunityMerchantMomentListActivity
        implements HasViews, BeanHolder, OnViewChangedListener {

    /**
     * Must match the literal in IntentBuilder_.bean; a mismatch leaves bean null and loadData then
     * calls getId on null.
     */
    public final static String BEAN_EXTRA = "bean";
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this screen's notifier so init_'s registration attaches here; restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds views and starts the first load through onInit.
        setContentView(R.layout.activity_list_refresh);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before onInit, since loadData reads the session id from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(
            View view,
            ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // rl_root and mEmptyView are used unchecked in onInit and updateView, so the layout has to
        // contain these ids.
        rl_root = hasViews.internalFindViewById(R.id.rl_root);
        mListView = hasViews.internalFindViewById(R.id.recyclerView);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = hasViews.internalFindViewById(R.id.refreshView);
        View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        if (view_ivBack != null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs onClickView first, which sets RESULT_OK and finishes, and then also
                    // calls ivBack.
                    onClickView(view);
                    ivBack();
                }
            });
        }
        // Last, so the list, empty view and refresh frame are assigned before loading begins.
        onInit();
    }

    private void injectExtras_() {
        // Without the key, bean keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(BEAN_EXTRA)) {
                bean = ((OrgBean) extras_.getSerializable(BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new Intent replaces bean, but the list is not reloaded here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable trr) {
        // Queued on the main thread with zero delay so the base error display runs on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommunityMerchantMomentListActivity_.super.showError(trr);
            }
        }, 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CommunityMerchantMomentListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityMerchantMomentListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommunityMerchantMomentListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityMerchantMomentListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context; a
            // non-Activity context starts without a request code, so no result returns.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The bean travels as a Serializable extra and is read back by injectExtras_.
         */
        public CommunityMerchantMomentListActivity_.IntentBuilder_ bean(OrgBean bean) {
            return super.extra("bean", bean);
        }

    }

}
