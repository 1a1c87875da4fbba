/*
 * Runs LawAdviceActivity with its views, preferences and launch extras wired up through the
 * AndroidAnnotations API. init_ creates the preferences object, registers this activity with the
 * notifier and copies moduleId and requestType from the launching intent, all before
 * super.onCreate. Inflating the layout then fires onViewChanged, which binds the tab strip, pager
 * and back button and calls onInit, so onInit already sees the extras. setIntent re-reads the
 * extras, and the builder's moduleId and requestType methods write the same keys that
 * injectExtras_ reads.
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

import com.flyco.tablayout.SlidingTabLayout;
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

public final class LawAdviceActivity_ extends LawAdviceActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Must match the key read in injectExtras_ and written by the builder's moduleId method.
     */
    public static final String MODULE_ID_EXTRA = "moduleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * Must match the key read in injectExtras_ and written by the builder's requestType method.
     */
    public static final String REQUEST_TYPE_EXTRA = "requestType";

    public void onCreate(Bundle bundle)
    {
        // The previous global notifier is saved here and restored after super.onCreate, so the
        // listener registered in init_ attaches to this instance's notifier.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Inflation goes through the setContentView override, which runs onViewChanged and
        // therefore onInit here, after the extras have been injected.
        setContentView(R.layout.activity_law_advice);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading extras here, before super.onCreate and before the layout exists, guarantees
        // onInit builds its pages and argument bundles with the launch values.
        injectExtras_();
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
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
        // Both views are bound before onInit, which dereferences them; a layout lacking either id
        // would leave the field null.
        mTabLayout = (SlidingTabLayout)hasviews.internalFindViewById(R.id.tabLayout);
        mViewPager = (ViewPager)hasviews.internalFindViewById(R.id.viewPager);
        View view_iv_back = hasviews.internalFindViewById(R.id.iv_back);
        if (view_iv_back != null)
        {
            view_iv_back.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    ivBack();
                }

            });
        }
        // onInit runs only after the fields above are assigned.
        onInit();
    }

    private void injectExtras_()
    {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, the fields keep their defaults: moduleId 0 and requestType
        // REQUEST_TYPE_LAW.
        if (bundle != null)
        {
            // Each key is checked separately, so a missing key leaves its field untouched.
            // Example: extras holding only requestType 1 set the psychology layout and leave
            // moduleId at 0.
            if (bundle.containsKey("moduleId"))
                moduleId = bundle.getLong("moduleId");
            if (bundle.containsKey("requestType"))
                requestType = bundle.getInt("requestType");
        }
    }

    /**
     * Only the fields are updated; onInit is not run again, so pages already built keep the
     * arguments they were created with.
     */
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        injectExtras_();
    }

    public void showError(final Throwable t)
    {
        // Posts the superclass call to the main thread with no delay, so it may be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                LawAdviceActivity_.super.showError(t);
            }

        }, 0L);
    }

    /**
     * Builds the launching intent for LawAdviceActivity_, with typed setters for its two extras.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport;
        private Fragment fragment;

        public IntentBuilder_(Context context)
        {
            super(context, LawAdviceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), LawAdviceActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), LawAdviceActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Support fragment first, then framework fragment, then an Activity context; any other
         * context gets a plain startActivity, and no result comes back.
         */
        public PostActivityStarter startForResult(int requestCode)
        {
            if (fragmentSupport != null)
                fragmentSupport.startActivityForResult(intent, requestCode);
            else
            if (fragment != null)
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            else
            if (context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the key injectExtras_ reads and returns the builder for chaining,
         * for example intent(ctx).moduleId(5).requestType(REQUEST_TYPE_PSYCHOLOGY).start().
         */
        public IntentBuilder_ moduleId(long moduleId)
        {
            return super.extra("moduleId", moduleId);
        }

        public IntentBuilder_ requestType(int requestType)
        {
            // An int extra, read back with getInt; only 1 selects the psychology layout.
            return super.extra("requestType", requestType);
        }

    }

}
