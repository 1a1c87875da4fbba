/*
 * Extends the detail screen with view binding, click wiring, extra injection and launch intents,
 * all built on the AndroidAnnotations runtime. In onCreate a private OnViewChangedNotifier is made
 * current while init_ creates myPrefs, registers this activity as its listener and reads the "id"
 * extra; then the previous notifier is restored. The later setContentView call makes that notifier
 * invoke onViewChanged. onViewChanged looks up each view by id, attaches click handlers and calls
 * onInit last, so onInit sees the bound fields. IntentBuilder_.id writes under the same key that
 * injectExtras_ reads back.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds this screen's views and click handlers, reads the "id" extra into questionId, and
 * builds launch intents.
 */
public final class CivilPolicyLiushouInfoActivity_ extends CivilPolicyLiushouInfoActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by IntentBuilder_.id and injectExtras_. Both must use it for the value to reach
     * questionId.
     */
    public static final String ID_EXTRA = "id";
    /**
     * Per-instance notifier that holds this activity as its listener. Every setContentView
     * overload fires it, so each content change binds all fields again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each intent overload only records which object will start the activity; startForResult shows
     * how that choice is used.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier first makes the registration inside init_ land on
        // onViewChangedNotifier_ rather than on whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and questionId are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // After this, later registrations go to the earlier notifier again, not to this
        // activity's.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so view binding and onInit happen only once the parent's
        // onCreate has returned.
        setContentView(R.layout.activity_civil_liushou_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T. A view whose class does not match
        // fails with ClassCastException at the assignment, and an id that is not in the layout
        // yields null.
        return (T) findViewById(id);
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

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Keyed by class, so each class holds one instance. putBean with the same class replaces
        // it, and an unknown class returns null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T t) {
        beans_.put(clazz, t);
    }

    private final java.util.Map<Class<?>, Object> beans_ = new java.util.HashMap<Class<?>, Object>();

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views absent from the current layout come back as null. The casts accept null, and the
        // listeners below are only attached to non-null views.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mRvReply = hasViews.internalFindViewById(R.id.rv_reply);
        mImageGrid = hasViews.internalFindViewById(R.id.gv_images);
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        contentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.contentContainer));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_create_time = ((TextView) hasViews.internalFindViewById(R.id.tv_create_time));
        tv_answer_count = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_count));
        tv_noreply = ((TextView) hasViews.internalFindViewById(R.id.tv_noreply));
        tv_reply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        rl_comment = ((RelativeLayout) hasViews.internalFindViewById(R.id.comment_with_turn_over));
        rl_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_turn_over));
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        iv_new_answer = ((ImageView) hasViews.internalFindViewById(R.id.iv_new_answer));
        mReplyContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.reply_container));
        mTab = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        tab1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab1));
        tab2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab2));
        tv_tab_title1 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title1));
        tv_tab_title2 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title2));
        rv_trace = hasViews.internalFindViewById(R.id.rv_trace);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_stars_comment = hasViews.internalFindViewById(R.id.iv_stars_comment);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouInfoActivity_.this.ivBack();
                }
            });
        }
        if (view_iv_stars_comment != null) {
            view_iv_stars_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // iv_stars_comment, tv_reply, tab1, tab2 and rl_turn_over all share
                    // onClickView, which must tell them apart by the view it receives.
                    CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                }
            });
        }
        if (tv_reply != null) {
            tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                }
            });
        }
        if (tab1 != null) {
            tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                }
            });
        }
        if (tab2 != null) {
            tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                }
            });
        }
        if (rl_turn_over != null) {
            rl_turn_over.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                }
            });
        }
        // Called last so onInit can rely on every field above being assigned. It runs again on any
        // later setContentView call.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only overwrites questionId when the key is present; otherwise the earlier value stays,
            // which is 0 if none was ever set.
            if (extras_.containsKey(ID_EXTRA)) {
                questionId = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so questionId follows the new intent. Nothing here reloads the screen.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the parent's showError to UiThreadExecutor so it runs on the UI thread even when
        // called from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CivilPolicyLiushouInfoActivity_.super.showError(t);
            }
        }, 0);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyLiushouInfoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyLiushouInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyLiushouInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Launcher priority is support fragment, then platform fragment, then an Activity
            // context. The support path passes no options, so lastOptions is dropped there.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot receive a result, so requestCode is ignored and
                        // the activity is started without one.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public IntentBuilder_ id(long id) {
            // Stored as a long so injectExtras_ gets it back with getLong; for example, id(42)
            // leaves questionId at 42 when the screen opens.
            return super.extra(ID_EXTRA, id);
        }

    }

}
