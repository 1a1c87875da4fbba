/*
 * Subclass of OrganizationRuleActivity that fills in what the parent only declares: it injects the
 * prefs and the "title" extra, binds tv_title and the back view, and then calls onInit. onCreate
 * points the static notifier at this instance while init_ registers it, hands control to the
 * parent's onCreate, restores the old notifier and inflates activity_organization_rule. Each
 * setContentView overload notifies onViewChanged after inflating, so binding and onInit always
 * follow the content being set. IntentBuilder_ launches the screen with the title extra from a
 * context or from either kind of fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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

public final class OrganizationRuleActivity_
    extends OrganizationRuleActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and the builder's title method.
     */
    public static final String TITLE_EXTRA = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ lands on
        // it; the saved one is reinstated once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Title is injected before the parent's onCreate, ahead of any binding.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below notifies onViewChangedNotifier_ itself, so binding still happens
        // after the static notifier has been restored.
        setContentView(R.layout.activity_organization_rule);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // Cast is unchecked; a missing id gives null and a wrong type fails at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Assigns the inherited myPrefs before the parent's onCreate can use it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after inflating so onViewChanged can find the views; the other two overloads do
        // the same, so any new content rebinds and reruns onInit.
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
     * The fragment overloads let startForResult return the result to that fragment.
     */
    public static OrganizationRuleActivity_.IntentBuilder_ intent(Context context) {
        return new OrganizationRuleActivity_.IntentBuilder_(context);
    }

    public static OrganizationRuleActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new OrganizationRuleActivity_.IntentBuilder_(fragment);
    }

    public static OrganizationRuleActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OrganizationRuleActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No null check on mTvTitle, so onInit needs tv_title in the layout.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrganizationRuleActivity_.this.ivBack();
                }

            });
            // Replaces the ivBack listener just set, since a view holds one click listener; back
            // clicks go to onClickView and finish the screen.
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrganizationRuleActivity_.this.onClickView(view);
                }

            });
        }
        // Called once the title view is bound, so onInit can write the injected title.
        onInit();
    }

    private void injectExtras_() {
        // With no extras, title keeps its old value, null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes title from a new intent; the TextView only changes on the next onInit.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Defers the parent's error display to the UI thread with no delay, so it may be called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrganizationRuleActivity_.super.showError(t);
            }

        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrganizationRuleActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, OrganizationRuleActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), OrganizationRuleActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Needs an attached fragment, since the context is taken from getActivity().
            super(fragment.getActivity(), OrganizationRuleActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an activity context, so
            // the result reaches whoever started it; only the support path passes no options.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot get a result back, so the screen is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public OrganizationRuleActivity_.IntentBuilder_ title(String value) {
            // Writes the "title" extra that injectExtras_ reads in the started screen.
            return super.extra("title", value);
        }

    }

}
