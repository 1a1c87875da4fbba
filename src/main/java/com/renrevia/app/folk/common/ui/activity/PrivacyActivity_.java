/*
 * Extends PrivacyActivity with view wiring. onCreate creates the login prefs and registers this
 * instance for view changes before running the parent's onCreate. The parent sets activity_privacy
 * during that call, and that call reaches the setContentView overrides here, so onViewChanged
 * hooks the back button to ivBack. No extras are read and initView is not called. The nested
 * IntentBuilder_ only chooses what launches the screen.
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

/**
 * 隐私
 */
public final class PrivacyActivity_ extends PrivacyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made current in onCreate, and fired by each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class. getBean returns null for a class never put, and a repeated put replaces the
     * earlier object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public PrivacyActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Has to precede init_ so the registration lands on this instance. The previous notifier
        // is restored only after super.onCreate, by which point the parent has already set its
        // layout and onViewChanged has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return (T) findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        // Assigned before super.onCreate so the parent chain can already read myPrefs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams)
    {
        super.setContentView(view, layoutParams);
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

    public <T> T getBean(Class<T> clazz)
    {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T t)
    {
        beans_.put(clazz, t);
    }

    public void onViewChanged(HasViews hasViews)
    {
        View view = hasViews.internalFindViewById(R.id.iv_back);
        // When the content has no iv_back, no click handler is set.
        if(view != null)
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                PrivacyActivity_.this.ivBack();
            }

        }
);
    }

    public void showError(Throwable throwable)
    {
        final Throwable error = throwable;
        // Posts the parent's showError to the main thread with zero delay, so errors can be
        // reported from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                PrivacyActivity_.super.showError(error);
            }

        }
, 0L);
    }

    /**
     * The constructor that was used decides which of a support fragment, a platform fragment or
     * the context launches the screen.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.renrevia.app.folk.common.ui.activity.PrivacyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.PrivacyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            // The fragment's host activity serves as the context, and the fragment is kept so the
            // result returns to it.
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.PrivacyActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode)
        {
            // The support fragment takes priority, and its call is made without lastOptions.
            if(fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if(fragment_ != null)
            {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if(context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                // A context that is not an activity cannot receive a result, so requestCode is
                // dropped and a plain start is done.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

}
