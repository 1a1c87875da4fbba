/*
 * Extends PersonalInfoActivity_1 to bind ivAvatar, tvUsername and tvPhone, hook the back, avatar
 * and username rows to ivBack and onViewClick, supply the login preferences, post showError to the
 * UI thread and build intents for this screen. onCreate makes its own notifier current, and init_
 * registers the activity with that notifier. The setContentView call in
 * PersonalInfoActivity_1.onCreate therefore fires onViewChanged and fills the views before
 * getPersonInfo is sent. The previous notifier is restored afterwards.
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

public final class PersonalInfoActivity_1_
    extends PersonalInfoActivity_1
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notified by each setContentView override so onViewChanged rebinds the views to the new
     * content.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store for getBean and putBean; a class maps to at most one bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before init_, which registers this activity with whichever notifier is
        // current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong expected type fails with ClassCastException at the assignment,
        // and an absent id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate, whose getPersonInfo call reads the user id and session id
        // from these preferences.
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

    public static PersonalInfoActivity_1_.IntentBuilder_ intent(Context context) {
        return new PersonalInfoActivity_1_.IntentBuilder_(context);
    }

    public static PersonalInfoActivity_1_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PersonalInfoActivity_1_.IntentBuilder_(fragment);
    }

    public static PersonalInfoActivity_1_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PersonalInfoActivity_1_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that putBean never stored.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves that field null.
        ivAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        tvUsername = ((TextView) hasViews.internalFindViewById(R.id.tv_username));
        tvPhone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_avatar = hasViews.internalFindViewById(R.id.ll_avatar);
        View view_ll_username = hasViews.internalFindViewById(R.id.ll_username);
        // Listeners are attached only to views that exist; ll_avatar and ll_username both call
        // onViewClick, which branches on the view's id.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_1_.this.ivBack();
                }

            }
            );
        }
        if (view_ll_avatar!= null) {
            view_ll_avatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_1_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_username!= null) {
            view_ll_username.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_1_.this.onViewClick(view);
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable t) {
        // With an empty id and zero delay, the superclass showError runs on the UI thread as soon
        // as possible, whichever thread called this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call avoids re-entering this override.
                PersonalInfoActivity_1_.super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Builds the intent for this screen; when built from a fragment, startForResult starts from
     * that fragment so the result is delivered to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonalInfoActivity_1_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonalInfoActivity_1_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PersonalInfoActivity_1_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PersonalInfoActivity_1_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first (without lastOptions), then the framework fragment,
            // then an Activity context; any other Context starts without a result and ignores
            // requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }  else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }  else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }  else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain calls after the start.
            return new PostActivityStarter(context);
        }

    }

}
