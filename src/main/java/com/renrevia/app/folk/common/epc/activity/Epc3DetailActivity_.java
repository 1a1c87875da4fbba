/*
 * Subclass that makes Epc3DetailActivity runnable. It reads the id extra and the login prefs, sets
 * the layout, looks up each view and attaches its click listeners, and only then calls onInit. In
 * onCreate, init_ runs before super.onCreate so that id and myPrefs are set early; setContentView
 * then notifies this instance's OnViewChangedNotifier, which calls onViewChanged. IntentBuilder_
 * starts this class from a context, a framework fragment or a support fragment, carrying id under
 * the key that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public final class Epc3DetailActivity_
    extends Epc3DetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is swapped in so that the registration in init_ lands on it. The
        // previous notifier is restored after super.onCreate, leaving any outer notifier as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the base class's onCreate runs before any
        // view field is bound. This call triggers onViewChanged and therefore onInit.
        setContentView(R.layout.activity_epc3_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * myPrefs must be set before onInit and loadData read the session id from it.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies the listener, so calling any of them again re-binds
     * the views and runs onInit again.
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

    public static Epc3DetailActivity_.IntentBuilder_ intent(Context context) {
        return new Epc3DetailActivity_.IntentBuilder_(context);
    }

    public static Epc3DetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new Epc3DetailActivity_.IntentBuilder_(fragment);
    }

    public static Epc3DetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new Epc3DetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_sex = ((TextView) hasViews.internalFindViewById(R.id.tv_sex));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        tv_age = ((TextView) hasViews.internalFindViewById(R.id.tv_age));
        tv_job = ((TextView) hasViews.internalFindViewById(R.id.tv_job));
        tv_danger = ((TextView) hasViews.internalFindViewById(R.id.tv_danger));
        tv_country = ((TextView) hasViews.internalFindViewById(R.id.tv_country));
        tv_province = ((TextView) hasViews.internalFindViewById(R.id.tv_province));
        tv_idcard = ((TextView) hasViews.internalFindViewById(R.id.tv_idcard));
        tv_city = ((TextView) hasViews.internalFindViewById(R.id.tv_city));
        tv_county = ((TextView) hasViews.internalFindViewById(R.id.tv_county));
        tv_address_from = ((TextView) hasViews.internalFindViewById(R.id.tv_address_from));
        tv_back_status = ((TextView) hasViews.internalFindViewById(R.id.tv_back_status));
        tv_back_time = ((TextView) hasViews.internalFindViewById(R.id.tv_back_time));
        tv_back_transport = ((TextView) hasViews.internalFindViewById(R.id.tv_back_transport));
        tv_lvma = ((TextView) hasViews.internalFindViewById(R.id.tv_lvma));
        tv_test = ((TextView) hasViews.internalFindViewById(R.id.tv_test));
        tv_health = ((TextView) hasViews.internalFindViewById(R.id.tv_health));
        tv_region = ((TextView) hasViews.internalFindViewById(R.id.tv_region));
        tv_address_to = ((TextView) hasViews.internalFindViewById(R.id.tv_address_to));
        tv_submit01 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit01));
        tv_submit02 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit02));
        tv_control = ((TextView) hasViews.internalFindViewById(R.id.tv_control));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (tv_submit01 != null) {
            tv_submit01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_right1 != null) {
            view_iv_right1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tv_submit02 != null) {
            tv_submit02.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        onInit();
    }

    /**
     * id stays at its default of 0 when there are no extras or no "id" key.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                id = extras_.getLong("id");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Epc3DetailActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * The fragment constructors take their context from the fragment's activity and keep the
     * fragment, so a result goes back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<Epc3DetailActivity_.IntentBuilder_>
    {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Epc3DetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), Epc3DetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Epc3DetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Stores id under "id", the same key injectExtras_ reads.
         */
        public Epc3DetailActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

    }

}
