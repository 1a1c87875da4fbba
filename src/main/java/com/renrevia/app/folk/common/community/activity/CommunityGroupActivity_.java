/*
 * Wires CommunityGroupActivity to its layout, its extras and its taps. During onCreate it reads
 * the four extras into superclass fields, then sets activity_policy_advice as the content. That
 * change runs onViewChanged, which binds the tab layout, pager, submit text and right-side views,
 * attaches the back and right-icon listeners, and calls onInit. IntentBuilder_ writes the keys
 * that injectExtras_ reads, so a launch without communitybean leaves that field null when onInit
 * uses it. showError is moved to the main thread, and a class-keyed map serves as a bean store.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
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

public final class CommunityGroupActivity_
    extends CommunityGroupActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_ writes under these keys and injectExtras_ reads them. Both sides must use the
     * same constant, or the value is skipped as absent.
     */
    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    public final static String TITLE_EXTRA = "title";
    public final static String CATEGORY_EXTRA = "category";
    public final static String NEW_ANSWER_EXTRA = "newAnswer";
    /**
     * init_ registers the activity into this notifier, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one while init_ registers the activity, then restores
        // the earlier one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // communitybean, title, category and newAnswer are already set when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content fires onViewChanged, and through it onInit. That is why the layout
        // is set only after super.onCreate and the notifier swap.
        setContentView(R.layout.activity_policy_advice);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type fails where the result is assigned, and an absent id
        // gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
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

    public static CommunityGroupActivity_.IntentBuilder_ intent(Context context) {
        return new CommunityGroupActivity_.IntentBuilder_(context);
    }

    public static CommunityGroupActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new CommunityGroupActivity_.IntentBuilder_(supportFragment);
    }

    public static CommunityGroupActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CommunityGroupActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields must be bound before onInit, which uses mTabLayout, mViewPager and
        // mTvSubmit without null checks. The layout therefore needs these ids.
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        iv_right1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        tv_red_dot = ((TextView) hasViews.internalFindViewById(R.id.tv_red_dot));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // When the back view exists, a tap reaches onClickView, which sets RESULT_OK and finishes.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityGroupActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityGroupActivity_.this.onClickView(view);
                }

            }
            );
        }
        // The right icon's tap also goes to onClickView, with the icon as the view.
        if (iv_right1!= null) {
            iv_right1.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityGroupActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs after all bindings, so onInit sees the views and the injected extras.
        onInit();
    }

    /**
     * Only keys that are present overwrite their fields. Example: on a fresh activity, an intent
     * carrying only title sets title, leaves category at 0 and communitybean null, and onInit then
     * fails on communitybean.id.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                communitybean = ((VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA));
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getLong(CATEGORY_EXTRA);
            }
            if (extras_.containsKey(NEW_ANSWER_EXTRA)) {
                // If the value under this key was stored with another type, getInt returns 0.
                newAnswer = extras_.getInt(NEW_ANSWER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new extras replace the fields, but onInit does not run again, so the fragment
        // arguments built from the old category and communitybean stay as they were.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the superclass's showError to the main thread with no delay, so callers on any
        // thread can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommunityGroupActivity_.super.showError(e);
            }

        }
        , 0);
    }

    /**
     * Chained launcher: intent(ctx).communitybean(info).title(t).category(c) fills the extras, and
     * startForResult picks who receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityGroupActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityGroupActivity_.class);
        }

        /**
         * The intent targets the fragment's host activity, and the fragment is kept so the result
         * returns to it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityGroupActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityGroupActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context.
            // Otherwise the screen starts without a result and requestCode is ignored.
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

        public CommunityGroupActivity_.IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
        }

        public CommunityGroupActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public CommunityGroupActivity_.IntentBuilder_ category(long category) {
            return super.extra(CATEGORY_EXTRA, category);
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public CommunityGroupActivity_.IntentBuilder_ newAnswer(int newAnswer) {
            return super.extra(NEW_ANSWER_EXTRA, newAnswer);
        }

    }

}
