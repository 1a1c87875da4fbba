/*
 * Extends CommunityActivity to bind its views, click handlers, preferences and intent extras, and
 * to start it with a module-info extra. onCreate installs this instance's notifier, runs init_ and
 * the parent onCreate, restores the old notifier, then inflates the layout. That content-view call
 * notifies onViewChanged, which looks up every view field, attaches click handlers and finally
 * calls onInit. Intent extras are read in init_ and again whenever setIntent replaces the intent.
 * IntentBuilder_ packs the module info under COMMUNITYBEAN_EXTRA and launches the screen from a
 * context, a framework fragment or a support fragment.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.view.CarouselView;
import com.renrevia.app.folk.common.view.MarqueeView;
import com.renrevia.app.folk.common.view.TabView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunityActivity_
    extends CommunityActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's communitybean method and injectExtras_, so the sending and
     * receiving sides always agree on where the module info lives.
     */
    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    /**
     * Per-instance notifier; each setContentView overload fires it, which is what drives
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class: putBean with a class already present replaces the earlier
     * bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier before init_ means the listener registered in init_
        // is attached here rather than to whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back so that later registrations elsewhere do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent onCreate, and this call synchronously binds the
        // view fields and runs onInit, so onInit always sees the inflated views.
        setContentView(R.layout.activity_community);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged resolve views through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences and extras are set up before the parent onCreate, so code in that method can
        // already read myPrefs and communitybean.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view change rebinds all view fields, reattaches the listeners and runs
        // onInit again, so a second call repeats that setup.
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

    public static CommunityActivity_.IntentBuilder_ intent(Context context) {
        return new CommunityActivity_.IntentBuilder_(context);
    }

    public static CommunityActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CommunityActivity_.IntentBuilder_(fragment);
    }

    public static CommunityActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommunityActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when no bean was stored for the class.
        return ((T)beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is filled by id; an id absent from the current layout leaves that field null.
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        carousel = ((CarouselView) hasViews.internalFindViewById(R.id.carousel));
        title_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.title_layout));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        tabView = ((TabView) hasViews.internalFindViewById(R.id.tabView));
        appbar = ((AppBarLayout) hasViews.internalFindViewById(R.id.appbar));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        marqueeView = ((MarqueeView) hasViews.internalFindViewById(R.id.marqueeView));
        tv_one_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_one_msg));
        ll_tzgg = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_tzgg));
        iv_tzgg_ra = ((ImageView) hasViews.internalFindViewById(R.id.iv_tzgg_ra));
        tv_new_notice = ((MsgView) hasViews.internalFindViewById(R.id.tv_new_notice));
        tv_activity_count = ((MsgView) hasViews.internalFindViewById(R.id.tv_activity_count));
        tv_survey_count = ((MsgView) hasViews.internalFindViewById(R.id.tv_survey_count));
        // These three views are needed only to attach click handlers, so they stay local rather
        // than becoming fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_rl_b = hasViews.internalFindViewById(R.id.rl_b);
        View view_rl_c = hasViews.internalFindViewById(R.id.rl_c);
        // Each listener is attached only if its view exists, so a layout without one of these ids
        // is tolerated.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.community.activity.CommunityActivity_.this.ivBack();
                }
            });
        }
        if (tv_title!= null) {
            // Several views route to the same onClickView, which must tell them apart by the view
            // it receives.
            tv_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.community.activity.CommunityActivity_.this.onClickView(view);
                }
            });
        }
        if (tv_one_msg!= null) {
            tv_one_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.community.activity.CommunityActivity_.this.onClickView(view);
                }
            });
        }
        if (ll_tzgg!= null) {
            ll_tzgg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.community.activity.CommunityActivity_.this.onClickView(view);
                }
            });
        }
        if (view_rl_b!= null) {
            view_rl_b.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.community.activity.CommunityActivity_.this.onClickView(view);
                }
            });
        }
        if (view_rl_c!= null) {
            view_rl_c.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.community.activity.CommunityActivity_.this.onClickView(view);
                }
            });
        }
        if (iv_tzgg_ra!= null) {
            iv_tzgg_ra.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.community.activity.CommunityActivity_.this.onClickView(view);
                }
            });
        }
        // Runs last, after every field and listener is in place.
        onInit();
    }

    private void injectExtras_() {
        // Extras are null when the activity is started without any, and communitybean then keeps
        // its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                // Stored as Serializable by the builder and cast back to the module-info type
                // here.
                communitybean = ((VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras makes communitybean follow the new intent; if that intent lacks the
        // key, the old value stays.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with zero delay, so it can be called from
        // a background thread and still touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.renrevia.app.folk.common.community.activity.CommunityActivity_.super.showError(t);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityActivity_.IntentBuilder_>
    {

        /**
         * Only the constructor used sets one of these two fields; startForResult checks them to
         * pick who launches the activity.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CommunityActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is the fragment's host activity, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), CommunityActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence is support fragment, then framework fragment, then activity
            // context, then any other context; the support-fragment branch passes no lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context whichever branch launched the
            // activity.
            return new PostActivityStarter(context);
        }

        public CommunityActivity_.IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            // Puts the module info under the shared key and returns this builder for chaining.
            return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
        }

    }

}
