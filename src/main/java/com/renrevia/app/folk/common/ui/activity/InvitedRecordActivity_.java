/*
 * Runs InvitedRecordActivity with its views and preferences wired up through the
 * AndroidAnnotations API. onCreate installs this instance's view-change notifier while init_
 * creates the preferences object and registers the activity as a listener, then restores the
 * previous notifier and inflates the layout. Each setContentView override then fires the notifier,
 * which calls onViewChanged to look up the refresh frame, the list and the back button, and
 * finally initView. The static intent methods return a builder that starts this activity from a
 * context or from either kind of fragment.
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

public final class InvitedRecordActivity_ extends InvitedRecordActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; every setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class, so each class maps to one object and a later
     * putBean replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the notifier that was current before; restoring it after
        // super.onCreate keeps this activity's listener on its own notifier rather than on
        // whatever notifier is current later.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running init_ before super.onCreate means myPrefs is already set when the superclass's
        // onCreate runs.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Inflating goes through the setContentView override below, so the view fields are bound
        // and initView runs at this point, after the notifier has been restored.
        setContentView(R.layout.activity_invited_record_list);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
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
        // Returns null when no object was stored for the class; the cast is unchecked.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T obj)
    {
        beans_.put(beanClass, obj);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // These casts assign null if the layout lacks the id; only the back button is
        // null-checked.
        mPtrFrame = (PtrClassicFrameLayout)hasviews.internalFindViewById(R.id.refresh);
        mRecyclerView = (RecyclerView)hasviews.internalFindViewById(R.id.rv);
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
        // Called last so initView can rely on mPtrFrame and mRecyclerView being assigned.
        initView();
    }

    public void showError(final Throwable t)
    {
        // Hands the superclass call to the main thread with no delay, so showError can be called
        // from a network or background thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                InvitedRecordActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * The constructor used decides which of the two fragment fields is set; a context-built
         * builder leaves both null.
         */
        private android.support.v4.app.Fragment fragmentSupport;
        private Fragment fragment;

        public IntentBuilder_(Context context)
        {
            super(context, InvitedRecordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity becomes the context the intent is built with.
            super(fragment.getActivity(), InvitedRecordActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), InvitedRecordActivity_.class);
            fragmentSupport = fragment;
        }

        public PostActivityStarter startForResult(int requestCode)
        {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context; any other context gets a plain startActivity and no result. The
            // support-fragment call passes no options bundle.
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
