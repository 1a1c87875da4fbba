/*
 * Fills in PartyWSActivity's fields before its own onCreate logic runs: launch extras go into
 * moduleId, title, regionName, dates and code, myPrefs is created, and views and click listeners
 * are bound whenever a content view is set. onCreate installs this instance's
 * OnViewChangedNotifier, runs init_, then runs the parent onCreate. The parent's setContentView
 * call reaches the overrides here, which fire onViewChanged, so views are bound before onViewInit
 * uses them. IntentBuilder_ launches the screen and puts the extras under the same keys that
 * injectExtras_ reads.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

public final class PartyWSActivity_
        extends PartyWSActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys; the builder setters use the same strings.
     */
    public final static String MODULE_ID_EXTRA = "moduleId";
    public final static String TITLE_EXTRA = "title";
    public final static String REGION_NAME_EXTRA = "regionName";
    public final static String START_DATE_EXTRA = "startDate";
    public final static String END_DATE_EXTRA = "endDate";
    public final static String CODE_EXTRA = "code";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds the listener to the notifier currently
        // installed. Swapping first ties it to this instance's notifier, and restoring it
        // afterwards leaves other screens unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent onCreate so that moduleId, regionName and myPrefs are already set
        // when onViewInit, setTitleText and getData read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Reads the extras after registering the listener and before any layout is set.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the layout is attached, so the lookups
        // in onViewChanged can find the views.
        super.setContentView(layoutResID);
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

    public static PartyWSActivity_.IntentBuilder_ intent(Context context) {
        return new PartyWSActivity_.IntentBuilder_(context);
    }

    public static PartyWSActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PartyWSActivity_.IntentBuilder_(fragment);
    }

    public static PartyWSActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PartyWSActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> type) {
        // Returns null for any type never stored with putBean.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only these five views are kept in fields. The back, right-title and right-icon views
        // only receive listeners.
        refresh = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        v_submit = hasViews.internalFindViewById(R.id.v_submit);
        tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        // A listener is attached only if the layout has that view, and missing views are skipped.
        // Back goes to ivBack, and the other three go to onClickView, which dispatches on the view
        // id.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PartyWSActivity_.this.ivBack();
                }

            });
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PartyWSActivity_.this.onClickView(view);
                }

            });
        }
        if (v_submit!= null) {
            v_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PartyWSActivity_.this.onClickView(view);
                }

            });
        }
        if (view_iv_right1 != null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PartyWSActivity_.this.onClickView(view);
                }

            });
        }
    }

    /**
     * Fields whose keys are absent keep their defaults; for example, moduleId stays 0 and the list
     * layout is chosen.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = extras_.getInt(MODULE_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
            if (extras_.containsKey(START_DATE_EXTRA)) {
                startDate = extras_.getString(START_DATE_EXTRA);
            }
            if (extras_.containsKey(END_DATE_EXTRA)) {
                endDate = extras_.getString(END_DATE_EXTRA);
            }
            if (extras_.containsKey(CODE_EXTRA)) {
                code = extras_.getString(CODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras into the fields only. The layout and adapter set up in onViewInit
        // are not rebuilt.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with no delay, so it can be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PartyWSActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PartyWSActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PartyWSActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is the context, and the fragment is kept so a result goes
            // back to it.
            super(fragment.getActivity(), PartyWSActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PartyWSActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches from the support fragment first, then the platform fragment, then an Activity
         * context. Any other context uses plain startActivity, which ignores requestCode and sends
         * no result back. The support-fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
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

        public PartyWSActivity_.IntentBuilder_ moduleId(int moduleId) {
            // Stored as an int, which matches getInt in injectExtras_.
            return super.extra("moduleId", moduleId);
        }

        public PartyWSActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public PartyWSActivity_.IntentBuilder_ regionName(String regionName) {
            return super.extra("regionName", regionName);
        }

        public PartyWSActivity_.IntentBuilder_ startDate(String startDate) {
            return super.extra("startDate", startDate);
        }

        public PartyWSActivity_.IntentBuilder_ endDate(String endDate) {
            return super.extra("endDate", endDate);
        }

        public PartyWSActivity_.IntentBuilder_ code(String code) {
            return super.extra("code", code);
        }

    }

}
