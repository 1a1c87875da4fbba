/*
 * Adds view and extra injection to NoticeListActivity. onCreate creates the prefs object and reads
 * the magOrnot and title extras, then sets the layout. Setting the layout triggers onViewChanged,
 * which binds the fields, attaches the back and submit click handlers and finally calls
 * onAfterViews. IntentBuilder_ builds a launch intent carrying those two extras and starts it from
 * a context, a framework fragment or a support fragment.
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

public final class NoticeListActivity_ extends NoticeListActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are the same strings that injectExtras_ and IntentBuilder_ use.
     */
    public static final String MAG_ORNOT_EXTRA = "magOrnot";
    public static final String TITLE_EXTRA = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in while init_ registers the activity as a listener,
        // then the previous notifier is put back. The layout is set only after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_notice_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast returns whatever view type the caller asks for; a mismatch only fails
        // at the caller's assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content view binds the fields
        // again and runs onAfterViews again.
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

    public static NoticeListActivity_.IntentBuilder_ intent(Context context) {
        return new NoticeListActivity_.IntentBuilder_(context);
    }

    public static NoticeListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NoticeListActivity_.IntentBuilder_(fragment);
    }

    public static NoticeListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NoticeListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if its id is missing from the layout; only the two click bindings
        // below check for that.
        tabParent = hasViews.internalFindViewById(R.id.tabParent);
        tabContainer = hasViews.internalFindViewById(R.id.tabContainer);
        refreshView = hasViews.internalFindViewById(R.id.refreshView);
        noticeListView = hasViews.internalFindViewById(R.id.noticeListView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        tvSubmit = hasViews.internalFindViewById(R.id.tv_submit);
        submitView = hasViews.internalFindViewById(R.id.submitView);
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NoticeListActivity_.this.ivBack();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_submit);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NoticeListActivity_.this.onClickView(view);
                    }
                });
            }
        }
        // Runs last, after every field is assigned, because onAfterViews reads tabContainer,
        // tabParent, submitView and refreshView.
        onAfterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // When an extra is missing, the field keeps its default: magOrnot 0 and title null.
        if (extras_ != null) {
            if (extras_.containsKey("magOrnot")) {
                magOrnot = extras_.getInt("magOrnot");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras, so magOrnot and title follow it.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts to the UI thread with no delay, so callers on any thread can report an error.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NoticeListActivity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<NoticeListActivity_.IntentBuilder_> {
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, NoticeListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), NoticeListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NoticeListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context; a non-Activity context starts the screen without a request code.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The value goes under "magOrnot", and the new activity's updateTitle then chooses the
         * title from it.
         */
        public NoticeListActivity_.IntentBuilder_ magOrnot(int magOrnot) {
            return super.extra("magOrnot", magOrnot);
        }

        public NoticeListActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }
    }
}
