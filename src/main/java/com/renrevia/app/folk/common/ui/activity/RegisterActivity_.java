/*
 * Extends RegisterActivity to create the login preferences, find each view by id, attach the click
 * listeners, and provide a builder for the Intent that starts this screen. onCreate installs this
 * instance's OnViewChangedNotifier for the length of super.onCreate, so the listener registered in
 * init_ lands on it. Each setContentView override then calls notifyViewChanged, which runs
 * onViewChanged and fills the parent's view fields. Because of that order,
 * RegisterActivity.onCreate can use its views straight after setContentView.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.SDSendValidateButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_ extends RegisterActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class through putBean and read back by getBean; a class that was never put
     * returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * Each overload returns a builder aimed at RegisterActivity_. The fragment forms take their
     * context from the fragment's activity.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    /**
     * Runs before super.onCreate so myPrefs exists during the parent's onCreate.
     * registerOnViewChangedListener adds this to whatever notifier is current, which onCreate has
     * just set to onViewChangedNotifier_.
     */
    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public <T> T getBean(Class<T> beanClass)
    {
        return (T)beans_.get(beanClass);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return (T)findViewById(i);
    }

    public void onCreate(Bundle bundle)
    {
        // Keeps the notifier that was current before so it can be put back after super.onCreate
        // returns.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        // Restores that notifier so later registrations elsewhere do not land on this screen's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    /**
     * Any lookup returns null if the layout lacks that id, and a listener is attached only to
     * views that were found. The back view goes to ivBack, the register button goes to
     * onRegisterClick, and all the others go to onViewClick, which matches on the same ids.
     */
    public void onViewChanged(HasViews hasviews)
    {
        sd_btn = (SDSendValidateButton)hasviews.internalFindViewById(R.id.sd_btn);
        et_phone = (EditText)hasviews.internalFindViewById(R.id.et_phone);
        et_code = (EditText)hasviews.internalFindViewById(R.id.et_code);
        et_psw = (EditText)hasviews.internalFindViewById(R.id.et_psw);
        et_psw2 = (EditText)hasviews.internalFindViewById(R.id.et_psw2);
        et_name = (EditText)hasviews.internalFindViewById(R.id.et_name);
        tvAddress = (TextView)hasviews.internalFindViewById(R.id.tv_address);
        iv_checker = (ImageView)hasviews.internalFindViewById(R.id.iv_checker);
        tv_agreement = (TextView)hasviews.internalFindViewById(R.id.tv_agreement);
        mClearPhone = (ImageView)hasviews.internalFindViewById(R.id.iv_clear_phone);
        mClearPwd = (ImageView)hasviews.internalFindViewById(R.id.iv_clear_pwd);
        mClearPwd2 = (ImageView)hasviews.internalFindViewById(R.id.iv_clear_pwd_2);
        mClearName = (ImageView)hasviews.internalFindViewById(R.id.iv_clear_name);
        mTvRegister = (TextView)hasviews.internalFindViewById(R.id.tv_regist);
        View view_iv_back = hasviews.internalFindViewById(R.id.iv_back);
        View view_ll_checker = hasviews.internalFindViewById(R.id.ll_checker);
        View view_ll_select_address = hasviews.internalFindViewById(R.id.ll_select_address);
        if (view_iv_back != null)
        {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    RegisterActivity_.this.ivBack();
                }
            });
        }
        if (tv_agreement != null)
        {
            tv_agreement.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    RegisterActivity_.this.onViewClick(view);
                }
            });
        }
        if (view_ll_checker != null)
        {
            view_ll_checker.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    RegisterActivity_.this.onViewClick(view);
                }
            });
        }
        if (view_ll_select_address != null)
        {
            view_ll_select_address.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    RegisterActivity_.this.onViewClick(view);
                }
            });
        }
        if (mClearPhone != null)
        {
            mClearPhone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    RegisterActivity_.this.onViewClick(view);
                }
            });
        }
        if (mClearPwd != null)
        {
            mClearPwd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    RegisterActivity_.this.onViewClick(view);
                }
            });
        }
        if (mClearPwd2 != null)
        {
            mClearPwd2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    RegisterActivity_.this.onViewClick(view);
                }
            });
        }
        if (mClearName != null)
        {
            mClearName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    RegisterActivity_.this.onViewClick(view);
                }
            });
        }
        if (mTvRegister != null)
        {
            mTvRegister.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    RegisterActivity_.this.onRegisterClick();
                }
            });
        }
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Triggers onViewChanged, which assigns the view fields before the parent's onCreate
        // continues.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T> void putBean(Class<T> beanClass, T t)
    {
        beans_.put(beanClass, t);
    }

    /**
     * Posts the parent's showError to the UI thread with no delay, so callers on a background
     * thread still show the error on the main thread.
     */
    public void showError(final Throwable e)
    {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterActivity_.super.showError(e);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        /**
         * A support fragment is used first, then a platform fragment, then an Activity context.
         * Any other context starts the screen with plain startActivity, so no result can come
         * back.
         */
        public PostActivityStarter startForResult(int requestCode)
        {
            if (fragmentSupport != null)
            {
                fragmentSupport.startActivityForResult(intent, requestCode);
                return new PostActivityStarter(context);
            }
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment)
        {
            super(fragment.getActivity(), RegisterActivity_.class);
            // Kept so startForResult delivers the result to this fragment rather than to its
            // activity.
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport = fragment;
        }
    }

}
