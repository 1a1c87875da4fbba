/*
 * Binds SariHandsUpActivity's views and click listeners. onCreate makes this instance's notifier
 * current, init_ creates the login preferences and registers the activity as a listener, and only
 * then runs the base onCreate. That base method calls setContentView, which this class overrides
 * to notify the listener, so onViewChanged binds the fields before the base onInit uses them and
 * before fetch reads the session id. The previous notifier is restored after the base onCreate
 * returns. Static intent builders start the screen from a context, a platform fragment or a
 * support fragment.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

public final class SariHandsUpActivity_ extends SariHandsUpActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_ so that the listener registration lands in this
        // activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // setContentView, onViewChanged, onInit and initRefresh all run inside this call, while
        // the swapped notifier is still current.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before the base onCreate, because onInit calls fetch, which reads the
        // session id from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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

    public static SariHandsUpActivity_.IntentBuilder_ intent(Context context) {
        return new SariHandsUpActivity_.IntentBuilder_(context);
    }

    public static SariHandsUpActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SariHandsUpActivity_.IntentBuilder_(fragment);
    }

    public static SariHandsUpActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SariHandsUpActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Beans keyed by class; a class never put yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The received-reports row field is bound to the rl_receive id; mPtrFrame is not bound
        // here and is looked up by the base onInit instead.
        rl_receive_hands_up = hasViews.internalFindViewById(R.id.rl_receive);
        tv_content = hasViews.internalFindViewById(R.id.tv_content);
        tv_red_dot1 = hasViews.internalFindViewById(R.id.tv_red_dot1);
        tv_red_dot2 = hasViews.internalFindViewById(R.id.tv_red_dot2);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_rl_online = hasViews.internalFindViewById(R.id.rl_online);
        View view_rl_phone = hasViews.internalFindViewById(R.id.rl_phone);
        View view_tv_my_hands_up = hasViews.internalFindViewById(R.id.tv_my_hands_up);
        View view_tv_receive_hands_up = hasViews.internalFindViewById(R.id.tv_receive_hands_up);
        // Each listener is attached only when the layout contains that view; a missing id leaves
        // the view without a click handler instead of failing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        // The four content click targets all go to onClickView, which tells them apart by view id.
        if (view_rl_online!= null) {
            view_rl_online.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_rl_phone!= null) {
            view_rl_phone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_my_hands_up!= null) {
            view_tv_my_hands_up.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_receive_hands_up!= null) {
            view_tv_receive_hands_up.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base showError to the UI thread with no delay, so it may be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SariHandsUpActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SariHandsUpActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SariHandsUpActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SariHandsUpActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), SariHandsUpActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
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
