/*
 * Extends ConflictDetailsActivity with AndroidAnnotations wiring. The static intent builder writes
 * the id, isReceiver and isShowDialog extras, and injectExtras_ copies whichever are present into
 * the base fields during onCreate and again on every setIntent. onCreate makes the activity's own
 * OnViewChangedNotifier current around the base onCreate, then sets the layout. That
 * setContentView fires onViewChanged, which binds the layout's views to base fields, wires click
 * listeners and ends by calling init(). Views are therefore unset during the base onCreate and
 * ready in init(), and showError is forwarded so the base implementation runs on the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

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

public final class ConflictDetailsActivity_ extends ConflictDetailsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared by IntentBuilder_ and injectExtras_; both sides must use the same string for a
     * value to arrive.
     */
    public static final String ID_EXTRA = "id";
    public static final String IS_RECEIVER_EXTRA = "isReceiver";
    public static final String IS_SHOW_DIALOG_EXTRA = "isShowDialog";
    /**
     * Target of the listener registration in init_, fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder storage, one instance per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current before init_ so the registration there attaches to this notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs, conflictId, isReceiver and isShowDialog are set
        // when the base onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so later registrations do not land here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the views and runs init() after the base onCreate has
        // finished.
        setContentView(R.layout.activity_conflict_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. An id the layout lacks yields null, and a view of another type
        // throws ClassCastException at its assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Attaches to the notifier that onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so calling setContentView again rebinds the fields, re-attaches
        // the listeners and reruns init().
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
     * Launch entry points. For example, intent(ctx).id(7).isReceiver(true).start() leads
     * injectExtras_ to set conflictId to 7 and isReceiver to true, while isShowDialog keeps its
     * initial value.
     */
    public static ConflictDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new ConflictDetailsActivity_.IntentBuilder_(context);
    }

    public static ConflictDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConflictDetailsActivity_.IntentBuilder_(fragment);
    }

    public static ConflictDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConflictDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Returns null when nothing was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        // Replaces any earlier bean of the same class.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mTvStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        mLlMatchesStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_matches));
        mLlMatches = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_matches_member));
        mTvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mTvDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_desc));
        mRlAudio = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_audio));
        mPlayIcon = ((ImageView) hasViews.internalFindViewById(R.id.play_icon));
        mTvAudioDuration = ((TextView) hasViews.internalFindViewById(R.id.tv_voice_duration));
        mGvImages = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        // mSubmitView and mEmptyComment are kept as plain View, so no cast is applied.
        mSubmitView = (hasViews.internalFindViewById(R.id.submitView));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mTvRelatives = ((TextView) hasViews.internalFindViewById(R.id.tv_relatives));
        mEmptyComment = (hasViews.internalFindViewById(R.id.commentEmpty));
        mLvComment = ((ListView) hasViews.internalFindViewById(R.id.lv_comment));
        mLlComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        mTvSubmitter = ((TextView) hasViews.internalFindViewById(R.id.tv_submitter));
        mIvSubmitter = ((ImageView) hasViews.internalFindViewById(R.id.iv_submitter));
        // Only given a click handler, so it is held in a local.
        View view_00_base_titlebar_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        {
            View view = view_00_base_titlebar_ivBack;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A back click runs ivBack and then passes the same view to onClickView.
                        ConflictDetailsActivity_.this.ivBack();
                        ConflictDetailsActivity_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = mRlAudio;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = mTvSubmit;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailsActivity_.this.onClickView(view);
                    }
                });
            }
        }
        // The last step, so init() sees all the bound fields; it runs again on each later
        // setContentView.
        init();
    }

    /**
     * Fields change only for keys that are present. With no extras or a missing key, the field
     * keeps its value. A value stored with another type reads as the Bundle default, such as 0 for
     * conflictId.
     */
    private void injectExtras_() {
        // Read from getIntent() on each call, so after setIntent the new intent is used.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                conflictId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(IS_RECEIVER_EXTRA)) {
                isReceiver = extras_.getBoolean(IS_RECEIVER_EXTRA);
            }
            if (extras_.containsKey(IS_SHOW_DIALOG_EXTRA)) {
                isShowDialog = extras_.getBoolean(IS_SHOW_DIALOG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The base call runs first so that getIntent() already returns newIntent when the extras
        // are reread; keys it lacks keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Forwards to the base handler on the UI thread through UiThreadExecutor with zero delay,
        // so callers on any thread can report errors that touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConflictDetailsActivity_.super.showError(e);
            }
        }, 0);
    }

    /**
     * Fluent builder for the launch intent; it keeps the fragment caller, if any, so results go
     * back to that fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ConflictDetailsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context.
            super(fragment.getActivity(), ConflictDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictDetailsActivity_.class);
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the key that injectExtras_ reads and returns the builder for
         * chaining.
         */
        public ConflictDetailsActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public ConflictDetailsActivity_.IntentBuilder_ isReceiver(boolean isReceiver) {
            return super.extra(IS_RECEIVER_EXTRA, isReceiver);
        }

        public ConflictDetailsActivity_.IntentBuilder_ isShowDialog(boolean isShowDialog) {
            return super.extra(IS_SHOW_DIALOG_EXTRA, isShowDialog);
        }

    }

}
