/*
 * Subclass of CommunityLifeServiceActivity that fills the parent's fields before and after its
 * layout exists and offers a fluent builder for launching it. onCreate installs this activity's
 * notifier, runs init_ to create the login preferences, register for view callbacks and copy
 * intent extras, then calls the parent's onCreate and restores the earlier notifier. Setting the
 * layout fires the notifier, so onViewChanged binds views and click handlers and calls onInit with
 * extras and preferences already set. setIntent re-reads extras, and showError is posted to the UI
 * thread.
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

public final class CommunityLifeServiceActivity_
    extends CommunityLifeServiceActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys; they match the literal keys that injectExtras_ reads and that the IntentBuilder_
     * setters write, so a key changed in one place must change in all three.
     */
    public static final String CATEGORY_EXTRA = "category";
    public static final String CODE_EXTRA = "code";
    public static final String COMMUNITYBEAN_EXTRA = "communitybean";
    public static final String END_DATE_EXTRA = "endDate";
    public static final String START_DATE_EXTRA = "startDate";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The replacement must happen before init_, because registerOnViewChangedListener attaches
        // this activity to whichever notifier is current. The earlier notifier comes back after
        // the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView calls notifyViewChanged, so onViewChanged and onInit run
        // here, after init_ has set the preferences and extras.
        setContentView(R.layout.activity_organization02);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after inflation, so views are bound again whenever
        // content is replaced.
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

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // onViewChanged looks up every view through this method of the HasViews interface.
        return findViewById(id);
    }

    public static CommunityLifeServiceActivity_ .IntentBuilder_ intent(Context context) {
        return new CommunityLifeServiceActivity_ .IntentBuilder_(context);
    }

    public static CommunityLifeServiceActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CommunityLifeServiceActivity_ .IntentBuilder_(fragment);
    }

    public static CommunityLifeServiceActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CommunityLifeServiceActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Beans kept by class; getBean returns null for a class that was never put, and its cast is
     * unchecked.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view whose id is missing from the layout leaves its field null, and a view of another
        // type than the cast throws ClassCastException here.
        mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        mContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_main));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mSubmitView = hasViews.internalFindViewById(R.id.v_submit);
        mSubmitTextView = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        // The null checks let a layout without a back or right-title view skip that listener
        // instead of failing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLifeServiceActivity_ .this.ivBack();
                }

            }
            );
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLifeServiceActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // onInit runs last so that it sees every bound view.
        onInit();
    }

    private void injectExtras_() {
        // Each extra is copied only when its key is present, so an absent key keeps the field's
        // current value instead of resetting it. category is read as a long, so it must have been
        // put as a long.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("code")) {
                code = extras_.getString("code");
            }
            if (extras_.containsKey("startDate")) {
                startDate = extras_.getString("startDate");
            }
            if (extras_.containsKey("endDate")) {
                endDate = extras_.getString("endDate");
            }
            if (extras_.containsKey("category")) {
                category = extras_.getLong("category");
            }
            if (extras_.containsKey("communitybean")) {
                communitybean = ((com.renrevia.app.folk.common.bean.village.VillageEntryData.ModuleInfo) extras_.getSerializable("communitybean"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-running injection after replacing the intent makes the new extras take effect, while
        // fields for keys absent from the new intent keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable arg0) {
        // The call goes through UiThreadExecutor with an empty id and zero delay, so callers on
        // background threads can report errors and the parent's showError still runs on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommunityLifeServiceActivity_ .super.showError(arg0);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityLifeServiceActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, CommunityLifeServiceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommunityLifeServiceActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityLifeServiceActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, then framework fragment,
            // then an Activity context. Any other context uses startActivity, which gets no
            // result, so requestCode is ignored there. The support-fragment path does not pass
            // lastOptions.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
         * Each setter stores its value under the key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public CommunityLifeServiceActivity_ .IntentBuilder_ code(String code) {
            return super.extra("code", code);
        }

        public CommunityLifeServiceActivity_ .IntentBuilder_ startDate(String startDate) {
            return super.extra("startDate", startDate);
        }

        public CommunityLifeServiceActivity_ .IntentBuilder_ endDate(String endDate) {
            return super.extra("endDate", endDate);
        }

        public CommunityLifeServiceActivity_ .IntentBuilder_ category(long category) {
            return super.extra("category", category);
        }

        public CommunityLifeServiceActivity_ .IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            return super.extra("communitybean", communitybean);
        }

    }

}
