/*
 * Hosts LiveHistoryActivity, filling its preference and view fields and hooking up click handlers
 * through AndroidAnnotations. onCreate installs this instance's notifier, runs init_ to create the
 * preferences and register for view changes, then runs the parent's onCreate. When the parent
 * calls setContentView, the override fires onViewChanged, which looks up the views. The nested
 * IntentBuilder_ starts this screen from a context, a platform fragment or a support fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveHistoryActivity_
    extends LiveHistoryActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onCreate makes it current so init_ registers this activity with it,
     * and setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> ,Object> beans_ = new HashMap();

    /**
     * init_ must run before super.onCreate: the parent calls setContentView there, and view
     * binding only happens if the listener is already registered. The previous notifier is
     * restored afterwards.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: a mismatched T fails where the result is assigned, and a missing id yields
     * null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    /**
     * Unlike activities that take extras, this one reads no extras from the intent.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Once the layout is inflated, the notify runs onViewChanged, which binds FB_pt, et_search and
     * tv_ok before the parent's initPullToRefreshView uses them.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LiveHistoryActivity_ .IntentBuilder_ intent(Context context) {
        return new LiveHistoryActivity_ .IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never put; putBean replaces any earlier bean of the same
     * class.
     */
    public<T >T getBean(Class<T> beanClazz) {
        return ((T) beans_ .get(beanClazz));
    }

    public<T >void putBean(Class<T> beanClazz, T bean) {
        beans_ .put(beanClazz, bean);
    }

    /**
     * The back icon calls ivBack and tv_ok calls onViewClick. A view missing from the layout
     * leaves its field null and gets no listener.
     */
    public void onViewChanged(HasViews hasViews) {
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        FB_pt = ((PullToRefreshScrollView) hasViews.internalFindViewById(R.id.FB_pt));
        tv_ok = ((TextView) hasViews.internalFindViewById(R.id.tv_ok));
        View vIvBack = hasViews.internalFindViewById(R.id.iv_back);
        if (vIvBack!= null) {
            vIvBack.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }
            }
            );
        }
        if (tv_ok!= null) {
            tv_ok.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }
            }
            );
        }
    }

    /**
     * Posts the parent's showError to the UI thread with no delay, so it can be called from a
     * network callback thread.
     */
    public void showError(final Throwable throwable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LiveHistoryActivity_ .super.showError(throwable);
            }
        }
        , 0);
    }

    /**
     * Keeps the launching fragment, if any, so a result goes back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LiveHistoryActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), LiveHistoryActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LiveHistoryActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * A plain Context uses startActivity, which ignores requestCode. The support-fragment path
         * does not pass lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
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
