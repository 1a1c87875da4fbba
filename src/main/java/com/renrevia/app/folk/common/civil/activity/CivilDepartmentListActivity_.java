/*
 * Subclass that wires the list screen at runtime with AndroidAnnotations helpers. Before the
 * parent's onCreate it creates the login preferences, registers for view-change notices and reads
 * the intent extras. Each setContentView override fires the notifier, and onViewChanged then
 * assigns the empty view and pull frame and hooks up the back button, so these fields are set
 * before the parent's onInit and initRefresh use them. The nested builder creates launch intents
 * that carry the two category extras.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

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

public final class CivilDepartmentListActivity_ extends CivilDepartmentListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; onCreate makes it the current one only while init_ and the
     * parent's onCreate run, then restores the previous one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean registry for BeanHolder; getBean returns null for any class that was never
     * passed to putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    public static final String CATEGORY_ID_EXTRA = "categoryId";
    public static final String SYSTEM_CATEGORY_ID_EXTRA = "systemCategoryId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so categoryId and systemCategoryId already hold the extras
        // when the parent's first fetch builds its request.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type must match the view's class, or a
        // ClassCastException is thrown where the result is assigned.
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
        // Notifies only after the layout is inflated, so onViewChanged can find the views.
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

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClazz) {
        return (T) beans_.get(beanClazz);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // The null check lets layouts without a back button skip the listener.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ivBack();
                    }

                });
            }
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is read only when present, so a missing extra leaves its field unchanged,
            // which is 0 on a fresh start.
            if (extras_.containsKey(CATEGORY_ID_EXTRA)) {
                categoryId = extras_.getInt(CATEGORY_ID_EXTRA);
            }
            if (extras_.containsKey(SYSTEM_CATEGORY_ID_EXTRA)) {
                systemCategoryId = extras_.getInt(SYSTEM_CATEGORY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras into the fields; the list uses the new values only on its next fetch
        // call.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the call to the UI thread with no delay, so showError can be called from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CivilDepartmentListActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Builds the launch intent. The category methods put int extras under the same keys
     * injectExtras_ reads, so intent(ctx).categoryId(5).start() makes the list request categoryId
     * 5.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilDepartmentListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its activity supplies the context.
            super(fragment.getActivity(), CivilDepartmentListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilDepartmentListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then a framework fragment, then an activity
            // context; any other context starts the activity without a result, because only an
            // activity can receive one.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ categoryId(int categoryId) {
            return super.extra(CATEGORY_ID_EXTRA, categoryId);
        }

        public IntentBuilder_ systemCategoryId(int systemCategoryId) {
            return super.extra(SYSTEM_CATEGORY_ID_EXTRA, systemCategoryId);
        }

    }

}
