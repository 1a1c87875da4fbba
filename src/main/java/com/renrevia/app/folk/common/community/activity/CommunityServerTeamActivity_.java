/*
 * Extends CommunityServerTeamActivity to bind its views, clicks and intent extras, and provides a
 * builder for the intents that open it. onCreate makes this instance's view notifier current and
 * runs init_, which sets up login prefs, registers the activity and reads extras. It then calls
 * the parent onCreate, restores the previous notifier and sets the layout. setContentView fires
 * the notifier, so onViewChanged binds the tab row, container and title, attaches the back and
 * submit clicks and calls onInit, which starts the fetch. IntentBuilder_ writes the five extras
 * under the keys injectExtras_ reads.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public final class CommunityServerTeamActivity_ extends CommunityServerTeamActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Keys read by injectExtras_. The IntentBuilder_ methods repeat the same strings, so both must
     * change together.
     */
    public final static String CODE_EXTRA = "code";
    public final static String START_DATE_EXTRA = "startDate";
    public final static String END_DATE_EXTRA = "endDate";
    public final static String CATEGORY_EXTRA = "category";
    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    /**
     * Holds this activity as its listener; it is current during init_, so the registration lands
     * here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance BeanHolder store keyed by class; a later putBean for the same class replaces
     * the earlier value.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ needs this notifier current; restoring the previous one afterwards
        // leaves an outer notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the parent onCreate, so code, the dates, category and
        // communitybean are set when onInit later calls fetch.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent onCreate, so onInit, with its EventBus registration
        // and fetch, runs once the activity is created.
        setContentView(R.layout.activity_organization02);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds the fields and runs onInit again.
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

    public static CommunityServerTeamActivity_ .IntentBuilder_ intent(Context context) {
        return new CommunityServerTeamActivity_ .IntentBuilder_(context);
    }

    public static CommunityServerTeamActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CommunityServerTeamActivity_ .IntentBuilder_(fragment);
    }

    public static CommunityServerTeamActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CommunityServerTeamActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // The cast is unchecked; the result is null when no bean was stored for the class.
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onInit uses mTvTitle and mTabLayout without null checks, so the layout must contain
        // tab_layout and tv_title.
        mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        mContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_main));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
        // Back runs ivBack; submit goes to onClickView with the tapped view.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    CommunityServerTeamActivity_.this.ivBack();
                }

            }
            );
        }
        if (view_tv_submit!= null) {
            view_tv_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    CommunityServerTeamActivity_.this.onClickView(v);
                }

            }
            );
        }
        // Called last so the fields bound above are set before onInit runs.
        onInit();
    }

    private void injectExtras_() {
        // An intent with no extras leaves all five fields unchanged.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CODE_EXTRA)) {
                code = extras_.getString(CODE_EXTRA);
            }
            if (extras_.containsKey(START_DATE_EXTRA)) {
                startDate = extras_.getString(START_DATE_EXTRA);
            }
            if (extras_.containsKey(END_DATE_EXTRA)) {
                endDate = extras_.getString(END_DATE_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getLong(CATEGORY_EXTRA);
            }
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                // The cast throws ClassCastException if a different Serializable was stored under
                // this key.
                communitybean = ((VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent overwrites the injected fields, but nothing here fetches again with
        // them.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent showError to the main thread with no delay, so callers off the main
        // thread can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommunityServerTeamActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityServerTeamActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityServerTeamActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommunityServerTeamActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityServerTeamActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order: support fragment, platform fragment, Activity context, else a plain
            // startActivity that cannot deliver a result. The support path sends no options
            // bundle.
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

        public CommunityServerTeamActivity_ .IntentBuilder_ code(String code) {
            // The value is stored under the CODE_EXTRA key. A null String is still put, so
            // containsKey is true and injectExtras_ assigns null.
            return super.extra("code", code);
        }

        public CommunityServerTeamActivity_ .IntentBuilder_ startDate(String startDate) {
            return super.extra("startDate", startDate);
        }

        public CommunityServerTeamActivity_ .IntentBuilder_ endDate(String endDate) {
            return super.extra("endDate", endDate);
        }

        public CommunityServerTeamActivity_ .IntentBuilder_ category(long category) {
            return super.extra("category", category);
        }

        public CommunityServerTeamActivity_ .IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            // ModuleInfo is stored as a Serializable; fetch needs it non-null for its id.
            return super.extra("communitybean", communitybean);
        }

    }

}
