/*
 * Extends LoadAPKActivity with its wiring: during onCreate it builds the login preferences object,
 * reads the "url" extra and registers itself as a view listener. When any setContentView overload
 * runs, onViewChanged finds the layout's views and attaches click handlers. IntentBuilder_
 * launches this activity from a Context or either Fragment type and carries the url extra. Results
 * go back to whichever caller built it. showError is moved onto the UI thread before the
 * superclass handles it.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public final class LoadAPKActivity_ extends LoadAPKActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private notifier for this activity. The setContentView overrides fire it, and it calls
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public LoadAPKActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier makes this activity's notifier the current one and returns the previous
        // one, so the registration inside init_ lands on onViewChangedNotifier_. The old notifier
        // is restored afterwards. init_ runs before super.onCreate, so myPrefs and url are already
        // set when the superclass code runs.
        org.androidannotations.api.view.OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // The notification comes after the super call, because onViewChanged can only find views
        // once a layout is attached. The other two overloads follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean was stored for that class. The cast is unchecked, so a mismatched
     * value only fails where the caller uses it.
     */
    public <T> T getBean(Class<T> beanClass)
    {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T obj)
    {
        beans_.put(beanClass, obj);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // A field is left null when the current layout has no view with that id. The three
        // clickable views are null-checked before listeners are attached, so a layout without them
        // still loads.
        ll_bg = (LinearLayout)hasviews.internalFindViewById(R.id.ll_bg);
        ll_probar = (LinearLayout)hasviews.internalFindViewById(R.id.ll_probar);
        tv_precent = (TextView)hasviews.internalFindViewById(R.id.tv_precent);
        pb_load = (ProgressBar)hasviews.internalFindViewById(R.id.pb_load);
        View view_iv_back = hasviews.internalFindViewById(R.id.iv_back);
        View view_tv_liji = hasviews.internalFindViewById(R.id.tv_liji);
        View view_tv_xiachi = hasviews.internalFindViewById(R.id.tv_xiachi);
        if(view_iv_back != null)
            view_iv_back.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    ivBack();
                }

            }
);
        // tv_liji and tv_xiachi share onViewClick, which receives the clicked view so it can tell
        // them apart by id.
        if(view_tv_liji != null)
            view_tv_liji.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onViewClick(view);
                }

            }
);
        if(view_tv_xiachi != null)
            view_tv_xiachi.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onViewClick(view);
                }

            }
);
    }

    private void injectExtras_()
    {
        // A missing bundle or key leaves url at its previous value rather than clearing it.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("url"))
            url = bundle.getString("url");
    }

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Reading the extras again means a new intent handed to a running instance updates url.
        injectExtras_();
    }

    public void showError(final Throwable t)
    {
        // Hands the superclass handler to the UI-thread executor with no delay, so showError may
        // be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                LoadAPKActivity_.super.showError(t);
            }

        }
, 0L);
    }

    public static final String URL_EXTRA = "url";

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

            /**
             * Stores the value under "url", the same key that injectExtras_ reads.
             */
            public IntentBuilder_ url(String url)
            {
                return super.extra("url", url);
            }

        public PostActivityStarter startForResult(int requestCode)
        {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context. A context that is not an Activity cannot receive results, so it falls back
            // to a plain start and the request code is lost.
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
            if(fragment_ != null)
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.renrevia.app.folk.common.ui.activity.LoadAPKActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's activity is taken as the context here, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.LoadAPKActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.LoadAPKActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
