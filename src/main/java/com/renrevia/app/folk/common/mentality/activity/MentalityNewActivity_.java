/*
 * Opens MentalityNewActivity with extra startup wiring: prefs are created and the view listener
 * registered before the superclass onCreate, then the layout is set. Setting the layout makes the
 * notifier call onViewChanged, which finds the child views, attaches click handlers and only then
 * calls onInit. So onInit always sees bound views. The nested IntentBuilder_ builds launch intents
 * for this screen from a Context or either kind of Fragment, and picks which of them starts the
 * activity for a result.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.view.CarouselView;
import com.renrevia.app.folk.common.view.JudgeNestedScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MentalityNewActivity_ extends MentalityNewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while init_ runs and notifies them on every setContentView
     * call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so putBean with an existing class replaces the earlier object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public MentalityNewActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Swaps in this instance's notifier so the registerOnViewChangedListener call inside init_
        // lands here. The previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Comes after the notifier is restored and after super.onCreate, so views are bound and
        // onInit runs only once the superclass setup has finished.
        setContentView(R.layout.activity_mentality_new2);
    }

    /**
     * Used by onViewChanged through HasViews; returns null when the id is absent from the current
     * layout.
     */
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        // Assigned before super.onCreate, so the prefs exist before any view callback or onInit
        // can read them.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the content is set, so calling any of them again rebinds every
     * field and runs onInit again.
     */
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

    /**
     * Returns null for a class that was never put; the cast is unchecked because the map stores
     * plain Objects.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz)
    {
        return (T)beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T obj)
    {
        beans_.put(clazz, obj);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Each lookup casts whatever view has that id, so a view of another type with this id
        // throws ClassCastException; a missing id just leaves the field null.
        scrollview = (JudgeNestedScrollView)hasviews.internalFindViewById(R.id.scrollview);
        mTabLayout = (SlidingTabLayout)hasviews.internalFindViewById(R.id.tabLayout);
        mViewPager = (ViewPager)hasviews.internalFindViewById(R.id.viewPager);
        carousel = (CarouselView)hasviews.internalFindViewById(R.id.carousel);
        title_layout = (RelativeLayout)hasviews.internalFindViewById(R.id.title_layout);
        gridView = (GridView)hasviews.internalFindViewById(R.id.gridView);
        refreshLayout = (SmartRefreshLayout)hasviews.internalFindViewById(R.id.refreshLayout);
        appbar = (AppBarLayout)hasviews.internalFindViewById(R.id.appbar);
        tv_red_dot = (TextView)hasviews.internalFindViewById(R.id.tv_red_dot);
        // These six views are kept only long enough to attach listeners; each listener is skipped
        // if its view is absent from the layout.
        View view = hasviews.internalFindViewById(R.id.iv_back);
        View view_iv_right1 = hasviews.internalFindViewById(R.id.iv_right1);
        View view_tv_more = hasviews.internalFindViewById(R.id.tv_more);
        View view_iv_test = hasviews.internalFindViewById(R.id.iv_test);
        View view_iv_department = hasviews.internalFindViewById(R.id.iv_department);
        View view_iv_online = hasviews.internalFindViewById(R.id.iv_online);
        if (view != null)
        {
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    // The back button runs ivBack first and then still passes the view to the
                    // shared click handler.
                    MentalityNewActivity_.this.ivBack();
                    MentalityNewActivity_.this.onClickView(view);
                }
            });
        }
        if (view_iv_right1 != null)
            view_iv_right1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    MentalityNewActivity_.this.onClickView(view);
                }
            });
        if (view_tv_more != null)
            view_tv_more.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    MentalityNewActivity_.this.onClickView(view);
                }
            });
        if (view_iv_test != null)
            view_iv_test.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    MentalityNewActivity_.this.onClickView(view);
                }
            });
        if (view_iv_department != null)
            view_iv_department.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    MentalityNewActivity_.this.onClickView(view);
                }
            });
        if (view_iv_online != null)
            view_iv_online.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    MentalityNewActivity_.this.onClickView(view);
                }
            });
        // Runs last, after every field above is assigned.
        onInit();
    }

    public void showError(final Throwable throwable)
    {
        // Posts to the UI thread with no delay, so showError can be called from a network or
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                // Calls the superclass version directly; calling showError here would post the
                // task again without end.
                MentalityNewActivity_.super.showError(throwable);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Picks the launcher in order: support fragment, then framework fragment, then an Activity
         * context. A plain Context falls back to startActivity, where the request code i is
         * dropped and no result comes back.
         */
        public PostActivityStarter startForResult(int i)
        {
            if (fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, i);
            else
            if (fragment_ != null)
                fragment_.startActivityForResult(intent, i, lastOptions);
            else
            if (context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            super(context, MentalityNewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity becomes the builder's context, so the fragment must
            // already be attached when this is called.
            super(fragment.getActivity(), MentalityNewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), MentalityNewActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
