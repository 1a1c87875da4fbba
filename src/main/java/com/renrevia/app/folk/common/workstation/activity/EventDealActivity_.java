/*
 * Extends EventDealActivity with the view binding, intent extras, bean map and thread dispatch its
 * parent relies on. onCreate installs its own notifier, reads prefs and extras, runs the parent's
 * onCreate, then sets the layout. setContentView notifies onViewChanged, which finds the tab
 * layout, pager and create button, attaches click handlers and finally calls onInit.
 * getClientSetting is rerouted to a background task and showError to the UI thread. IntentBuilder_
 * starts this activity with the moduleId and newAnswer extras that injectExtras_ later reads.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventDealActivity_
    extends EventDealActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys; they match the strings read in injectExtras_ and written by IntentBuilder_.
     */
    public final static String NEW_ANSWER_EXTRA = "newAnswer";
    public final static String MODULE_ID_EXTRA = "moduleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored per class for BeanHolder; getBean returns null for any class that was never
     * put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier means listeners registered during init_ and the
        // parent's onCreate attach to it; the previous notifier is restored right afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent's onCreate, so onViewChanged, and with it onInit, runs with prefs
        // and extras already in place.
        setContentView(R.layout.activity_event_deal);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T
        extends View>T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with a ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before onInit and getClientSetting read the session id and
        // msg_assignable.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listeners, so each call reruns onViewChanged
        // and with it onInit.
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

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        iv_new = ((ImageView) hasViews.internalFindViewById(R.id.iv_new));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        View view_iv_view_policy = hasViews.internalFindViewById(R.id.iv_view_policy);
        if (view_back!= null) {
            // setOnClickListener keeps only the last listener, so the ivBack handler is replaced
            // at once. A back tap therefore goes to onClickView, which returns RESULT_OK and
            // finishes.
            view_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            view_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Each optional view gets a listener only when the layout contains it.
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_view_policy!= null) {
            view_iv_view_policy.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (iv_new!= null) {
            iv_new.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last, so onInit sees every bound field.
        onInit();
    }

    private void injectExtras_() {
        // Absent keys leave the fields unchanged, so newAnswer and moduleId stay 0 unless the
        // launcher set them.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("moduleId")) {
                moduleId = extras_.getLong("moduleId");
            }
            if (extras_.containsKey("newAnswer")) {
                newAnswer = extras_.getInt("newAnswer");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Re-reads the extras when a new intent is set; onInit does not run again, so the tab dot
        // changes only on the next updateView call.
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts to the main thread with no delay, so callers on any thread can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EventDealActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    @Override
    void getClientSetting() {


        // Runs the parent's request setup off the main thread; any throwable goes to the default
        // uncaught handler rather than being thrown from execute.
        BackgroundExecutor.execute(new BackgroundExecutor.Task(
        "",
        0L,
        "") {
            @Override
            public void execute() {
                try {
                    EventDealActivity_.super.getClientSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the launch intent from a Context, a framework fragment or a support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, EventDealActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EventDealActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EventDealActivity_.class);
            fragmentSupport_ = fragment;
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

        /**
         * Both setters write the same keys that injectExtras_ reads.
         */
        public EventDealActivity_.IntentBuilder_ moduleId(long moduleId) {
            return super.extra("moduleId", moduleId);
        }

        public EventDealActivity_.IntentBuilder_ newAnswer(int newAnswer) {
            return super.extra("newAnswer", newAnswer);
        }

    }

}
