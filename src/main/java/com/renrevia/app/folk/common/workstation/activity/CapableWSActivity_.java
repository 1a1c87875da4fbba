/*
 * Extends CapableWSActivity to inject its intent extras, login preferences and views, and offers a
 * builder for launching it. onCreate installs this instance's view-change notifier, injects prefs
 * and extras, and then runs the parent onCreate. The parent's setContentView call reaches the
 * overrides here, which fire onViewChanged to bind emptyView and the back button before the parent
 * creates its list. The builder writes extras under the same keys that injectExtras_ reads, so the
 * two must stay in step.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CapableWSActivity_ extends CapableWSActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These values match the literal keys used in injectExtras_ and the builder; changing one
     * without the others breaks the link between launch and injection.
     */
    public static final String CATEGROY_ID_EXTRA = "categroyId";
    public static final String END_DATE_EXTRA = "endDate";
    public static final String REGION_ID_EXTRA = "regionId";
    public static final String SCOPE_EXTRA = "scope";
    public static final String CODE_EXTRA = "code";
    public static final String START_DATE_EXTRA = "startDate";
    public static final String CAPABLE_DATA_EXTRA = "capableData";
    public static final String CATEGORY_NAME_EXTRA = "categoryName";
    public static final String REGION_NAME_EXTRA = "regionName";
    public static final String PARAM_EXTRA = "param";
    /**
     * Owned by this instance; beans_ holds at most one object per class for getBean and putBean.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes ours the current notifier and returns the one it displaced, which
        // is restored afterwards, so the swap lasts only for this onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate: the parent's onInit reads regionName for the title, and
        // its fetch reads myPrefs, code, startDate and endDate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with a ClassCastException at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers with whichever notifier is current, which at this point is
        // onViewChangedNotifier_ because of the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the content is set, so onViewChanged looks up
        // views in the new layout.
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

    public static CapableWSActivity_.IntentBuilder_ intent(Context context) {
        return new CapableWSActivity_.IntentBuilder_(context);
    }

    public static CapableWSActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CapableWSActivity_.IntentBuilder_(fragment);
    }

    public static CapableWSActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CapableWSActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class never put; putBean for the same class replaces the earlier
        // bean.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Binds emptyView for updateCapable; the back click listener is attached only if the
        // layout contains iv_back.
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableWSActivity_.this.ivBack();
                }

            }
            );
        }
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras at all, every injected field keeps its default, 0 or null.
        if (extras_!= null) {
            // Each key is read only when present, so an absent extra leaves the field's current
            // value, which matters when setIntent runs this again.
            if (extras_.containsKey("param")) {
                param = ((BumenBean) extras_.getSerializable("param"));
            }
            if (extras_.containsKey("categroyId")) {
                categroyId = extras_.getInt("categroyId");
            }
            if (extras_.containsKey("categoryName")) {
                categoryName = extras_.getString("categoryName");
            }
            if (extras_.containsKey("regionId")) {
                regionId = extras_.getInt("regionId");
            }
            if (extras_.containsKey("scope")) {
                scope = extras_.getInt("scope");
            }
            if (extras_.containsKey("capableData")) {
                capableData = ((CapableEntry) extras_.getSerializable("capableData"));
            }
            if (extras_.containsKey("startDate")) {
                startDate = extras_.getString("startDate");
            }
            if (extras_.containsKey("endDate")) {
                endDate = extras_.getString("endDate");
            }
            if (extras_.containsKey("code")) {
                code = extras_.getString("code");
            }
            if (extras_.containsKey("regionName")) {
                regionName = extras_.getString("regionName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting updates the fields but does not refetch or retitle; the next fetch uses the
        // new code and dates.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with no delay, so callers on other threads
        // can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CapableWSActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CapableWSActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used, and it decides who
         * starts the activity in startForResult.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CapableWSActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host activity as it is at construction time.
            super(fragment.getActivity(), CapableWSActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(
            android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CapableWSActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then framework fragment, then an Activity
            // context; the support fragment path passes no options, and a non-Activity context
            // falls back to startActivity, so requestCode is dropped and no result returns.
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
            // The returned starter is bound to the same context for follow-up calls after the
            // launch.
            return new PostActivityStarter(context);
        }

        public CapableWSActivity_.IntentBuilder_ param(BumenBean param) {
            // param and capableData travel as serializable extras, matching the getSerializable
            // reads in injectExtras_.
            return super.extra("param", param);
        }

        public CapableWSActivity_.IntentBuilder_ categroyId(int categroyId) {
            // Read back with getInt; if this setter is never called, the field stays 0.
            return super.extra("categroyId", categroyId);
        }

        public CapableWSActivity_.IntentBuilder_ categoryName(String categoryName) {
            return super.extra("categoryName", categoryName);
        }

        public CapableWSActivity_.IntentBuilder_ regionId(int regionId) {
            return super.extra("regionId", regionId);
        }

        public CapableWSActivity_.IntentBuilder_ scope(int scope) {
            return super.extra("scope", scope);
        }

        public CapableWSActivity_.IntentBuilder_ capableData(CapableEntry capableData) {
            return super.extra("capableData", capableData);
        }

        public CapableWSActivity_.IntentBuilder_ startDate(String startDate) {
            return super.extra("startDate", startDate);
        }

        public CapableWSActivity_.IntentBuilder_ endDate(String endDate) {
            return super.extra("endDate", endDate);
        }

        public CapableWSActivity_.IntentBuilder_ code(String code) {
            return super.extra("code", code);
        }

        public CapableWSActivity_.IntentBuilder_ regionName(String regionName) {
            return super.extra("regionName", regionName);
        }

    }

}
