/*
 * Extends GroupRescueListActivity with its setup. onCreate makes a fresh notifier current, builds
 * the login preferences and registers for view notifications, runs the base onCreate, restores the
 * previous notifier and then sets activity_group_rescue_list. Setting the layout notifies
 * onViewChanged, which binds the title, list, empty-view and refresh-frame fields, attaches click
 * handlers and finally calls onInit, which needs those fields. showError is moved onto the main
 * thread, and IntentBuilder_ builds and starts the launching Intent from a Context or from either
 * kind of Fragment. This activity reads no extras.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

public final class GroupRescueListActivity_ extends GroupRescueListActivity implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance and current only while super.onCreate runs, so the registration in
     * init_ attaches here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder with one bean per class; a later putBean for the same class
     * replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is put back after super.onCreate, so later listener registrations
        // go to the notifier that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged and then onInit, so the first data load starts here,
        // after the base onCreate.
        setContentView(R.layout.activity_group_rescue_list);
    }

    @Override
    public<T extends View>T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type fails at the caller with ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set before super.onCreate, and onInit later reads it through loadData.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so a repeated setContentView rebinds the fields and calls onInit
        // again, which starts another load.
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

    public static GroupRescueListActivity_.IntentBuilder_ intent(Context context) {
        return new GroupRescueListActivity_.IntentBuilder_(context);
    }

    public static GroupRescueListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GroupRescueListActivity_.IntentBuilder_(supportFragment);
    }

    public static GroupRescueListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new GroupRescueListActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was put for that class.
        return ((T) beans.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned first because onInit, called at the end, uses all of them.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tv_right_title = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mEmpty = hasViews.internalFindViewById(R.id.empty);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        // Two listeners are set on the same view, and setOnClickListener keeps only the last one,
        // so a back tap goes to onClickView, which finishes the activity for iv_back.
        View view_ = hasViews.internalFindViewById(R.id.iv_back);
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    ivBack();
                }
            });
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    onClickView(view_);
                }
            });
        }
        // The title-bar action goes to the same onClickView, which tells the two views apart by
        // id.
        if (tv_right_title!= null) {
            tv_right_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // onInit runs after every field and listener is in place.
        onInit();
    }

    @Override
    public
    void showError(final Throwable t) {
        // Posts the base error handling to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupRescueListActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Remembers which caller it came from, so startForResult can send the result back to that
     * caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupRescueListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupRescueListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's Activity becomes the builder's Context.
            super(fragment.getActivity(), GroupRescueListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupRescueListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment, then the platform fragment, then an Activity context. A
            // non-Activity context uses startActivity, so no result is returned.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
            // Returns a PostActivityStarter for the same context.
            return new PostActivityStarter(context);
        }

    }

}
