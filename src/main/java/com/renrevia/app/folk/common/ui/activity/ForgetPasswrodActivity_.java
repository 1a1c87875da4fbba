/*
 * Subclass of ForgetPasswrodActivity that binds its view fields and click listeners through
 * AndroidAnnotations' OnViewChangedNotifier and provides intent builders for starting it. On
 * creation it registers itself with its own notifier before the base onCreate runs. That
 * registration means the base class's setContentView call triggers onViewChanged, which looks up
 * the views, wires clicks to onClickView or ivBack, and finally calls onInitView. It also moves
 * showError onto the UI thread and keeps a per-activity bean map.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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

public final class ForgetPasswrodActivity_
    extends ForgetPasswrodActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier; every setContentView overload reports to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own so that the registration
        // in init_ lands on it. The previous notifier is restored after super.onCreate so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must come before super.onCreate because the base onCreate calls setContentView and
        // then uses sd_btn. sd_btn is only non-null once onViewChanged has run for the listener
        // registered here.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a view of the wrong type surfaces as a ClassCastException
        // at the caller's cast in onViewChanged.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are created before the base onCreate runs, so myPrefs can be used from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set lets onViewChanged find the inflated views; each
        // overload does the same, so binding happens whichever form is called.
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
     * Entry points for starting this screen from a Context or from either fragment type; the
     * fragment variants start it through the fragment, so results return there.
     */
    public static ForgetPasswrodActivity_.IntentBuilder_ intent(Context context) {
        return new ForgetPasswrodActivity_.IntentBuilder_(context);
    }

    public static ForgetPasswrodActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ForgetPasswrodActivity_.IntentBuilder_(fragment);
    }

    public static ForgetPasswrodActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ForgetPasswrodActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound first so that onInitView, called at the end, can attach listeners to
        // them; views absent from the layout come back null.
        sd_btn = ((SDSendValidateButton) hasViews.internalFindViewById(R.id.sd_btn));
        mEtPhone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        mEtPwd2 = ((EditText) hasViews.internalFindViewById(R.id.et_psw2));
        mEtPwd = ((EditText) hasViews.internalFindViewById(R.id.et_psw));
        mClearPhone = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_phone));
        mClearPwd = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_pwd));
        mClearPwd2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_pwd_2));
        et_code = ((EditText) hasViews.internalFindViewById(R.id.et_code));
        // Back and confirm are needed only as click targets, so they are held in locals rather
        // than fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        // Each listener is attached only if its view exists in the layout, so a missing view is
        // skipped instead of throwing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPasswrodActivity_.this.ivBack();
                }

            }
            );
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPasswrodActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mClearPhone!= null) {
            mClearPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPasswrodActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mClearPwd!= null) {
            mClearPwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPasswrodActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mClearPwd2!= null) {
            mClearPwd2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgetPasswrodActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last, after every field and click listener is in place.
        onInitView();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the base showError on the UI thread with zero delay, so it can be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgetPasswrodActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Per-activity storage keyed by class: getBean returns null for a class never put, and a
     * second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ForgetPasswrodActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor was used; startForResult
         * checks them to decide who starts the activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgetPasswrodActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context.
            super(fragment.getActivity(), ForgetPasswrodActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ForgetPasswrodActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then an Activity context; a
            // plain Context cannot receive results, so it just starts the activity and leaves the
            // request code unused.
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
