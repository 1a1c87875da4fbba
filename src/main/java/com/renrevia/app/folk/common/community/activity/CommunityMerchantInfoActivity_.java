/*
 * Subclass of CommunityMerchantInfoActivity that fills in its fields around onCreate. Before
 * super.onCreate it creates the login prefs and reads the OrgBean extra. Setting the layout then
 * fires onViewChanged, which assigns every view field, wires the click listeners and calls onInit
 * last. The nested IntentBuilder_ builds the Intent that opens this screen, storing the bean under
 * the key that injectExtras_ reads back.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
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

public final class CommunityMerchantInfoActivity_
        extends CommunityMerchantInfoActivity
        implements HasViews, BeanHolder, OnViewChangedListener {

    /**
     * Key read by injectExtras_; IntentBuilder_.bean writes the literal "bean", so the two must
     * stay equal or the bean never arrives.
     */
    public final static String BEAN_EXTRA = "bean";
    /**
     * BeanHolder storage keyed by class: one object per class, and a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Fired by each setContentView overload; the listener registered in init_ is attached to this
     * instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the static registration in init_ lands
        // on it; the previous notifier is put back right after so later registrations elsewhere
        // are not attached here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and bean are already set when the base class's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier swap; this call triggers onViewChanged and, through
        // it, onInit.
        setContentView(R.layout.activity_community_merchant);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; an id missing from the layout yields null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // On a first launch without the extra, bean stays null.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after super has installed the content, so lookups find the
        // new views; setting content again re-runs onViewChanged and therefore onInit.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(
            View view,
            ViewGroup.LayoutParams params) {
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

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when nothing was stored for that class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are assigned even if null; only the views given click listeners below are
        // null-checked.
        carousel = hasViews.internalFindViewById(R.id.carousel);
        mViewPager = hasViews.internalFindViewById(R.id.viewPager);
        title_layout = hasViews.internalFindViewById(R.id.rl_title);
        refreshLayout = hasViews.internalFindViewById(R.id.refreshLayout);
        tv_name = hasViews.internalFindViewById(R.id.tv_name);
        tv_address = hasViews.internalFindViewById(R.id.tv_address);
        tv_phone = hasViews.internalFindViewById(R.id.tv_phone);
        tv_desc = hasViews.internalFindViewById(R.id.tv_desc);
        ll_container = hasViews.internalFindViewById(R.id.ll_container);
        mTabLayout = hasViews.internalFindViewById(R.id.mTabLayout);
        ll_bottom = hasViews.internalFindViewById(R.id.ll_bottom);
        tv_all = hasViews.internalFindViewById(R.id.tv_all);
        tv_satisfy = hasViews.internalFindViewById(R.id.tv_satisfy);
        tv_unsatisfy = hasViews.internalFindViewById(R.id.tv_unsatisfy);
        tv_normal = hasViews.internalFindViewById(R.id.tv_normal);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        ll_more = hasViews.internalFindViewById(R.id.ll_more);
        iv_fadongtai = hasViews.internalFindViewById(R.id.iv_fadongtai);
        // Views needed only for click wiring, kept as locals rather than fields.
        View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        View view_call = hasViews.internalFindViewById(R.id.tv_call);
        View view_tv_xiepingjia = hasViews.internalFindViewById(R.id.tv_xiepingjia);
        View view_iv_pen = hasViews.internalFindViewById(R.id.iv_pen);
        // The back view goes to ivBack; every other clickable view goes to onClickView, which must
        // tell them apart by view id.
        if (view_ivBack != null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        if (view_call != null) {
            view_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tv_xiepingjia != null) {
            view_tv_xiepingjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_iv_pen != null) {
            view_iv_pen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (iv_fadongtai != null) {
            iv_fadongtai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (ll_more != null) {
            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Called last so onInit can rely on every field assigned above.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without extras or without the key, bean keeps its previous value.
            if (extras_.containsKey(BEAN_EXTRA)) {
                bean = ((OrgBean) extras_.getSerializable(BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extra so bean follows the most recently set Intent, not only the launch
        // one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable trr) {
        // Hands super.showError to the main-thread executor with no delay and an empty task id, so
        // it runs on the UI thread even when invoked from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommunityMerchantInfoActivity_.super.showError(trr);
            }
        }, 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CommunityMerchantInfoActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, by whichever constructor was used; both null means a plain
         * Context launch.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityMerchantInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommunityMerchantInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityMerchantInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority: support fragment, then platform fragment, then an Activity context;
            // any other Context uses plain startActivity, so no result is delivered. The
            // support-fragment branch does not pass lastOptions.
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

        /**
         * Stores the OrgBean as a Serializable extra; injectExtras_ casts it back from
         * getSerializable. Returns the builder for chaining.
         */
        public CommunityMerchantInfoActivity_.IntentBuilder_ bean(OrgBean bean) {
            return super.extra("bean", bean);
        }

    }

}
