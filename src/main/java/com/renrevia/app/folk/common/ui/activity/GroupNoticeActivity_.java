/*
 * Subclass that runs GroupNoticeActivity through the AndroidAnnotations runtime. onCreate sets up
 * the login preferences and reads the groupId extra before the parent onCreate runs, then inflates
 * the layout. Every setContentView variant fires onViewChanged, which binds the list, refresh
 * frame, empty view and back button, and only then calls onInit, so loading starts once the views
 * exist. IntentBuilder_ lets callers start the screen with a groupId extra from a Context, a
 * platform Fragment or a support Fragment.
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

public final class GroupNoticeActivity_
    extends GroupNoticeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extras key shared by injectExtras_ and IntentBuilder_.groupId. Both sides must use the same
     * string.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind the BeanHolder get and put calls, keyed by class. getBean returns
     * null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in only around init_ and super.onCreate, so the
        // listener registration in init_ lands on it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after super.onCreate triggers onViewChanged and so onInit. By then the
        // preferences and groupId are already set.
        setContentView(R.layout.activity_group_notice);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller expects the wrong view type, a ClassCastException is
        // thrown at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        // Registers this activity on whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs onViewChanged, which rebinds the views and calls onInit
        // again, so it starts another load.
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

    public static GroupNoticeActivity_.IntentBuilder_ intent(Context context) {
        return new GroupNoticeActivity_.IntentBuilder_(context);
    }

    public static GroupNoticeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupNoticeActivity_.IntentBuilder_(supportFragment);
    }

    public static GroupNoticeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupNoticeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRefreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.empty);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // A layout without iv_back simply gets no back handler.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        // onInit runs last, after every field it reads has been bound.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // If there are no extras or no groupId key, groupId keeps its current value, which is 0 on
        // first creation.
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getInt(GROUP_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so groupId follows the newest intent. This alone does not reload the
        // list.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable error) {
        // Posts the parent's showError to the UI thread with no delay, so it may be called from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNoticeActivity_.super.showError(error);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupNoticeActivity_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these two fields, and that choice decides how
         * startForResult launches.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupNoticeActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupNoticeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupNoticeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support Fragment first, then platform Fragment, then an Activity
            // context. Any other Context uses plain startActivity, so requestCode has no effect
            // there. The support-Fragment branch passes no options bundle.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GroupNoticeActivity_.IntentBuilder_ groupId(int groupId) {
            // Stores groupId as an int extra, which matches the getInt read in injectExtras_.
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

    }

}
