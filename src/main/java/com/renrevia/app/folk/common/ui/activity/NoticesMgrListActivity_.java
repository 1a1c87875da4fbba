/*
 * Prepares NoticesMgrListActivity before and during its onCreate. With this activity's notifier
 * current, init_ creates the login prefs, registers for view changes and reads the magOrnot and
 * title extras. The superclass onCreate then sets the layout through the overridden
 * setContentView, which fires onViewChanged, so fields and clicks are bound before onViewInit uses
 * them. IntentBuilder_ puts the same two extras on the launch intent, and setIntent reads them
 * again.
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
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;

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

public final class NoticesMgrListActivity_ extends NoticesMgrListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public NoticesMgrListActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // The notifier stays current through super.onCreate, whose setContentView call binds the
        // fields before the superclass reads them.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        // Extras are read before super.onCreate, so magOrnot and title are set before the first
        // load.
        injectExtras_();
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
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

    public <T> T getBean(Class<T> beanClass)
    {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T obj)
    {
        beans_.put(beanClass, obj);
    }

    /**
     * Binds the list screen's views; back goes to ivBack and the submit text to onClickView. Views
     * missing from the layout leave their fields null and get no listener.
     */
    public void onViewChanged(HasViews hasviews)
    {
        mTvSubmit = (TextView)hasviews.internalFindViewById(R.id.tv_submit);
        FB_pt = (PullToRefreshScrollView)hasviews.internalFindViewById(R.id.FB_pt);
        refresh = (PtrClassicFrameLayout)hasviews.internalFindViewById(R.id.refresh);
        noticeList = (ListView)hasviews.internalFindViewById(R.id.noticeList);
        emptyView = hasviews.internalFindViewById(R.id.emptyView);
        View view_iv_back = hasviews.internalFindViewById(R.id.iv_back);
        if(view_iv_back != null)
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    NoticesMgrListActivity_.this.ivBack();
                }
            });
        if(mTvSubmit != null)
            mTvSubmit.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    NoticesMgrListActivity_.this.onClickView(view);
                }
            });
    }

    /**
     * With no extras bundle, or a missing key, the field keeps its current value (magOrnot 0 and
     * title null on a fresh instance).
     */
    private void injectExtras_()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("magOrnot"))
                magOrnot = bundle.getInt("magOrnot");
            if(bundle.containsKey("title"))
                title = bundle.getString("title");
        }
    }

    /**
     * A replacement intent overwrites magOrnot and title only for keys it contains.
     */
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * Runs the superclass showError on the UI thread, so background callers can use it.
     */
    public void showError(final Throwable t)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                NoticesMgrListActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Same keys the builder and injectExtras_ use.
     */
    public static final String MAG_ORNOT_EXTRA = "magOrnot";
    public static final String TITLE_EXTRA = "title";


    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Stored under the key injectExtras_ reads back as an int.
         */
        public IntentBuilder_ magOrnot(int magOrnot)
        {
            return super.extra("magOrnot", magOrnot);
        }

        public IntentBuilder_ title(String title)
        {
            return super.extra("title", title);
        }

        /**
         * Same launch order as the other builders: support fragment, platform fragment, Activity
         * context, then plain startActivity without a result. The support fragment path does not
         * pass lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode)
        {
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

        public IntentBuilder_(Context context)
        {
            super(context, NoticesMgrListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // Uses the fragment's activity as context, so the fragment must be attached.
            super(fragment.getActivity(), NoticesMgrListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), NoticesMgrListActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
