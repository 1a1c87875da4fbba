/*
 * Supplies the wiring CommunityLawActivity relies on: it creates myPrefs, reads the communitybean
 * and category extras, looks up the views, attaches click handlers and finally calls onInit.
 * onCreate installs its own view-change notifier around init_ so the listener registration lands
 * there, and each setContentView then notifies it, which runs onViewChanged. The nested builder
 * creates intents carrying the two extras and starts the screen from a context, a support fragment
 * or a platform fragment.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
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

public final class CommunityLawActivity_
    extends CommunityLawActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the builder setters, so the writing and reading sides
     * use the same names.
     */
    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    public final static String CATEGORY_EXTRA = "category";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store for getBean and putBean keyed by class: one bean per class, and a second put for the
     * same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener targets
        // onViewChangedNotifier_; the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override notifies onViewChangedNotifier_, which calls onViewChanged,
        // so views are bound and onInit runs here, after the extras were injected.
        setContentView(R.layout.activity_community_law);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate and before any view binding, so communitybean and
        // category are set by the time onInit runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three overloads notifies, so binding happens whichever one is used; calling
        // one again re-binds the views and runs onInit again.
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

    public static CommunityLawActivity_.IntentBuilder_ intent(Context context) {
        return new CommunityLawActivity_.IntentBuilder_(context);
    }

    public static CommunityLawActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommunityLawActivity_.IntentBuilder_(supportFragment);
    }

    public static CommunityLawActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CommunityLawActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> interfaceClass) {
        return ((T) beans_.get(interfaceClass));
    }

    @Override
    public<T >void putBean(Class<T> interfaceClass, T bean) {
        beans_.put(interfaceClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null, and click handlers below are
        // attached only to views that exist.
        ll_more = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_more));
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        tv_red_dot = ((TextView) hasViews.internalFindViewById(R.id.tv_red_dot));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        View view_tv_more = hasViews.internalFindViewById(R.id.tv_more);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLawActivity_.this.ivBack();
                }

            }
            );
            // Back clicks go to onClickView, which sets RESULT_OK before finishing.
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLawActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLawActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_more!= null) {
            view_tv_more.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLawActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last so every bound field and click handler is in place before onInit uses them.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Absent extras leave the fields at their defaults: communitybean null, category 0.
        if (extras_!= null) {
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                communitybean = ((VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA));
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getLong(CATEGORY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads the extras; a key missing from the new intent keeps the
        // value it had.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Passes the base showError to the UI thread with an empty task id and no delay, so it can
        // be called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommunityLawActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityLawActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityLawActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityLawActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityLawActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an activity context;
            // any other context falls back to startActivity, which ignores requestCode and returns
            // no result.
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

        public CommunityLawActivity_.IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            // Read back in injectExtras_ with getSerializable under the same key.
            return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
        }

        public CommunityLawActivity_.IntentBuilder_ category(long category) {
            return super.extra(CATEGORY_EXTRA, category);
        }

    }

}
