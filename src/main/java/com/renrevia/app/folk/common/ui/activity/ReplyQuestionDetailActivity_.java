/*
 * Extends ReplyQuestionDetailActivity with the wiring it depends on: copying six launch extras
 * into its fields, binding layout views and click handlers, and building launch intents. onCreate
 * reads the extras before the parent's onCreate, then sets the layout; that fires onViewChanged,
 * which assigns the view fields, attaches the click listeners and calls onInit last. The extra-key
 * constants sit near the end of the class, but injectExtras_ and IntentBuilder_ both use them, so
 * each key ties one builder method to one field read.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass that IntentBuilder_ targets, so launching through intent(...) starts this class
 * rather than the plain parent.
 */
public final class ReplyQuestionDetailActivity_
        extends ReplyQuestionDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String GROUP_ITEM_SELECT_POSITION_EXTRA = "groupItemSelectPosition";
    /**
     * Per-instance notifier that receives this activity as a listener in init_ and calls
     * onViewChanged whenever a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder; it starts empty and keeps at most one object per class key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one so the registration inside init_
        // targets it; the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras go in before super.onCreate, so the parent's onCreate can already read
        // questionReplyBean, resolved, questionId, isOwn, replyable and groupItemSelectPosition.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so view fields such as mImageGrid stay null
        // until onViewChanged runs from this call.
        setContentView(R.layout.activity_reply_question_detail_list);
    }

    /**
     * The cast is unchecked: the caller's target type decides it, so a wrong type fails with
     * ClassCastException at the assignment, and an unknown id yields null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the view is in place, so calling any of them again rebinds all
     * view fields and runs onInit again.
     */
    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Launch entry points; each returns a builder whose context is the given Context or the
     * fragment's activity.
     */
    public static ReplyQuestionDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ReplyQuestionDetailActivity_.IntentBuilder_(context);
    }

    public static ReplyQuestionDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReplyQuestionDetailActivity_.IntentBuilder_(fragment);
    }

    public static ReplyQuestionDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ReplyQuestionDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when nothing was put for that class.
     */
    public <T> T getBean(Class<T> beanClass) {
        return ((T) (beans_.get(beanClass)));
    }

    /**
     * A second put for the same class replaces the earlier bean.
     */
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup of an id absent from the current layout leaves the field null, and later use of
        // that field in the parent would then see null.
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        iv_best_answer = ((ImageView) hasViews.internalFindViewById(R.id.iv_best_answer));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        ll_adopt = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_adopt));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        ll_replay_delete = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_replay_delete));
        ll_reply = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_reply));
        ll_like = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_like));
        iv_like = ((ImageView) hasViews.internalFindViewById(R.id.iv_like));
        ll_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        et_comment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mLv = ((NonScrollListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshView = ((PtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        // The back button and the group-reply container are kept only as locals; the other
        // clickable views are bound through the fields assigned above.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_group_reply = hasViews.internalFindViewById(R.id.ll_group_replay);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyQuestionDetailActivity_.this.ivBack();
                }

            });
        }
        // Each listener is attached only when its view exists in the layout, so a missing id is
        // skipped instead of failing.
        if (ll_replay_delete!= null) {
            ll_replay_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete, group-reply, reply and like taps all go to onClickView with the
                    // tapped view, which the parent can use to tell them apart.
                    ReplyQuestionDetailActivity_.this.onClickView(view);
                }

            });
        }
        if (view_ll_group_reply!= null) {
            view_ll_group_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyQuestionDetailActivity_.this.onClickView(view);
                }

            });
        }
        if (ll_reply!= null) {
            ll_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyQuestionDetailActivity_.this.onClickView(view);
                }

            });
        }
        if (ll_like!= null) {
            ll_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyQuestionDetailActivity_.this.onClickView(view);
                }

            });
        }
        // Runs last so the parent's onInit sees every view field assigned and every listener
        // attached.
        onInit();
    }

    /**
     * Copies only keys that are present, so a missing key keeps the field's current value; for
     * example, extras holding resolved = true and replyable = 1 set those two fields and leave
     * questionId, isOwn, questionReplyBean and groupItemSelectPosition unchanged. An intent with
     * no extras changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(QUESTION_REPLY_BEAN_EXTRA)) {
                questionReplyBean = ((QuestionBeanDetail.ReplyBean) extras_.getSerializable(QUESTION_REPLY_BEAN_EXTRA));
            }
            if (extras_.containsKey(GROUP_ITEM_SELECT_POSITION_EXTRA)) {
                groupItemSelectPosition = extras_.getInt(GROUP_ITEM_SELECT_POSITION_EXTRA);
            }
            if (extras_.containsKey(RESOLVED_EXTRA)) {
                resolved = extras_.getBoolean(RESOLVED_EXTRA);
            }
            if (extras_.containsKey(QUESTION_ID_EXTRA)) {
                questionId = extras_.getLong(QUESTION_ID_EXTRA);
            }
            if (extras_.containsKey(IS_OWN_EXTRA)) {
                isOwn = extras_.getBoolean(IS_OWN_EXTRA);
            }
            if (extras_.containsKey(REPLYABLE_EXTRA)) {
                replyable = extras_.getInt(REPLYABLE_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras from the replacement intent; views are not rebound and onInit does not run
     * again here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Hands the parent's showError to UiThreadExecutor with zero delay, so it runs on the UI
     * thread even when the error arrives on a background thread.
     */
    @Override
    public void showError(final Throwable e) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReplyQuestionDetailActivity_.super.showError(e);
            }
        }, 0L);
    }

    /**
     * Extra keys read by injectExtras_ and written by IntentBuilder_; as static final strings they
     * can be used above their declaration.
     */
    public static final String QUESTION_REPLY_BEAN_EXTRA = "questionReplyBean";
    public static final String RESOLVED_EXTRA = "resolved";
    public static final String QUESTION_ID_EXTRA = "questionId";
    public static final String IS_OWN_EXTRA = "isOwn";
    public static final String REPLYABLE_EXTRA = "replyable";
    /**
     * Builder that collects extras into an intent aimed at ReplyQuestionDetailActivity_ and starts
     * it from a context or a fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ReplyQuestionDetailActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ReplyQuestionDetailActivity_.class);
        }

        /**
         * The fragment should be attached, because its activity becomes the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReplyQuestionDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReplyQuestionDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in priority order: support fragment, platform fragment, Activity
         * context, then any other context; the support-fragment path passes no launch options.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is not used
                    // on this path.
                    context.startActivity(intent, lastOptions);
                }
            }
            // The returned starter is bound to the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the reply as a Serializable extra, which injectExtras_ reads back with
         * getSerializable.
         */
        public ReplyQuestionDetailActivity_.IntentBuilder_ questionReplyBean(QuestionBeanDetail.ReplyBean questionReplyBean) {
            return super.extra(QUESTION_REPLY_BEAN_EXTRA, questionReplyBean);
        }

        public ReplyQuestionDetailActivity_.IntentBuilder_ groupItemSelectPosition(int groupItemSelectPosition) {
            return super.extra(GROUP_ITEM_SELECT_POSITION_EXTRA, groupItemSelectPosition);
        }

        /**
         * Stored with a boolean type, so it must be read back with getBoolean, as injectExtras_
         * does.
         */
        public ReplyQuestionDetailActivity_.IntentBuilder_ resolved(boolean resolved) {
            return super.extra(RESOLVED_EXTRA, resolved);
        }

        public ReplyQuestionDetailActivity_.IntentBuilder_ questionId(long questionId) {
            return super.extra(QUESTION_ID_EXTRA, questionId);
        }

        public ReplyQuestionDetailActivity_.IntentBuilder_ isOwn(boolean isOwn) {
            return super.extra(IS_OWN_EXTRA, isOwn);
        }

        /**
         * Stored with an int type, so it must be read back with getInt, as injectExtras_ does.
         */
        public ReplyQuestionDetailActivity_.IntentBuilder_ replyable(int replyable) {
            return super.extra(REPLYABLE_EXTRA, replyable);
        }

    }

}
