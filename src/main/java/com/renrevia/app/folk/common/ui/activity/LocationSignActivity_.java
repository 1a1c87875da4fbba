/*
 * Extends LocationSignActivity using AndroidAnnotations: it injects the login preferences, binds
 * the view fields and click handlers, moves showError onto the UI thread and offers an intent
 * builder for opening the screen. onCreate installs its own OnViewChangedNotifier and registers
 * itself before calling the parent's onCreate, so the parent's setContentView fires
 * notifyViewChanged, which runs onViewChanged and fills the fields the parent uses right
 * afterwards. The previous notifier is put back once the parent's onCreate returns.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class LocationSignActivity_
    extends LocationSignActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier ties the registration made in init_ to this instance; the old
        // notifier is restored after super.onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set before super.onCreate because the parent's getSignData reads the session
        // id from it during onCreate.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners after the layout is set, which is what
        // triggers onViewChanged and the field binding.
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

    public static LocationSignActivity_.IntentBuilder_ intent(Context context) {
        return new LocationSignActivity_.IntentBuilder_(context);
    }

    public static LocationSignActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LocationSignActivity_.IntentBuilder_(fragment);
    }

    public static LocationSignActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LocationSignActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Beans are stored by class; a class that was never put returns null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_data = ((TextView) hasViews.internalFindViewById(R.id.tv_data));
        tv_clock = ((TextView) hasViews.internalFindViewById(R.id.tv_clock));
        tv_location = ((TextView) hasViews.internalFindViewById(R.id.tv_location));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        // The pull-to-refresh scroll view is found under the id lv_sign.
        PTSV_noteList = ((PullToRefreshScrollView) hasViews.internalFindViewById(R.id.lv_sign));
        ll_bottom = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom));
        iv_clockMin = ((ImageView) hasViews.internalFindViewById(R.id.iv_clockMin));
        ll_back = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_back));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_sign = hasViews.internalFindViewById(R.id.tv_sign);
        // Listeners are attached only when the view exists in the layout; iv_back calls ivBack and
        // tv_sign calls ViewClick.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (view_tv_sign!= null) {
            view_tv_sign.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewClick(view);
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the UI thread with no delay, so it runs there whichever
        // thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LocationSignActivity_.super.showError(e);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LocationSignActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LocationSignActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // A fragment-based builder uses the fragment's activity as the context for the intent.
            super(fragment.getActivity(), LocationSignActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LocationSignActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context;
            // any other Context cannot return a result, so it falls back to startActivity and the
            // request code goes unused.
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
