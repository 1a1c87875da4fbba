/*
 * Wraps AlarmExplainActivity so that onCreate loads the login preferences, runs the base onCreate
 * and then installs the activity_alarm_explan layout. Installing any layout fires onViewChanged
 * through this activity's own notifier. onViewChanged wires the back button to ivBack and then
 * calls initView to set the title. IntentBuilder_ starts the screen from a context or a fragment
 * and passes no extras.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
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

public final class AlarmExplainActivity_ extends AlarmExplainActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each setContentView overload notifies this, and that is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public AlarmExplainActivity_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so that init_ registers this activity on its own notifier; it is restored
        // before onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, yet onViewChanged still fires because
        // setContentView notifies the instance field directly. As a result, no views exist while
        // the base onCreate runs.
        this.setContentView(R.layout.activity_alarm_explan);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static AlarmExplainActivity_.IntentBuilder_ intent(Context context) {
        return new AlarmExplainActivity_.IntentBuilder_(context);
    }

    public static AlarmExplainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AlarmExplainActivity_.IntentBuilder_(fragment);
    }

    public static AlarmExplainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AlarmExplainActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never stored with putBean.
     */
    public <T> T getBean(Class<T> beanClass) {
        return (T)this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // This is null when the layout has no iv_back; then no back handler is attached, but
        // initView still runs.
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        if(view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmExplainActivity_.this.ivBack();
                }
            });
        }

        // Runs after the back listener is set, so the title is applied once the layout is in
        // place.
        this.initView();
    }

    public void showError(final Throwable t) {
        // Queues the base showError on the main thread with zero delay, so callers on other
        // threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AlarmExplainActivity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<AlarmExplainActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmExplainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AlarmExplainActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AlarmExplainActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an activity context. Only a
         * non-activity context falls back to startActivity, which loses requestCode.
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
    }
}
