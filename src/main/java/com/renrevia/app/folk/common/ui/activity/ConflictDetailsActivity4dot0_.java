/*
 * Extends ConflictDetailsActivity4dot0 with AndroidAnnotations wiring. A static intent builder
 * writes the id, isParty, isCharge and isShowDialog extras, and injectExtras_ copies whichever are
 * present into the base-class fields during onCreate and again on every setIntent. onCreate makes
 * the activity's own OnViewChangedNotifier current while the base onCreate runs, then sets the
 * layout. Each setContentView call fires onViewChanged, which binds the layout's views to base
 * fields, attaches click listeners and ends by calling init(). Base code can rely on myPrefs and
 * the extras from onCreate onward, but on views only from init(); showError is rerouted so the
 * base handler runs on the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.CustomRecyclerView;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConflictDetailsActivity4dot0_ extends ConflictDetailsActivity4dot0 implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared by IntentBuilder_ and injectExtras_; a value reaches its field only when both
     * sides use the same string.
     */
    public static final String ID_EXTRA = "id";
    public static final String IS_CHARGE_EXTRA = "isCharge";
    public static final String IS_PARTY_EXTRA = "isParty";
    public static final String IS_SHOW_DIALOG_EXTRA = "isShowDialog";
    /**
     * Receives the listener registered in init_ and is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean instances keyed by class for the BeanHolder contract, at most one per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration in init_ attaches to
        // it; the previous notifier is kept so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extras fields are already set when the
        // base onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registrations made elsewhere afterwards do not attach
        // here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and init() runs only after
        // the base onCreate has returned; until this line the view fields are unset.
        setContentView(R.layout.activity_conflict_details4dot0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type fails with ClassCastException at its
        // assignment in onViewChanged, and an id absent from the layout yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences wrapper bound to this activity, created before super.onCreate so the base
        // onCreate can read it.
        myPrefs = new LoginUserPrefs_(this);
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the view is set, so each later setContentView call rebinds
        // all fields, re-attaches the listeners and runs init() again.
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

    /**
     * Entry points for starting this screen. For example, intent(ctx).id(42).isParty(true).start()
     * puts two extras; on arrival injectExtras_ sets conflictId to 42 and isParty to true, while
     * isCharge and isShowDialog keep their initial values.
     */
    public static ConflictDetailsActivity4dot0_.IntentBuilder_ intent(Context context) {
        return new ConflictDetailsActivity4dot0_.IntentBuilder_(context);
    }

    public static ConflictDetailsActivity4dot0_.IntentBuilder_ intent(Fragment fragment) {
        return new ConflictDetailsActivity4dot0_.IntentBuilder_(fragment);
    }

    public static ConflictDetailsActivity4dot0_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConflictDetailsActivity4dot0_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was put; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each lookup yields null for an id the current layout lacks; the listener blocks below
        // check for null before attaching.
        mRootView = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_container));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mTvStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        iv_icon01 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon01));
        iv_icon02 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon02));
        iv_icon03 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon03));
        iv_icon04 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon04));
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPagerForScrollView02) hasViews.internalFindViewById(R.id.viewPager));
        mLlMatchesStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_matches));
        mTvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mTvDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_desc));
        mRlAudio = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_audio));
        mPlayIcon = ((ImageView) hasViews.internalFindViewById(R.id.play_icon));
        mTvAudioDuration = ((TextView) hasViews.internalFindViewById(R.id.tv_voice_duration));
        mGvImages = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        iv_applicant = ((ImageView) hasViews.internalFindViewById(R.id.iv_applicant));
        tv_apply_name = ((TextView) hasViews.internalFindViewById(R.id.tv_apply_name));
        iv_party = ((ImageView) hasViews.internalFindViewById(R.id.iv_party));
        tv_party_name = ((TextView) hasViews.internalFindViewById(R.id.tv_party_name));
        iv_target = ((ImageView) hasViews.internalFindViewById(R.id.iv_target));
        tv_target_name = ((TextView) hasViews.internalFindViewById(R.id.tv_target_name));
        rl_comment = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_comment));
        fl_comment_container = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_comment_container));
        ll_charge = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_charge));
        iv_more_tab = ((ImageView) hasViews.internalFindViewById(R.id.iv_more_tab));
        tv_charge_name = ((TextView) hasViews.internalFindViewById(R.id.tv_charge_name));
        rv_charge = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_charge));
        ll_trace_hint = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_trace_hint));
        comment_with_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.comment_with_turn_over));
        rl_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_turn_over));
        tv_reply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        recyclerView = ((CustomRecyclerView) hasViews.internalFindViewById(R.id.rv_trace));
        // These three views are only given click handlers, so they are held in locals rather than
        // fields.
        View view_00_base_titlebar_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        View view_00_base_titlebar_tvDone = hasViews.internalFindViewById(R.id.tv_comment);
        View tv_submit02 = hasViews.internalFindViewById(R.id.tv_submit02);
        {
            View view = view_00_base_titlebar_ivBack;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.ivBack();
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.ivBack();
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            // Each of the following blocks passes the clicked view itself to the base onClickView.
            View view = mRlAudio;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = view_00_base_titlebar_tvDone;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = rl_turn_over;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = tv_submit02;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = iv_applicant;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = iv_party;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = iv_target;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = tv_reply;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = rl_comment;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = ll_charge;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity4dot0_.this.onClickView(view);
                    }
                });
            }
        }
        // Runs last so the base init() sees every field above already bound.
        init();
    }

    /**
     * Only keys present in the extras overwrite a field. With a null extras bundle or a missing
     * key, the field keeps its current value. A key stored with a different type reads as the
     * Bundle default, e.g. 0 for conflictId.
     */
    private void injectExtras_() {
        // getIntent() is read again on each call, so after setIntent this sees the new intent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                conflictId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(IS_PARTY_EXTRA)) {
                isParty = extras_.getBoolean(IS_PARTY_EXTRA);
            }
            if (extras_.containsKey(IS_CHARGE_EXTRA)) {
                isCharge = extras_.getBoolean(IS_CHARGE_EXTRA);
            }
            if (extras_.containsKey(IS_SHOW_DIALOG_EXTRA)) {
                isShowDialog = extras_.getBoolean(IS_SHOW_DIALOG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The base call runs first so that injectExtras_, which reads getIntent(), sees newIntent;
        // keys missing from it leave the earlier values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the base handler through UiThreadExecutor with zero delay, so showError can be
        // called from a background thread and still touch views on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConflictDetailsActivity4dot0_.super.showError(e);
            }
        }, 0);
    }

    /**
     * Builds the launch intent and remembers which kind of caller created it, because
     * startForResult starts from that caller so the result returns there.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ConflictDetailsActivity4dot0_.IntentBuilder_> {

        /**
         * The fragment constructors set at most one of these; the Context constructor leaves both
         * null.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictDetailsActivity4dot0_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), ConflictDetailsActivity4dot0_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictDetailsActivity4dot0_.class);
            fragmentSupport_ = fragment;
        }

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
            // Returned to the caller for follow-up calls and bound to the same context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads and returns this
         * builder for chaining.
         */
        public ConflictDetailsActivity4dot0_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public ConflictDetailsActivity4dot0_.IntentBuilder_ isParty(boolean isParty) {
            return super.extra(IS_PARTY_EXTRA, isParty);
        }

        public ConflictDetailsActivity4dot0_.IntentBuilder_ isCharge(boolean isCharge) {
            return super.extra(IS_CHARGE_EXTRA, isCharge);
        }

        public ConflictDetailsActivity4dot0_.IntentBuilder_ isShowDialog(boolean isShowDialog) {
            return super.extra(IS_SHOW_DIALOG_EXTRA, isShowDialog);
        }

    }

}
