/*
 * Wires the list screen into the AndroidAnnotations runtime. It builds the preferences object and
 * swaps in its own view-changed notifier around super.onCreate. It then sets the layout, which
 * fires onViewChanged to bind the list, the empty view and the title-bar clicks before calling
 * onInit. Every setContentView overload notifies the listener, so each new content view rebinds
 * the views and runs onInit again. A nested intent builder starts the screen from a context or
 * from either fragment type, and a class-keyed map holds beans registered against this activity.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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

public final class GroupReceivedApplyListActivity_ extends GroupReceivedApplyListActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier while init_ runs makes the listener registration
        // land on it; the previous notifier is restored afterwards so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs is already set for any base-class setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; this call triggers onViewChanged and therefore
        // onInit.
        setContentView(R.layout.activity_group_apply_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of a different type than the caller expects fails with
        // ClassCastException where the result is assigned.
        return (T) (findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Remembers which fragment, if any, started the screen, so a result goes back to that fragment
     * rather than only to its activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupReceivedApplyListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupReceivedApplyListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupReceivedApplyListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference is support fragment, then platform fragment, then an activity
            // context; any other context cannot receive a result, so the screen starts normally
            // and the request code goes unused.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    public static GroupReceivedApplyListActivity_.IntentBuilder_ intent(Context context) {
        return new GroupReceivedApplyListActivity_.IntentBuilder_(context);
    }

    public static GroupReceivedApplyListActivity_.IntentBuilder_ intent(
            android.app.Fragment fragment) {
        return new GroupReceivedApplyListActivity_.IntentBuilder_(fragment);
    }

    public static GroupReceivedApplyListActivity_.IntentBuilder_ intent(
            android.support.v4.app.Fragment fragment) {
        return new GroupReceivedApplyListActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class with no registered bean.
        return (T) beans_.get(beanClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields stay null when the layout lacks these ids, and the listeners below are set only
        // for views that exist.
        mLv = hasViews.internalFindViewById(R.id.lv);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tv_right_title != null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Called last so onInit sees mLv and mEmptyView already bound.
        onInit();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts to the UI thread with no delay, so callers on a background thread can report
        // errors that touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupReceivedApplyListActivity_.super.showError(throwable);
            }
        }, 0L);
    }
}
