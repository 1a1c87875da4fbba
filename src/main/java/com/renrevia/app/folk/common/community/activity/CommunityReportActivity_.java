/*
 * Swaps in its own view-changed notifier only for the span of onCreate, so that init_ can register
 * this activity as listener, create myPrefs and copy intent extras into fields before the base
 * onCreate runs. The previous notifier is then restored and the layout is set. Every
 * setContentView overload fires the notifier, so onViewChanged binds the views, wires the back and
 * submit clicks and calls onInit after extras and views are in place. IntentBuilder_ writes the
 * same four keys that injectExtras_ reads, and setIntent reads them again.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that is actually started: it creates myPrefs, reads the extras, binds the views and wires the clicks,
 * then calls onInit. Start it through intent().
 */
public final class CommunityReportActivity_ extends CommunityReportActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_; renaming one side
     * alone would leave the matching field at its default.
     */
    public static final String COMMUNITYBEAN_EXTRA = "communitybean";
    public static final String NEWANSWER_EXTRA = "newAnswer";
    public static final String CATEGORY_EXTRA = "category";
    public static final String TITLE_EXTRA = "title";

    /**
     * This notifier belongs to this instance and is fired by each setContentView overload, which
     * makes onViewChanged run after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this one must be installed first; the old one is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate runs after extras are injected, so it can read communitybean,
        // newAnswer, category and title, but the views are still unbound at this point.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, then onViewChanged, then onInit, so
        // onInit sees both the extras and the bound views.
        setContentView(R.layout.activity_policy_advice);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails with ClassCastException at the
        // assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling setContentView again later binds the fields again, re-attaches the listeners and
        // runs onInit a second time.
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

    public static CommunityReportActivity_.IntentBuilder_ intent(Context context) {
        return new CommunityReportActivity_.IntentBuilder_(context);
    }

    public static CommunityReportActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommunityReportActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the layout leaves its field null; nothing here checks for
        // that.
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        iv_right1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        tv_red_dot = ((TextView) hasViews.internalFindViewById(R.id.tv_red_dot));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // The listener is attached only when the layout contains the view; otherwise the click
            // is simply not wired.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back and submit both go to the same onClickView, which has to tell them
                        // apart by the view it is given.
                        CommunityReportActivity_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_submit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommunityReportActivity_.this.onClickView(view);
                    }
                });
            }
        }
        // onInit is called only after every field and listener above has been set.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or with a key absent, the field keeps whatever value it already had.
        if (extras_!= null) {
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                // The Serializable is cast to ModuleInfo; a value of another type under this key
                // throws ClassCastException.
                communitybean = (VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA);
            }
            if (extras_.containsKey(NEWANSWER_EXTRA)) {
                // getInt and getLong return 0 if the value was stored under another numeric type;
                // the builder setters store an int and a long to match.
                newAnswer = extras_.getInt(NEWANSWER_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getLong(CATEGORY_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent is injected again, but keys it lacks leave the earlier values in place
        // rather than resetting them.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<CommunityReportActivity_.IntentBuilder_> {

        /**
         * This field is set only by the fragment constructor, and it decides which branch
         * startForResult takes.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityReportActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityReportActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing order is support fragment first, so the result reaches that fragment's
            // onActivityResult, then an Activity context, then a plain start.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so requestCode is
                // dropped and the activity is just started.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its extra under the shared key and returns the builder, so calls can
         * be chained before start.
         */
        public CommunityReportActivity_.IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
        }

        public CommunityReportActivity_.IntentBuilder_ newAnswer(int newAnswer) {
            return super.extra(NEWANSWER_EXTRA, newAnswer);
        }

        public CommunityReportActivity_.IntentBuilder_ category(long category) {
            return super.extra(CATEGORY_EXTRA, category);
        }

        public CommunityReportActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }
}
