/*
 * Hooks ResidentInfoCreateActivity into the AndroidAnnotations runtime. It injects the login prefs
 * and an optional ResidentItem parcelled under "OBJECT", inflates activity_resident_create, and
 * binds the tab container, view pager, submit view and back button. Binding ends with a call to
 * onInitViews. init_ runs before super.onCreate and the layout is set afterwards, so the views
 * exist when onInitViews runs. IntentBuilder_ starts the page and can attach a resident item.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.resident.ResidentItem;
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

public final class ResidentInfoCreateActivity_ extends ResidentInfoCreateActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent key for the parcelled resident; shared by injectExtras_ and
     * IntentBuilder_.residentItem.
     */
    public static final String RESIDENT_ITEM_EXTRA = "OBJECT";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry for BeanHolder, keyed by class.
     */
    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while super.onCreate runs so init_'s registration
        // binds here, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds views and calls onInitViews.
        setContentView(R.layout.activity_resident_create);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so binding and onInitViews repeat whenever
        // content is set.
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

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields stay null for ids the layout lacks; the null checks below keep listener wiring
        // from failing.
        tabContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.tabContainer));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        submitView = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        if (submitView != null) {
            // Submit clicks are routed to onViewClick with the clicked view.
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }
            });
        }
        // onInitViews runs only after the fields and listeners are assigned.
        onInitViews();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for a class that was never put.
        return ((T) beans.get(beanClass));
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // residentItem is assigned only when the key is present; otherwise it keeps its
            // previous value, null on a fresh instance.
            if (extras_.containsKey(RESIDENT_ITEM_EXTRA)) {
                residentItem = ((ResidentItem) extras_.getParcelable(RESIDENT_ITEM_EXTRA));
            }
        }
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so residentItem follows a replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the error to the UI thread at once, so showError is callable from background
        // threads.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResidentInfoCreateActivity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ResidentInfoCreateActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ResidentInfoCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ResidentInfoCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ResidentInfoCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the support fragment first, then the platform fragment, then the
            // activity; a non-activity context starts the page without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        public ResidentInfoCreateActivity_.IntentBuilder_ residentItem(ResidentItem residentItem) {
            // Stores the item as a parcelable extra under "OBJECT" for injectExtras_ to read back.
            return super.extra(RESIDENT_ITEM_EXTRA, residentItem);
        }
    }

}
