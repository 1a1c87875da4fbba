/*
 * Binds the activity's views, wires the back and expand clicks, and starts the screen by calling
 * onInit. onCreate makes this activity's own notifier current, so that init_ registers the
 * activity as its view listener. Later, setContentView fires onViewChanged, which looks up each
 * view, attaches the listeners and finally runs onInit. The nested IntentBuilder_ starts this
 * activity from a Context, a platform Fragment or a support Fragment. It chooses which one starts
 * the activity when a result is requested.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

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

public final class VillageMomentsDetailsActivity_ extends VillageMomentsDetailsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This activity's own notifier; each setContentView overload fires it, and that leads to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans stored by their class, through putBean and getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whatever notifier is current, so this one must be current during that
        // call; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so myPrefs is set and the view listener is registered
        // first.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate; its notification binds the views and runs
        // onInit within onCreate, which is before onResume's first loadData.
        setContentView(R.layout.activity_village_moment_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type shows up as a ClassCastException where the
        // caller assigns it.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences that loadData and loadMore read the session id from.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so the views are bound again whichever way the content is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The three intent factories differ only in what starts the activity, which matters for
     * startForResult.
     */
    public static VillageMomentsDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new VillageMomentsDetailsActivity_.IntentBuilder_(context);
    }

    public static VillageMomentsDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VillageMomentsDetailsActivity_.IntentBuilder_(fragment);
    }

    public static VillageMomentsDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VillageMomentsDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned even when its view is missing, in which case the field is left
        // null.
        mContentView = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mTitleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mIconView = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        mImageBg = ((ImageView) hasViews.internalFindViewById(R.id.iv_bg));
        mLvStickyTop = ((ListView) hasViews.internalFindViewById(R.id.lv_top));
        mLvMoment = ((ListView) hasViews.internalFindViewById(R.id.lv_moment));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mTvExpand = ((TextView) hasViews.internalFindViewById(R.id.tv_expand));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        // Click listeners are attached only to views that exist in the layout.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            }
            );
        }
        if (mTvExpand!= null) {
            mTvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentsDetailsActivity_.this.onClickView(view);
                }
            }
            );
        }
        // Called last, so onInit sees every field already bound.
        onInit();
    }

    @Override
    public void showError(final Throwable throwable) {

        // showError may be called off the main thread; the base version is posted to the UI thread
        // with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VillageMomentsDetailsActivity_.super.showError(throwable);
            }
        }, 0L);
    }

    public static class IntentBuilder_
    extends ActivityIntentBuilder<VillageMomentsDetailsActivity_.IntentBuilder_>
    {

        private Fragment fragment;

        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, VillageMomentsDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context that the intent is built against.
            super(fragment.getActivity(), VillageMomentsDetailsActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VillageMomentsDetailsActivity_.class);
            this.fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, platform fragment, activity; a
            // plain context starts the activity without a result, and the requestCode goes unused.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
