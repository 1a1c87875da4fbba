/*
 * Supplies CivilBanShiActivity with its extras, views and back-button handling, and offers an
 * intent builder to launch it. onCreate installs its own view-change notifier, injects prefs and
 * extras, runs the base onCreate, restores the previous notifier and then sets the layout. Setting
 * the layout fires onViewChanged, which binds the views and finally calls onInit, so the extras
 * are in place before the tabs are built. beans_ is a per-activity class-to-object store behind
 * the bean holder methods.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class CivilBanShiActivity_ extends CivilBanShiActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These are the extra keys. The builder's position and civilTabBean methods write under them,
     * and injectExtras_ reads them back.
     */
    public final static String CIVIL_TAB_BEAN_EXTRA = "civilTabBean";
    public final static String POSITION_EXTRA = "position";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers the activity on this notifier while it is current. The previous notifier
        // is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the extras are read because it triggers onViewChanged, which ends in onInit
        // and needs civilTabBean.
        setContentView(R.layout.activity_question_main);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface. The cast is unchecked, so a
     * view of the wrong type fails at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the base call, so onViewChanged runs every time
     * the content is set.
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

    public static CivilBanShiActivity_.IntentBuilder_ intent(Context context) {
        return new CivilBanShiActivity_.IntentBuilder_(context);
    }

    public static CivilBanShiActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CivilBanShiActivity_.IntentBuilder_(fragment);
    }

    public static CivilBanShiActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilBanShiActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never put; a later putBean for the same class replaces the
     * earlier bean.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views absent from the layout come back null here; only the back view is checked before
        // use.
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        title_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_title));
        ll_submit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_submit));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            // A view keeps one click listener, so this one replaces the ivBack listener above. A
            // back tap goes to onClickView, which returns RESULT_OK and finishes.
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Runs after every field above is bound, so initViews can use the pager and the tab strip.
        onInit();
    }

    /**
     * Keys absent from the intent leave the fields as they were: position stays 0 and civilTabBean
     * stays null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(CIVIL_TAB_BEAN_EXTRA)) {
                civilTabBean = ((CivilTabBean) extras_.getSerializable(CIVIL_TAB_BEAN_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras into the fields when the intent is replaced; tabs that are already built are
     * not rebuilt here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the base showError on the UI thread, so callers on other threads can report errors.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CivilBanShiActivity_.super.showError(t);
            }

        }, 0);
    }

    /**
     * Builds the launch intent. The constructors that take a fragment use its activity as the
     * context and keep the fragment so the result returns to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilBanShiActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilBanShiActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CivilBanShiActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilBanShiActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, then platform fragment, then
         * activity context. A plain context cannot receive results, so that branch only starts the
         * activity.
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

        /**
         * 0,1 决定初始显示哪个界面
         */
        public CivilBanShiActivity_.IntentBuilder_ position(int position) {
            return super.extra(POSITION_EXTRA, position);
        }

        /**
         * The bean travels as a Serializable extra and is read back with getSerializable.
         */
        public CivilBanShiActivity_.IntentBuilder_ civilTabBean(CivilTabBean civilTabBean) {
            return super.extra(CIVIL_TAB_BEAN_EXTRA, civilTabBean);
        }

    }

}
