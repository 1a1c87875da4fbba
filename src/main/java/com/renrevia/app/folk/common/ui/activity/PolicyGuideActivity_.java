/*
 * Extends PolicyGuideActivity with the wiring it relies on. onCreate creates the login prefs,
 * reads the moduleId extra, runs the parent's onCreate, and then sets activity_policy_guide as the
 * content view. Each setContentView call fires this instance's notifier, which calls onViewChanged
 * to bind mTvTitle, hook the back button to ivBack and finally call initView, so initView sees
 * bound views and the injected moduleId. The nested IntentBuilder_ stores moduleId in the launch
 * intent under the key that injectExtras_ reads back.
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

public final class PolicyGuideActivity_ extends PolicyGuideActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * onCreate makes this the current notifier so that the registration in init_ lands here, and
     * every setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public static final String MODULE_ID_EXTRA = "moduleId";
    /**
     * Keyed by class, so getBean returns null for a class never put, and putting the same class
     * again replaces the earlier object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public PolicyGuideActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Swapped in before init_ so registerOnViewChangedListener attaches to this instance, then
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and moduleId are already set when the parent's
        // onCreate runs.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This comes after the notifier is restored, yet it still reaches onViewChanged because
        // the overrides notify the onViewChangedNotifier_ field directly.
        setContentView(R.layout.activity_policy_guide);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return (T) findViewById(i);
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
        mTvTitle = (TextView)hasViews.internalFindViewById(R.id.tv_title);
        View view = hasViews.internalFindViewById(R.id.iv_back);
        // Content without iv_back simply gets no back handler.
        if(view != null)
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                PolicyGuideActivity_.this.ivBack();
            }

        }
);
        // Called last, so initView can use mTvTitle, and it runs again on every later
        // setContentView call.
        initView();
    }

    private void injectExtras_()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // moduleId keeps its current value when the key is absent. For example, a launch
            // through moduleId(7) makes it 7, while a bare intent leaves it untouched.
            if(bundle.containsKey("moduleId"))
            moduleId = bundle.getLong("moduleId");
        }
    }

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Extras are read again so a replacement intent updates moduleId. One without the key
        // keeps the old value.
        injectExtras_();
    }

    public void showError(Throwable throwable)
    {
        final Throwable error = throwable;
        // Posts the parent's showError to the main thread with zero delay, so errors can be
        // reported from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                PolicyGuideActivity_.super.showError(error);
            }

        }
, 0L);
    }

    /**
     * The constructor that was used decides, in startForResult, whether a support fragment, a
     * platform fragment or the context launches the activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.renrevia.app.folk.common.ui.activity.PolicyGuideActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity serves as the intent's context, and the fragment is
            // kept so the result returns to it.
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.PolicyGuideActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.PolicyGuideActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode)
        {
            // The support fragment takes priority. Its call is made without lastOptions.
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

        public IntentBuilder_ moduleId(long moduleId)
        {
            // Uses the same key as MODULE_ID_EXTRA and injectExtras_, so intent(ctx).moduleId(7)
            // gives moduleId 7 in the started activity.
            return super.extra("moduleId", moduleId);
        }
    }

}
