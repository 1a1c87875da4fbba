/*
 * Runs LikeListActivity with its list view and preferences wired up through the AndroidAnnotations
 * API. onCreate installs this instance's view-change notifier while init_ creates the preferences
 * object and registers the activity as a listener, then restores the previous notifier and
 * inflates the layout. That inflation fires onViewChanged, which binds the recycler view and back
 * button and calls initViews. Because onResume follows onCreate, the adapter exists before the
 * first loadData response calls setData. The static intent methods return a builder that starts
 * the screen from a context or from either kind of fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

public final class LikeListActivity_ extends LikeListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; each setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; one object per class, and a later put replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public void onCreate(Bundle bundle)
    {
        // Saves the current global notifier so it can be restored after super.onCreate, keeping
        // the listener from init_ on this instance's notifier.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Inflation runs onViewChanged and so initViews here, before onResume triggers the first
        // loadData.
        setContentView(R.layout.activity_like_list);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        // Set before super.onCreate; loadData later reads the session id from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // Bound before initViews, which sets the layout manager and adapter on it; a layout
        // without this id would leave it null.
        mRecyclerView = (RecyclerView)hasviews.internalFindViewById(R.id.recyclerView);
        View view_iv_back = hasviews.internalFindViewById(R.id.iv_back);
        // A layout without iv_back simply gets no back handler.
        if (view_iv_back != null)
        {
            view_iv_back.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    ivBack();
                }

            });
        }
        // Called last so initViews can rely on mRecyclerView being assigned.
        initViews();
    }

    public void showError(final Throwable t)
    {
        // Posts the superclass call to the main thread with no delay, so it may be called from a
        // network callback thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                LikeListActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor; startForResult
         * uses them to pick who receives the result.
         */
        private android.support.v4.app.Fragment fragmentSupport;
        private Fragment fragment;

        public IntentBuilder_(Context context)
        {
            super(context, LikeListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity serves as the context for the intent.
            super(fragment.getActivity(), LikeListActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), LikeListActivity_.class);
            fragmentSupport = fragment;
        }

        public PostActivityStarter startForResult(int requestCode)
        {
            // Support fragment first, then framework fragment, then an Activity context; any other
            // context falls back to startActivity, and no result is delivered.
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
            // Wraps the context the builder was created with.
            return new PostActivityStarter(context);
        }
    }

}
