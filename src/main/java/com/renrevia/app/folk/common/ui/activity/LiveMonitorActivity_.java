/*
 * Extends LiveMonitorActivity to supply its preferences, view references, click listeners and
 * launch extras, and provides a builder that starts it with cityId and isSearch. onCreate makes
 * this instance's notifier current and runs init_ before super.onCreate, so myPrefs, cityId and
 * isSearch are set before the parent's first getdata. The parent's own setContentView call then
 * triggers onViewChanged, which binds FB_pt and et_search before the parent uses them. The
 * previous notifier is restored once super.onCreate returns.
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
import android.widget.EditText;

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

@SuppressWarnings("ALL")
public final class LiveMonitorActivity_ extends LiveMonitorActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by the builder, which writes them, and injectExtras_, which reads them.
     */
    public static final String CITY_ID_EXTRA = "cityId";
    public static final String IS_SEARCH_EXTRA = "isSearch";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These must be bound before the parent's initPullToRefreshView and getdata, which
        // dereference both fields.
        FB_pt = ((PullToRefreshScrollView) hasViews.internalFindViewById(R.id.FB_pt));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View iv_history = hasViews.internalFindViewById(R.id.iv_history);
        View ll_Collection = hasViews.internalFindViewById(R.id.ll_Collection);
        View ll_right_title = hasViews.internalFindViewById(R.id.ll_right_title);
        View searchContainer = hasViews.internalFindViewById(R.id.searchContainer);

        // Each view is optional; a view missing from the layout simply gets no listener.
        if (iv_back != null) {
            iv_back.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiveMonitorActivity_.this.ivBack();
                        }
                    }
            );
        }

        // The four remaining views share onViewClick, which branches on the clicked view's id.
        if (iv_history != null) {
            iv_history.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiveMonitorActivity_.this.onViewClick(view);
                        }
                    }
            );
        }

        if (ll_Collection != null) {
            ll_Collection.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiveMonitorActivity_.this.onViewClick(view);
                        }
                    }
            );
        }

        if (ll_right_title != null) {
            ll_right_title.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiveMonitorActivity_.this.onViewClick(view);
                        }
                    }
            );
        }

        if (searchContainer != null) {
            searchContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiveMonitorActivity_.this.onViewClick(view);
                        }
                    }
            );
        }

    }

    private void injectExtras_() {
        // Extras are null when the activity is started without any.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only keys that are present overwrite the fields, so cityId keeps 0 and isSearch
            // keeps false when they are omitted.
            if (extras_.containsKey(CITY_ID_EXTRA)) {
                cityId = extras_.getInt(CITY_ID_EXTRA);
            }
            if (extras_.containsKey(IS_SEARCH_EXTRA)) {
                isSearch = extras_.getBoolean(IS_SEARCH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so cityId and isSearch follow the new intent; no new fetch is
        // started here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Defers the parent's showError to the UI thread with zero delay, so background callbacks
        // can report errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LiveMonitorActivity_.super.showError(throwable);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LiveMonitorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LiveMonitorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LiveMonitorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence, then a framework fragment, then the context.
            // The support-fragment call is made without lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot return a result, so requestCode is ignored
                        // here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ cityId(int cityId) {
            // Stored under CITY_ID_EXTRA, which injectExtras_ reads back into cityId on the
            // started activity.
            return super.extra(CITY_ID_EXTRA, cityId);
        }

        public IntentBuilder_ isSearch(boolean isSearch) {
            return super.extra(IS_SEARCH_EXTRA, isSearch);
        }
    }
}
