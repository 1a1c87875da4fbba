/*
 * Wraps AlarmInfoList02Activity. onCreate loads the login preferences and reads the entry,
 * villageManage and type extras, runs the base onCreate, then installs activity_alarm_info_list.
 * The layout triggers onViewChanged, which binds the tab strip, pager and title view, wires the
 * back and submit clicks and finally calls onInit. onInit can therefore rely on those views and on
 * type already being set. IntentBuilder_ writes the same three extra keys and starts the screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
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

public final class AlarmInfoList02Activity_ extends AlarmInfoList02Activity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These must match the literal keys in injectExtras_ and the builder methods.
     */
    public static final String ENTRY_EXTRA = "entry";
    public static final String VILLAGE_MANAGE_EXTRA = "villageManage";
    public static final String TYPE_EXTRA = "type";
    /**
     * Each setContentView overload fires this notifier to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public AlarmInfoList02Activity_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped so that init_ registers this activity on its own
        // notifier; the old one is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so onInit, which is reached through onViewChanged, starts
        // only once the base setup has finished.
        this.setContentView(R.layout.activity_alarm_info_list);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AlarmInfoList02Activity_.IntentBuilder_ intent(Context context) {
        return new AlarmInfoList02Activity_.IntentBuilder_(context);
    }

    public static AlarmInfoList02Activity_.IntentBuilder_ intent(Fragment fragment) {
        return new AlarmInfoList02Activity_.IntentBuilder_(fragment);
    }

    public static AlarmInfoList02Activity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AlarmInfoList02Activity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        return (T)this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    /**
     * Views are looked up before listeners are attached and before onInit. onInit uses mTvTitle,
     * mViewPager and mTabLayout without null checks, so the layout must contain those ids.
     */
    public void onViewChanged(HasViews hasViews) {
        this.mTabLayout = (SlidingTabLayout)hasViews.internalFindViewById(R.id.tabLayout);
        this.mViewPager = (ViewPager)hasViews.internalFindViewById(R.id.viewPager);
        this.mTvTitle = (TextView)hasViews.internalFindViewById(R.id.tv_title);
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_submit = hasViews.internalFindViewById(R.id.tv_submit);
        if(view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmInfoList02Activity_.this.ivBack();
                }
            });
        }

        // The submit view is passed to onClickView, which acts only on tv_submit.
        if(view_submit != null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmInfoList02Activity_.this.onClickView(view);
                }
            });
        }

        this.onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // A missing key leaves its field unchanged. villageManage and type default to 0 on a fresh
        // activity, so a launch without type opens the first tab.
        if(extras_ != null) {
            if(extras_.containsKey("entry")) {
                // entry must be stored as a Serializable VillageEntry, as entry(...) does, or this
                // cast fails.
                this.entry = (VillageEntryData.VillageEntry)extras_.getSerializable("entry");
            }

            if(extras_.containsKey("villageManage")) {
                this.villageManage = extras_.getInt("villageManage");
            }

            if(extras_.containsKey("type")) {
                this.type = extras_.getInt("type");
            }
        }

    }

    /**
     * Re-reads the extras from the new intent, and keys it lacks keep their earlier values. onInit
     * is not run again here, so a new type does not switch the tab.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    /**
     * Posts the base showError to the main thread with zero delay.
     */
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AlarmInfoList02Activity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<AlarmInfoList02Activity_.IntentBuilder_> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmInfoList02Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AlarmInfoList02Activity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AlarmInfoList02Activity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an activity context.
         * A plain context uses startActivity and drops requestCode.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if(this.fragmentSupport_!= null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            }
            else if(this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            }
            else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            }
            else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        public AlarmInfoList02Activity_.IntentBuilder_ entry(VillageEntryData.VillageEntry entry) {
            return super.extra("entry", entry);
        }

        public AlarmInfoList02Activity_.IntentBuilder_ villageManage(int villageManage) {
            return super.extra("villageManage", villageManage);
        }

        /**
         * This int selects the starting tab index in onInit.
         */
        public AlarmInfoList02Activity_.IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }
    }
}
