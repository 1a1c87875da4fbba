/*
 * Completes the reply list screen by binding its views, wiring the back button, reading the "id"
 * extra and building launch intents with the AndroidAnnotations runtime. onCreate makes a private
 * notifier current and runs init_ to create myPrefs, register this activity and set questionId,
 * then calls the parent's onCreate. There, setContentView fires the notifier and onViewChanged
 * assigns mPtrFrame and mEmptyView. Only after that does the parent call onInit, so initRefresh
 * finds mPtrFrame set. onViewChanged here does not call onInit itself.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds mPtrFrame and the back button, and reads the "id" extra into questionId before the
 * parent's onCreate runs.
 */
public final class CivilPolicyLiushouReplyListActivity_ extends CivilPolicyLiushouReplyListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String ID_EXTRA = "id";
    /**
     * Listener holder for this instance; the setContentView overloads below fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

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
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate: the parent's onCreate calls onInit and fetch, which need
        // myPrefs.sessionId() and questionId.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored only after the parent's onCreate, so anything registering for view changes
        // during that call is attached to this activity's notifier. Later registrations go back to
        // the earlier one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast decided by the caller's target type. An id that is not in the layout
        // gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers on the notifier made current in onCreate, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Fires the binding after the layout is in place. The parent's
        // setContentView(R.layout.activity_list_refresh) reaches here during its onCreate, before
        // onInit.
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

    @Override
    public <T> T getBean(Class<T> clazz) {
        // One instance per class key. putBean with an existing key replaces it, and an unknown key
        // gives null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T t) {
        beans_.put(clazz, t);
    }

    private final java.util.Map<Class<?>, Object> beans_ = new java.util.HashMap<Class<?>, Object>();

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        // mPtrFrame comes from R.id.refreshView; the parent's initRefresh and loadComplete both
        // use it.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back button gets its listener only if it is present in the layout.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouReplyListActivity_.this.ivBack();
                }
            });
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // Left unchanged when the key is missing; questionId then stays 0 and the request goes
                // out with id 0.
                questionId = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updates questionId for a new intent, but the list already loaded is not refetched.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the parent's showError through UiThreadExecutor so it reaches the UI thread even
        // when called from a network callback thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CivilPolicyLiushouReplyListActivity_.super.showError(t);
            }
        }, 0);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyLiushouReplyListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyLiushouReplyListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyLiushouReplyListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Launcher order is support fragment, platform fragment, Activity context, then plain
            // context. lastOptions is not passed on the support-fragment path, and a plain context
            // starts the activity without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public IntentBuilder_ id(long id) {
            // Written as a long under ID_EXTRA so injectExtras_ reads it with getLong; for
            // example, id(7) makes questionId 7 before the first fetch.
            return super.extra(ID_EXTRA, id);
        }

    }

}
