/*
 * Subclass of GroupInfoDetailsActivity that AndroidAnnotations builds to carry out its
 * annotations: it injects login preferences and the groupInfoId extra, binds the annotated views
 * and click handlers, then calls onInit. In onCreate the order is fixed: this instance's notifier
 * is installed, init_ registers the listener and reads extras, super.onCreate runs, the previous
 * notifier is restored, and setContentView triggers onViewChanged. The nested IntentBuilder_
 * builds the launching intent and starts the screen from a context, a framework fragment or a
 * support fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupInfoDetailsActivity_ extends GroupInfoDetailsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder's groupInfoId setter and injectExtras_, so values written by one
     * are read by the other.
     */
    public static final String GROUP_INFO_ID_EXTRA = "groupInfoId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean registry keyed by class, backing getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object >();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so the listener registered in init_ attaches to this
        // activity's notifier, then restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires notifyViewChanged, which runs onViewChanged and hence onInit
        // after every view field is bound.
        setContentView(R.layout.activity_group_info_details);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are created before super.onCreate so myPrefs is ready before any view or
        // load code runs.
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners so view fields are rebound whenever the
        // content changes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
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

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type) {
        // Returns null for a type that was never put.
        return (T) beans_.get(type);
    }

    @Override
    public <T> void putBean(Class<T> type, T instance) {
        beans_.put(type, instance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may yield null if the layout lacks that id; only the back and delete views
        // are null-checked before use.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        mDelView = hasViews.internalFindViewById(R.id.iv_del);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            // A view keeps a single click listener, so this assignment replaces the one set just
            // above and back taps go to onClickView.
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mDelView!= null) {
            mDelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Runs the @AfterViews method only after all fields above are assigned.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_INFO_ID_EXTRA)) {
                // If the key is absent, groupInfoId keeps its previous value, which is 0 on first
                // creation.
                groupInfoId = extras_.getLong(GROUP_INFO_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again so a replaced intent updates groupInfoId.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts the call to the UI thread with no delay so the base showError can touch views from
        // a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupInfoDetailsActivity_.super.showError(throwable);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupInfoDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupInfoDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupInfoDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence, then a framework fragment, then an Activity
            // context; a plain Context can only start without a result.
            if (fragmentSupport_!= null) {
                // This path passes no lastOptions, unlike the other branches.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ groupInfoId(long groupInfoId) {
            // Stored under the same key that injectExtras_ reads when the activity starts.
            return super.extra("groupInfoId", groupInfoId);
        }

    }

}
