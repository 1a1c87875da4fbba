/*
 * Performs what the annotations on MomentPermissionPickerActivity ask for: it reads the three
 * extras into their fields, binds the list and the confirm text with their click handlers, and
 * then calls initView. The order lies in onCreate: this instance's notifier is swapped in so that
 * init_ registers the activity with it and injects the extras, super.onCreate runs, the previous
 * notifier comes back, and setContentView fires notifyViewChanged, which reaches onViewChanged.
 * IntentBuilder_ lets callers start the picker with those extras from an Activity, a platform
 * Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MomentPermissionPickerActivity_
    extends MomentPermissionPickerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key names equal the field names; the builder writes them and injectExtras_ reads the same
     * constants.
     */
    public final static String SELECTED_GROUPS_EXTRA = "selectedGroups";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; nothing in these files puts a bean into it.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    public final static String SELECTED_FRIENDS_EXTRA = "selectedFriends";
    public final static String ACCESS_LIMIT_EXTRA = "accessLimit";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier sets the static current notifier, so the registration in init_ attaches
        // this activity to onViewChangedNotifier_ rather than to another one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views and initView become ready only here, after the overrides below notify the
        // listener.
        setContentView(R.layout.activity_moment_permission);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong view type shows up as a ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload notifies after setting content, so setting a layout again rebinds the
        // views and runs initView again.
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

    public static MomentPermissionPickerActivity_.IntentBuilder_ intent(Context context) {
        return new MomentPermissionPickerActivity_.IntentBuilder_(context);
    }

    public static MomentPermissionPickerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MomentPermissionPickerActivity_.IntentBuilder_(fragment);
    }

    public static MomentPermissionPickerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MomentPermissionPickerActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null, and each listener below is attached only when its view was
        // found.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        mTvRightTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MomentPermissionPickerActivity_.this.ivBack();
                    }

                }
                );
            }
        }
        if (mTvRightTitle!= null) {
            mTvRightTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentPermissionPickerActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last so that mRecyclerView and mTvRightTitle are assigned before initView uses
        // them.
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Only keys that are present overwrite fields; otherwise the lists stay null and
        // accessLimit stays 0, which means the first option.
        if (extras_ != null) {
            if (extras_.containsKey(SELECTED_GROUPS_EXTRA)) {
                selectedGroups = ((ArrayList<GroupListBean.BaseListBean> ) extras_.getSerializable(SELECTED_GROUPS_EXTRA));
            }
            if (extras_.containsKey(SELECTED_FRIENDS_EXTRA)) {
                selectedFriends = extras_.getParcelableArrayList(SELECTED_FRIENDS_EXTRA);
            }
            if (extras_.containsKey(ACCESS_LIMIT_EXTRA)) {
                accessLimit = extras_.getInt(ACCESS_LIMIT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras for the new intent but does not run initView, so the rows built
        // earlier do not change.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent showError onto the UI thread with an empty id and no delay, so it may
        // be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MomentPermissionPickerActivity_.super.showError(e);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MomentPermissionPickerActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set by the constructors; startForResult prefers the support
         * fragment, then the platform fragment, then the context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MomentPermissionPickerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MomentPermissionPickerActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MomentPermissionPickerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so it falls
                        // back to a plain start and the request code is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching key and returns the builder for
         * chaining.
         */
        public MomentPermissionPickerActivity_.IntentBuilder_ selectedGroups(ArrayList<GroupListBean.BaseListBean> selectedGroups) {
            return super.extra(SELECTED_GROUPS_EXTRA, selectedGroups);
        }

        public MomentPermissionPickerActivity_.IntentBuilder_ selectedFriends(ArrayList<FrindListBean.ListBean> selectedFriends) {
            return super.extra(SELECTED_FRIENDS_EXTRA, selectedFriends);
        }

        public MomentPermissionPickerActivity_.IntentBuilder_ accessLimit(int accessLimit) {
            return super.extra(ACCESS_LIMIT_EXTRA, accessLimit);
        }

    }

}
