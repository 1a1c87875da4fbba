/*
 * Adds AndroidAnnotations wiring to GrassrootsActivity. Before the base onCreate runs, it opens
 * the login preferences and copies the launch intent's code, startDate, endDate and
 * matchTouristCode extras into fields. It then inflates activity_organization02, the same layout
 * GrassrootsActivity02_ uses. Inflation triggers onViewChanged, which finds the tab strip,
 * container, title and submit views, attaches the back and submit clicks, and ends by calling
 * onInit. IntentBuilder_ is the caller's side: it puts those four extras under the keys
 * injectExtras_ reads and chooses between a fragment start and an activity start for results.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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

public final class GrassrootsActivity_
    extends GrassrootsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned notifier that every setContentView overload notifies, which is what drives
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();
    /**
     * Keys are written by IntentBuilder_ and read by injectExtras_; the two must match exactly or
     * the field is left untouched.
     */
    public final static String CODE_EXTRA = "code";
    public final static String START_DATE_EXTRA = "startDate";
    public final static String END_DATE_EXTRA = "endDate";
    public final static String MATCH_TOURIST_CODE_EXTRA = "matchTouristCode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for the span of init_ and super.onCreate, so the
        // listener registered in init_ lands on it; the prior global notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View lookups are valid only from this point; before it, mTabLayout and the other view
        // fields are null.
        setContentView(R.layout.activity_organization02);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before super.onCreate, so the base class can use code and the dates
        // during its own onCreate.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the super call ensures the new hierarchy exists when onViewChanged
        // searches it.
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

    public static GrassrootsActivity_.IntentBuilder_ intent(Context context) {
        return new GrassrootsActivity_.IntentBuilder_(context);
    }

    public static GrassrootsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GrassrootsActivity_.IntentBuilder_(fragment);
    }

    public static GrassrootsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GrassrootsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for beanClass; the cast is unchecked, so a
        // mismatched type only surfaces at the caller.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        // HashMap keyed by class: storing the same class twice keeps only the newer bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null for an id missing from the layout; only the click wiring below
        // guards against that.
        mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        mContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_main));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mSubmitView = hasViews.internalFindViewById(R.id.v_submit);
        mSubmitTextView = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GrassrootsActivity_.this.ivBack();
                    }

                }
                );
            }
        }
        // onClickView receives the tapped view, so the base class can branch on which view it was.
        if (mSubmitTextView!= null) {
            mSubmitTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GrassrootsActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Because of the onCreate ordering, onInit sees views, extras and prefs all ready.
        onInit();
    }

    private void injectExtras_() {
        // A null bundle or a missing key leaves the field unchanged; for example, an intent
        // carrying only code updates code and keeps the previous startDate and endDate.
        Bundle extras_ = getIntent().getExtras();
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
            if (extras_.containsKey(MATCH_TOURIST_CODE_EXTRA)) {
                // getBoolean is used only when the key exists, so an intent without it does not
                // reset the field to false.
                matchTouristCode = extras_.getBoolean(MATCH_TOURIST_CODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // New intents replace only the extras they carry; keys missing from newIntent keep their
        // earlier values.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posting with zero delay moves the base showError onto the main thread, letting network
        // or worker threads report errors directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrassrootsActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GrassrootsActivity_.IntentBuilder_>
    {

        /**
         * Either one of these or neither is set, depending on the constructor, and that choice
         * decides who receives the result.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GrassrootsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's activity as the intent's context while keeping the fragment
            // itself for startForResult.
            super(fragment.getActivity(), GrassrootsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GrassrootsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in priority order: support fragment, then platform fragment, then an
            // Activity context through ActivityCompat; the support-fragment call passes no
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Fallback for a non-Activity context: the activity starts without a
                        // result and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Put as a plain string extra, which injectExtras_ reads back with getString.
         */
        public GrassrootsActivity_.IntentBuilder_ code(String code) {
            return super.extra(CODE_EXTRA, code);
        }

        public GrassrootsActivity_.IntentBuilder_ startDate(String startDate) {
            return super.extra(START_DATE_EXTRA, startDate);
        }

        public GrassrootsActivity_.IntentBuilder_ endDate(String endDate) {
            return super.extra(END_DATE_EXTRA, endDate);
        }

        /**
         * Stored as a boolean extra to match the getBoolean read in injectExtras_.
         */
        public GrassrootsActivity_.IntentBuilder_ matchTouristCode(boolean matchTouristCode) {
            return super.extra(MATCH_TOURIST_CODE_EXTRA, matchTouristCode);
        }

    }

}
