/*
 * Extends CivilDepartmentNewActivity with AndroidAnnotations wiring: it creates the login
 * preferences, binds the layout's views into the parent's fields, attaches click handlers and then
 * hands control to the parent's onInit. onCreate registers this object with its own
 * OnViewChangedNotifier before the parent's onCreate runs. The later setContentView fires that
 * notifier, which calls onViewChanged. The static intent methods return a builder that starts this
 * screen from a Context, a platform Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.view.CarouselView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CivilDepartmentNewActivity_
    extends CivilDepartmentNewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener once init_ has registered it, and each setContentView
     * overload fires it so that onViewChanged binds the views again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store for BeanHolder, keyed by class, so a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one so that the registration inside
        // init_ lands on it; the previous notifier is kept so it can be restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate runs with myPrefs already set but before any view field is bound.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here, after the notifier is restored, still reaches onViewChanged
        // because notifyViewChanged is called on the instance field; that binds the views and then
        // calls onInit, so onInit sees the view fields assigned.
        setContentView(R.layout.activity_civil_department_new);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Must run before super.onCreate so that the parent can read myPrefs and so that this object
     * is registered before any setContentView call.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is set, so replacing the content view rebinds
        // every view field, reattaches the click listeners and runs onInit again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CivilDepartmentNewActivity_.IntentBuilder_ intent(Context context) {
        return new CivilDepartmentNewActivity_.IntentBuilder_(context);
    }

    public static CivilDepartmentNewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CivilDepartmentNewActivity_.IntentBuilder_(fragment);
    }

    public static CivilDepartmentNewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilDepartmentNewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T > T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when nothing was put for that class.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks up each id in the current content view: fields for ids missing from the layout become
     * null, while the clickable views are only wired when they are found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        carousel = ((CarouselView) hasViews.internalFindViewById(R.id.carousel));
        title_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.title_layout));
        tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        ll_bottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_bottom));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_address2 = hasViews.internalFindViewById(R.id.tv_address2);
        View view_tv_call = hasViews.internalFindViewById(R.id.tv_call);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // tv_address2 and tv_call both pass the clicked view itself to the parent's onClickView.
        if (view_tv_address2!= null) {
            view_tv_address2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_call!= null) {
            view_tv_call.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Runs last so that the parent's setup finds every view field assigned and every listener
        // attached.
        onInit();
    }

    @Override
    public void showError(final Throwable e) {
        // Schedules the parent's showError on the main thread with no delay, so callers on any
        // thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CivilDepartmentNewActivity_ .super.showError(e);
            }
        }
        , 0L);
    }

    /**
     * Builds the Intent for this activity; the constructor that was used decides which component
     * starts it in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilDepartmentNewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilDepartmentNewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is read at construction, so the fragment must already be attached to
            // an activity by then.
            super(fragment.getActivity(), CivilDepartmentNewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilDepartmentNewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context for follow-up steps after the start,
            // such as a transition animation.
            return new PostActivityStarter(context);
        }

    }

}
