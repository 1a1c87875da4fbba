/*
 * Extends GroupRecommendActivity with its setup. During onCreate it builds the login preferences,
 * registers for view notifications and reads the "groups" extra, then sets the
 * activity_interest_group layout. Each setContentView overload fires the notifier, which calls
 * onViewChanged to bind the grid, attach the back and submit click handlers and call initViews.
 * The nested IntentBuilder_ builds the launching Intent and carries the group list under the same
 * key that injectExtras_ reads.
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
import android.widget.GridView;

import com.renrevia.app.folk.common.R;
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

public final class GroupRecommendActivity_ extends GroupRecommendActivity implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.groups and injectExtras_; if it changes on only one side,
     * groups is never filled.
     */
    public static final String GROUPS_EXTRA = "groups";
    /**
     * Notifier owned by this instance; it is made current during onCreate so that the registration
     * in init_ attaches to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder with one bean per class; a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only registrations made in
        // between attach to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the extras are read in init_, so groups is already filled when
        // onViewChanged calls initViews.
        setContentView(R.layout.activity_interest_group);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are assigned before super.onCreate runs, so myPrefs is already set during
        // the base class's onCreate.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so views are bound whichever form is used; calling
        // setContentView again rebinds the views and runs initViews again.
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

    public static GroupRecommendActivity_.IntentBuilder_ intent(Context context) {
        return new GroupRecommendActivity_.IntentBuilder_(context);
    }

    public static GroupRecommendActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GroupRecommendActivity_.IntentBuilder_(supportFragment);
    }

    public static GroupRecommendActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new GroupRecommendActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class.
        return ((T) beans.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mGridView = ((GridView) hasViews.internalFindViewById(R.id.groupGrid));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_submit = hasViews.internalFindViewById(R.id.tv_submit);
        // Listeners are attached only when the view exists in the current layout.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        if (view_submit!= null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView();
                }
            });
        }
        // initViews runs last, after mGridView and the click handlers are in place.
        initViews();
    }

    private void injectExtras_() {
        // When there are no extras or the key is missing, groups keeps whatever value it already
        // had.
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            if (args_.containsKey("groups")) {
                groups = ((ArrayList) args_.getSerializable("groups"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so groups follows the replacement intent; the views are not rebound.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base error handling to the main thread with no delay, so showError can be
        // called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupRecommendActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Remembers which caller it was built from, so that startForResult can deliver the result back
     * to that same caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupRecommendActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupRecommendActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupRecommendActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupRecommendActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of checks: support fragment, then platform fragment, then an Activity context.
            // A non-Activity context falls back to startActivity, so requestCode is dropped and no
            // result comes back. The support-fragment path does not pass lastOptions.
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the list under "groups", which injectExtras_ reads back as a Serializable.
         */
        public GroupRecommendActivity_.IntentBuilder_ groups(ArrayList<GroupListBean.ListBean> groups) {
            return super.extra("groups", groups);
        }

    }

}
