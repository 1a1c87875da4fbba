/*
 * Subclass that wires CommentListActivity to its layout, preferences and launch intents. onCreate
 * installs this instance's view-change notifier around init_ and super.onCreate, so the listener
 * registration in init_ lands on onViewChangedNotifier_; the previous notifier is then restored
 * and the layout is set. Each setContentView override fires that notifier, which calls
 * onViewChanged to bind mRecyclerView and the back button and then run initView. IntentBuilder_
 * starts the screen from a Context or from either fragment type, and showError is re-posted to the
 * UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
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

public final class CommentListActivity_
    extends CommentListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = (new HashMap<Class<?>, Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate keeps registrations made during
        // init_ on this activity's notifier and on no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent's onCreate triggers notifyViewChanged, so
        // onViewChanged and initView run once the parent has finished its own setup.
        setContentView(R.layout.activity_comment_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type must match the real view, or a
        // ClassCastException follows where the result is assigned.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is assigned here, before super.onCreate runs, so it is ready before any load
        // reads the session id.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds the views and calls initView again through onViewChanged.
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

    public static CommentListActivity_.IntentBuilder_ intent(Context context) {
        return new CommentListActivity_.IntentBuilder_(context);
    }

    public static CommentListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CommentListActivity_.IntentBuilder_(supportFragment);
    }

    public static CommentListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CommentListActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks this id, mRecyclerView stays null and initView then fails when it
        // sets the layout manager.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back button is optional in the layout; without it, no click handler is attached.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }

            );
        }
        // initView runs last, so mRecyclerView is already bound when it is used.
        initView();
    }

        @Override
public void showError(final Throwable e) {
    {
        // Posts the parent's showError to the UI thread with zero delay, so it can be called from
        // a background thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommentListActivity_.super.showError(e);
            }
        }
        , 0);
    }
}

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommentListActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CommentListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the Context, and the fragment is kept so that a
            // result is delivered back to it.
            super(fragment.getActivity(), CommentListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommentListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context; a plain Context cannot receive a result, so it only starts the activity
            // without a request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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
