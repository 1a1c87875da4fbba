/*
 * Subclass of the search screen that binds its views and starts it. In onCreate it installs its
 * own notifier, registers itself and sets prefs, runs the parent's onCreate, and then sets the
 * layout. That triggers onViewChanged, which copies views into the parent's fields, attaches click
 * listeners and finally calls initView. The static intent methods return a builder that launches
 * this class from a context or from either kind of fragment, and a small map stores beans by
 * class.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveMonitorSearchActivity_
    extends LiveMonitorSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance, and fired by every setContentView overload so that view binding runs
     * whenever content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and super.onCreate run, this instance's notifier is the current one, so the
        // registration in init_ attaches to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, and setting it fires onViewChanged on
        // this instance.
        setContentView(R.layout.activity_live_monitor_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs are created before super.onCreate, so the parent's code can read the session id
        // from myPrefs.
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

    public static LiveMonitorSearchActivity_.IntentBuilder_ intent(Context context) {
        return new LiveMonitorSearchActivity_.IntentBuilder_(context);
    }

    public static LiveMonitorSearchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LiveMonitorSearchActivity_.IntentBuilder_(fragment);
    }

    public static LiveMonitorSearchActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LiveMonitorSearchActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of whatever was stored under the class; an unknown class gives null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id lookup fills a parent field; mIvClear is bound to iv_clear_search, the id
        // onViewClick checks for clearing.
        FB_pt = ((PullToRefreshScrollView) hasViews.internalFindViewById(R.id.FB_pt));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // A view missing from the layout gets no listener and is skipped instead of throwing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel and clear both go to onViewClick, which picks the action by view id.
                    onViewClick(view);
                }
            });
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }
            });
        }
        // Runs last because initView dereferences FB_pt, et_search and mIvClear, which are only
        // set above.
        initView();
    }

    @Override
    public void showError(final Throwable t) {
        // Reposts the parent's error handling onto the UI thread with no delay, so callers on any
        // thread can report errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LiveMonitorSearchActivity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LiveMonitorSearchActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, com.renrevia.app.folk.common.ui.activity.LiveMonitorSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.LiveMonitorSearchActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.LiveMonitorSearchActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Picks the launcher in order: support fragment, then platform fragment, then an activity
         * context; any other context can't get a result back, so it falls back to a plain
         * startActivity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
