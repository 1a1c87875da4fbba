/*
 * Concrete activity that binds WorkGroupCreateActivity's views and click handlers and supplies its
 * intent builder. onCreate installs its own view-change notifier so that init_ registers this
 * activity on it. The notifier is restored afterwards, and the layout is set last. Each
 * setContentView then fires onViewChanged, which looks up the views, wires their clicks to
 * onClickView and finally calls onInit. IntentBuilder_ starts this activity from a context, a
 * framework fragment or a support fragment.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public final class WorkGroupCreateActivity_ extends WorkGroupCreateActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Notifier that carries listeners registered during init_ and is told of every content view
     * change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class. getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach to this activity's notifier
        // rather than to whichever one was current. The previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier swap triggers onViewChanged, so the fields are
        // bound before onCreate returns.
        setContentView(R.layout.activity_create_work_group);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Creates the login preferences that submitGroup and addMembers read the session id from.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView overload notifies the listeners, so the views are bound again whichever
     * form is used.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids leave the fields null. Only the click wiring below is guarded against that;
        // the fields are used elsewhere without checks.
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        mEtName = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        tv_resigon = ((TextView) hasViews.internalFindViewById(R.id.tv_resigon));
        mEtBrief = ((EditText) hasViews.internalFindViewById(R.id.et_brief));
        tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        View view_iv_back= hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_open= hasViews.internalFindViewById(R.id.ll_open);
        View resigon_layout=hasViews.internalFindViewById(R.id.resigon_layout);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            // A second listener replaces the first, so a back tap goes through onClickView, which
            // finishes the activity.
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tv_confirm != null) {
            tv_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mIvAvatar != null) {
            mIvAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_ll_open != null) {
            view_ll_open.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (resigon_layout != null) {
            resigon_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last, once mEtName and mEtBrief have been looked up.
        onInit();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts the base showError onto the main thread with no delay, so callers on any thread
        // can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkGroupCreateActivity_ .super.showError(throwable);
            }

        }
        , 0L);
    }

    /**
     * Builds the launch intent for this activity. startForResult chooses the caller so that the
     * result reaches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WorkGroupCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WorkGroupCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkGroupCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority, then a framework fragment, then an Activity
            // context. Any other context can only start the activity, and no result comes back.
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
