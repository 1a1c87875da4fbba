/*
 * Subclass of FriendApplyListActivity that binds the list screen through AndroidAnnotations.
 * onCreate installs this activity's notifier, runs init_ to set myPrefs and register for view
 * callbacks, then sets the layout, which fires onViewChanged. onViewChanged fills mLv and
 * mEmptyView and attaches the back handler before calling onInit, the order the base class needs
 * because onInit dereferences mLv. Unlike the details screen, it reads no intent extras, and its
 * IntentBuilder_ has no extra setters.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

public final class FriendApplyListActivity_ extends FriendApplyListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current static one so init_ registers with it; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier and so runs onViewChanged and onInit. Because
        // onResume follows onCreate, the base class's list query finds its adapter already built.
        setContentView(R.layout.activity_group_add_friend_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong expected type fails at the caller's assignment, and an id absent
        // from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class can read the session id from it in its
        // requests.
        super.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView repeats the binding and calls onInit again, which builds a new
        // adapter over the same mDataSet.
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
     * Static entry points; the fragment forms route the start through the fragment so a result
     * returns there.
     */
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
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never put.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast throws if the id maps to a view of another type. onInit needs mLv non-null, so
        // the layout must contain this id.
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        // replaces the listener set just above
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Called last, after mLv and mEmptyView are set.
        onInit();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the base showError to the main thread with an empty task id and no delay, so
        // background callers can report errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendApplyListActivity_.super.showError(e);
            }
        }, 0L);
    }

    /**
     * Builds the Intent for this activity; the list screen takes no extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FriendApplyListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FriendApplyListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendApplyListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in this order: support fragment, platform fragment, Activity
            // context, then a plain startActivity, which drops requestCode so no result comes
            // back.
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
