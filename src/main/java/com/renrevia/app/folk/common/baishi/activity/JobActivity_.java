/*
 * Connects JobActivity to the AndroidAnnotations runtime. onCreate makes its own view-change
 * notifier current, loads preferences and the civilTabBean and regionLevel extras, then sets the
 * tab layout. That setContentView call fires onViewChanged, which binds the tab strip, pager and
 * title bar, attaches click handlers and finally calls onInit. setIntent reads the extras again.
 * The nested IntentBuilder_ writes the two extras and chooses whether a support fragment, a
 * platform fragment or an Activity launches the screen.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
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

public final class JobActivity_
    extends JobActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made current during onCreate so that init_ registers this activity with it; every
     * setContentView override fires it to rebind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * These keys must match what injectExtras_ reads. They are also the same strings
     * JobActivity.makeArguments uses for the fragment arguments.
     */
    public final static String CIVIL_TAB_BEAN_EXTRA = "civilTabBean";
    public final static String REGION_LEVEL_EXTRA = "regionLevel";

    public JobActivity_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier before init_ is what lets registerOnViewChangedListener attach
        // to it. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Only this call fires onViewChanged and therefore onInit, so JobActivity's tab setup runs
        // after the extras are injected, not during super.onCreate.
        setContentView(R.layout.activity_capable_group);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences and extras are filled in before super.onCreate, so the base class already
        // sees them.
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

    public static JobActivity_ .IntentBuilder_ intent(Context context) {
        return new JobActivity_ .IntentBuilder_(context);
    }

    public static JobActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new JobActivity_ .IntentBuilder_(fragment);
    }

    public static JobActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new JobActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored; the cast is unchecked, so a wrong type
        // surfaces at the caller.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The tab setup in onInit dereferences mTabLayout and mViewPager, so the layout must
        // provide both ids.
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        title_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_title));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Address, message and right-icon views are looked up only for their click handlers.
        // Clicks reach JobActivity.onClickView, which acts on the iv_back and iv_right1 ids and
        // does nothing for the others.
        View view_tv_address2 = hasViews.internalFindViewById(R.id.tv_address2);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }
            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_tv_address2 != null) {
            view_tv_address2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_iv_right1!= null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // Called last, once views are bound and handlers are set; initViews depends on this order.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or a missing key, the field keeps its prior value. initViews reads
        // civilTabBean's params, so launchers must supply that extra.
        if (extras_ != null) {
            if (extras_.containsKey(CIVIL_TAB_BEAN_EXTRA)) {
                civilTabBean = ((CivilTabBean) extras_.getSerializable(CIVIL_TAB_BEAN_EXTRA));
            }
            if (extras_.containsKey(REGION_LEVEL_EXTRA)) {
                regionLevel = extras_.getInt(REGION_LEVEL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // New extras replace the fields, but the tabs already built in initViews are not rebuilt.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Runs the base showError on the main thread with no delay, whichever thread reports the
        // error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                JobActivity_.super.showError(throwable);
            }
        }
        , 0);
    }

    /**
     * Fluent builder: civilTabBean and regionLevel add extras to the inherited intent before start
     * or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<JobActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, JobActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity serves as the context, and the fragment is kept so the result goes
            // back to it.
            super(fragment.getActivity(), JobActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), JobActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context. A
            // plain Context falls through to startActivity, which cannot return a result, so
            // requestCode is unused there.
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

        public JobActivity_.IntentBuilder_ civilTabBean(CivilTabBean civilTabBean) {
            // Stored as a Serializable, so the bean and its params must serialize; injectExtras_
            // casts it back to CivilTabBean.
            return super.extra(CIVIL_TAB_BEAN_EXTRA, civilTabBean);
        }

        public JobActivity_.IntentBuilder_ regionLevel(int regionLevel) {
            // Read back with getInt. For example, regionLevel(2) gives the new JobActivity a
            // regionLevel of 2, which makeArguments passes on to both tabs.
            return super.extra(REGION_LEVEL_EXTRA, regionLevel);
        }

    }

}
