/*
 * A LoginExActivity subclass that wires the annotation-driven parts: it creates the preferences
 * object, copies intent extras into the account, password and isFirstLaunch fields, inflates
 * activity_login_ex, binds views and click listeners, and finally calls onInit. The order in
 * onCreate matters. init_ registers this activity as a view-change listener before super.onCreate,
 * and the later setContentView fires onViewChanged, so the views exist before onInit runs. The
 * nested IntentBuilder_ starts the screen from a context, a framework fragment or a support
 * fragment, and a map stores beans by class.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public final class LoginExActivity_
    extends LoginExActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the IntentBuilder_ setters and injectExtras_; both sides must use the same
     * key for an extra to reach its field.
     */
    public final static String IS_FIRST_LAUNCH_EXTRA = "isFirstLaunch";
    public final static String ACCOUNT_EXTRA = "account";
    public final static String PASSWORD_EXTRA = "password";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ and super.onCreate run, so the listener
        // registration in init_ attaches to it, and then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override notifies this activity's own notifier, which calls
        // onViewChanged and so binds views and runs onInit.
        setContentView(R.layout.activity_login_ex);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies, so views are rebound whichever overload is used.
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

    public static LoginExActivity_ .IntentBuilder_ intent(Context context) {
        return new LoginExActivity_ .IntentBuilder_(context);
    }

    public static LoginExActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new LoginExActivity_ .IntentBuilder_(supportFragment);
    }

    public static LoginExActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LoginExActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >
    T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >
    void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds the three view fields, then attaches a listener to each view that exists in the
     * layout; a missing id is skipped by its null check. iv_back calls ivBack from the parent
     * hierarchy, and the other five views route to onviewClick. onInit is called last, after all
     * bindings are in place.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mAppIcon = hasViews.internalFindViewById(R.id.iv_icon);
        mTabLayout = hasViews.internalFindViewById(R.id.tabLayout);
        mViewPager = hasViews.internalFindViewById(R.id.viewPager);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_login_btn = hasViews.internalFindViewById(R.id.login_btn);
        View view_tv_psw = hasViews.internalFindViewById(R.id.tv_psw);
        View view_tv_activate = hasViews.internalFindViewById(R.id.tv_activate);
        View view_tv_regist = hasViews.internalFindViewById(R.id.tv_regist);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginExActivity_.this.ivBack();
                }
            }
            );
        }
        if (view_login_btn!= null) {
            view_login_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginExActivity_.this.onviewClick(view);
                }
            }
            );
        }
        if (view_tv_psw!= null) {
            view_tv_psw.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginExActivity_.this.onviewClick(view);
                }
            }
            );
        }
        if (view_tv_activate!= null) {
            view_tv_activate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginExActivity_.this.onviewClick(view);
                }
            }
            );
        }
        if (view_tv_regist!= null) {
            view_tv_regist.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginExActivity_.this.onviewClick(view);
                }
            }
            );
        }
        if (mAppIcon!= null) {
            mAppIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginExActivity_.this.onviewClick(view);
                }
            }
            );
        }
        onInit();
    }

    /**
     * A field is overwritten only when its key is present, so absent keys keep the defaults (""
     * for account and password, false for isFirstLaunch). A key that is present with a null string
     * sets the field to null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_FIRST_LAUNCH_EXTRA)) {
                isFirstLaunch = extras_.getBoolean(IS_FIRST_LAUNCH_EXTRA);
            }
            if (extras_.containsKey(ACCOUNT_EXTRA)) {
                account = extras_.getString(ACCOUNT_EXTRA);
            }
            if (extras_.containsKey(PASSWORD_EXTRA)) {
                password = extras_.getString(PASSWORD_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras so the fields follow a replaced intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the parent's showError to the UI thread with no delay, so callers on any thread can
     * use it.
     */
    @Override
    public void showError(final Throwable e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginExActivity_.super.showError(e);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginExActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginExActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginExActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginExActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the framework fragment, then an Activity context;
         * only these three paths can deliver a result. A non-Activity context just starts the
         * activity and the request code is dropped. The support-fragment path passes no options
         * bundle.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public LoginExActivity_ .IntentBuilder_ isFirstLaunch(boolean isFirstLaunch) {
            return super.extra(IS_FIRST_LAUNCH_EXTRA, isFirstLaunch);
        }

        public LoginExActivity_ .IntentBuilder_ account(String account) {
            return super.extra(ACCOUNT_EXTRA, account);
        }

        public LoginExActivity_ .IntentBuilder_ password(String password) {
            return super.extra(PASSWORD_EXTRA, password);
        }

    }

}
