/*
 * Wires up `SariHandsUpMyListActivity` by injecting its preferences, intent extras and views, and
 * by routing its clicks. `onCreate` makes this activity's notifier current while `init_` registers
 * the activity and reads the extras, then restores the previous notifier. Only after that does it
 * inflate the layout. Each `setContentView` overload fires `onViewChanged`, which looks up the
 * view fields, attaches click handlers and finally calls `init()`. `IntentBuilder_` writes the
 * "title" and "type" extras that `injectExtras_` reads back.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

public final class SariHandsUpMyListActivity_ extends SariHandsUpMyListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are the same strings that `IntentBuilder_` writes and `injectExtras_` reads.
     */
    public static final String TITLE_EXTRA = "title";
    public static final String TYPE_EXTRA = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored per class; `getBean` returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public SariHandsUpMyListActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // While this notifier is current, `registerOnViewChangedListener` in `init_` attaches the
        // activity to it. Restoring the previous notifier after `super.onCreate` keeps later
        // registrations from landing here.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // `init_` runs before `super.onCreate`, so `myPrefs`, `title` and `type` are already set
        // when the superclass runs.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // The layout is set after `super.onCreate`, so the view fields are null until this call
        // triggers `onViewChanged`.
        setContentView(R.layout.activity_my_region);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    /**
     * Order matters: preferences first, then listener registration, then extras.
     */
    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every overload notifies after inflating, so the view fields and listeners are rebound each
     * time content is set.
     */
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

    /**
     * Unchecked cast: the caller must pass the same class the bean was stored under.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz)
    {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T obj)
    {
        beans_.put(clazz, obj);
    }

    /**
     * Each lookup may yield null when the id is absent from the layout, so listeners are attached
     * only to views that were found. `init()` runs last, once all fields are assigned.
     */
    public void onViewChanged(HasViews hasviews)
    {
        mRecyclerView = (RecyclerView)hasviews.internalFindViewById(R.id.recyclerView);
        mEmptyView = hasviews.internalFindViewById(R.id.emptyView);
        mPtrFrame = (PtrClassicFrameLayout)hasviews.internalFindViewById(R.id.refreshView);
        mEtSearch = (EditText)hasviews.internalFindViewById(R.id.et_search);
        mIvClearSearch = (ImageView)hasviews.internalFindViewById(R.id.iv_clear_search);
        mSearchEdit = hasviews.internalFindViewById(R.id.search_edit);
        View view = hasviews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasviews.internalFindViewById(R.id.ll_search);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    ivBack();
                }

            });
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            });
        }
        // Search row and clear icon both go to `onClickView`, which is expected to dispatch on the
        // view id.
        if (view_ll_search != null) {
            view_ll_search.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            });
        }
        if (mIvClearSearch != null) {
            mIvClearSearch.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            });
        }
        init();
    }

    /**
     * A field is overwritten only when its key is present, so a missing extra or a null bundle
     * leaves the current value in place.
     */
    private void injectExtras_()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("title"))
                title = bundle.getString("title");
            if (bundle.containsKey("type"))
                type = bundle.getLong("type");
        }
    }

    /**
     * Re-injecting here makes `title` and `type` follow the new intent.
     */
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * Posts the superclass handling to the UI thread through `UiThreadExecutor`, with an empty id
     * and no delay, so it may be called from any thread.
     */
    public void showError(final Throwable t)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                SariHandsUpMyListActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Launch order is support fragment, then framework fragment, then an Activity context. Any
         * other context starts without a result, and the request code is dropped.
         */
        public PostActivityStarter startForResult(int i)
        {
            if (fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, i);
            else
            if (fragment_ != null)
            {
                fragment_.startActivityForResult(intent, i, lastOptions);
            } else
            {
                if (context instanceof Activity)
                {
                    ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
                    return new PostActivityStarter(context);
                }
                // A non-Activity context cannot receive results, so a plain start is used.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ title(String s)
        {
            return super.extra("title", s);
        }

        public IntentBuilder_ type(long l)
        {
            return super.extra("type", l);
        }

        public IntentBuilder_(Context context)
        {
            super(context, SariHandsUpMyListActivity_.class);
        }

        /**
         * Both fragment constructors take the fragment's activity as the context and keep the
         * fragment for `startForResult`.
         */
        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), SariHandsUpMyListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), SariHandsUpMyListActivity_.class);
            fragmentSupport_ = fragment;
        }
    }


}
