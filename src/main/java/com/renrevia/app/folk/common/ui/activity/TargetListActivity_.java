/*
 * Subclass of TargetListActivity that fills its preferences, intent extras, views and click
 * handlers, plus a builder that launches it with those extras. onCreate makes this instance's
 * notifier current and runs init_, which creates myPrefs, registers this activity for view changes
 * and copies isNotice, regions, admins and users out of the intent. All of that happens before
 * super.onCreate. Each setContentView overload then fires the notifier, whose callback
 * onViewChanged binds the tab container, list and confirm view, attaches click handlers and ends
 * by calling init(). IntentBuilder_ writes the same extra keys that injectExtras_ reads.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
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

public final class TargetListActivity_
  extends TargetListActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onCreate makes it the current notifier only while init_ and
     * super.onCreate run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing a key on only one side silently drops that value.
     */
    public final static String ADMINS_EXTRA = "admins";
    public final static String IS_NOTICE_EXTRA = "isNotice";
    public final static String REGIONS_EXTRA = "regions";
    public final static String USERS_EXTRA = "users";
    /**
     * Backs getBean and putBean, keyed by class, so there is one bean per type and a second
     * putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registerOnViewChangedListener call inside init_ attaches to whichever notifier is
        // current, so this one is swapped in first and the previous one is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first so that myPrefs and the extra fields are already set when the
        // superclass onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the overridden setContentView this binds the views and runs init(), so the
        // screen is ready when onCreate returns.
        setContentView(R.layout.activity_choose_receiver);
    }

    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // Unchecked cast: returns null when the id is absent, and a mismatched view type surfaces
        // as a ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every overload notifies only after the superclass has installed the layout, so lookups in
     * onViewChanged see the new views; setting content again re-binds the fields and calls init()
     * again.
     */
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
     * Typical use: intent(ctx).isNotice(true).users(list).startForResult(1).
     */
    public static TargetListActivity_.IntentBuilder_ intent(Context context) {
        return new TargetListActivity_.IntentBuilder_(context);
    }

    public static TargetListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new TargetListActivity_.IntentBuilder_(supportFragment);
    }

    public static TargetListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new TargetListActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanName) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanName));
    }

    @Override
    public<T> void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, which is why the listeners below are attached only
        // after a null check.
        mTabContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_tab));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mTvConfirm = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TargetListActivity_.this.ivBack();
                }
            });
        }
        if (mTvConfirm!= null) {
            mTvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TargetListActivity_.this.onClickView(view);
                }
            });
        }
        // Called last so init() sees every bound field.
        init();
    }

    private void injectExtras_() {
        // Only keys that are present are copied, so a missing key leaves the field at its current
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_NOTICE_EXTRA)) {
                isNotice = extras_.getBoolean(IS_NOTICE_EXTRA);
            }
            if (extras_.containsKey(REGIONS_EXTRA)) {
                regions = extras_.getParcelableArrayList(REGIONS_EXTRA);
            }
            if (extras_.containsKey(ADMINS_EXTRA)) {
                admins = extras_.getParcelableArrayList(ADMINS_EXTRA);
            }
            if (extras_.containsKey(USERS_EXTRA)) {
                users = extras_.getParcelableArrayList(USERS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects the extras so values from a new intent replace the old ones; keys the new
        // intent lacks keep their previous values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the superclass call to the UI thread with no delay, so showError may be called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TargetListActivity_.super.showError(e);
            }
        }, 0);
    }

    public static class IntentBuilder_
      extends ActivityIntentBuilder<TargetListActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TargetListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's context.
            super(fragment.getActivity(), TargetListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TargetListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order: the support fragment, then the platform fragment, then an Activity
            // context; the result goes back to whichever of these started the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is ignored here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public TargetListActivity_.IntentBuilder_ isNotice(boolean isNotice) {
            // Writes under the key injectExtras_ reads and returns the builder for chaining.
            return super.extra(IS_NOTICE_EXTRA, isNotice);
        }

        public TargetListActivity_.IntentBuilder_ regions(ArrayList<TaskMgrTarget> regions) {
            return super.extra(REGIONS_EXTRA, regions);
        }

        public TargetListActivity_.IntentBuilder_ admins(ArrayList<TaskMgrTarget> admins) {
            return super.extra(ADMINS_EXTRA, admins);
        }

        public TargetListActivity_.IntentBuilder_ users(ArrayList<TaskMgrTarget> users) {
            return super.extra(USERS_EXTRA, users);
        }

    }

}
