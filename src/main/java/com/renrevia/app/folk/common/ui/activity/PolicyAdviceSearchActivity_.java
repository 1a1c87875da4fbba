/*
 * Adds AndroidAnnotations plumbing to the search screen. It reads moduleId from the launching
 * Intent, binds the ViewPager and back button once the layout is set, and then calls onInit. The
 * same onCreate order as the other screens applies: install the notifier, inject extras, run
 * super.onCreate, restore the notifier, then set the layout. IntentBuilder_ provides launch entry
 * points and the moduleId extra.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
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

public final class PolicyAdviceSearchActivity_
    extends PolicyAdviceSearchActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Must equal the key the moduleId setter writes; the base class forwards the value as the
     * fragment's "moduleId" argument.
     */
    public final static String MODULE_ID_EXTRA = "moduleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * moduleId is read before super.onCreate and before onInit, so the fragment arguments carry
     * the injected value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_policy_advice_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Runs while this activity's notifier is installed, so the listener registration lands on
        // it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static PolicyAdviceSearchActivity_ .IntentBuilder_ intent(Context context) {
        return new PolicyAdviceSearchActivity_ .IntentBuilder_(context);
    }

    public static PolicyAdviceSearchActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new PolicyAdviceSearchActivity_ .IntentBuilder_(fragment);
    }

    public static PolicyAdviceSearchActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new PolicyAdviceSearchActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Returns null for classes never stored; callers must have stored a value of the matching type
     * with putBean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * mViewPager is assigned before onInit, which calls setAdapter on it. If the layout lacked the
     * pager id, that call would fail on null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PolicyAdviceSearchActivity_ .this.ivBack();
                }

            }
            );
        }
        onInit();
    }

    /**
     * Without the moduleId extra, moduleId keeps its default of 0.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = extras_.getLong(MODULE_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads moduleId from the new Intent; the existing fragment keeps the value it was created
     * with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the base class's showError to the UI thread with no delay.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PolicyAdviceSearchActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Creates the Intent for the search screen from a Context or either kind of Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PolicyAdviceSearchActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PolicyAdviceSearchActivity_.class);
        }

        /**
         * The fragment must be attached, since its host activity becomes the launch context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PolicyAdviceSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PolicyAdviceSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The order is support fragment, framework fragment, Activity context, then any other
         * context; the last case starts the screen without a result.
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public PolicyAdviceSearchActivity_ .IntentBuilder_ moduleId(long moduleId) {
            return super.extra(MODULE_ID_EXTRA, moduleId);
        }

    }

}
