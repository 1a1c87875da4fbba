/*
 * Extends GroupQuestionDetailsActivity with a fixed startup order. onCreate installs a
 * per-activity notifier, loads login preferences and copies the group, question, group-user and
 * invite extras into fields, then runs the parent's onCreate and sets the details layout. Setting
 * the layout calls onViewChanged, which binds thirty-five view fields, attaches click listeners
 * and calls onInit last, so onInit can rely on every field found in the layout. The nested builder
 * writes the same four extras and starts the screen from a Context or fragment, and showError is
 * moved onto the UI thread.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.CommentExpandableListView;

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

public final class GroupQuestionDetailsActivity_
    extends GroupQuestionDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds listeners registered during init_; each setContentView overload notifies them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * The four keys below are shared by injectExtras_ and the builder setters, so a value put
     * under one name is read back under the same name.
     */
    public static final String QUESTION_ID_EXTRA = "questionId";
    public static final String GROUP_USER_ID_EXTRA = "groupUserId";
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String INVITE_ME_ANSWER_EXTRA = "inviteMeAnswer";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so init_'s registration targets it; the previous
        // one is restored right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // By now questionId, groupId, groupUserId and inviteMeAnswer hold their extras, so the
        // parent's onCreate may use them, but no view is bound yet.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged; every view field stays null until here.
        setContentView(R.layout.activity_question_details);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View >T internalFindViewById(int id) {
        // Unchecked cast: an unknown id returns null, and a view of a different type throws
        // ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras come from getIntent at creation; setIntent repeats this when the Intent changes.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification follows super.setContentView so findViewById can reach the new views.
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
     * Three entry points choose how a result will be delivered: a plain Context, a platform
     * fragment or a support fragment.
     */
    public static GroupQuestionDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupQuestionDetailsActivity_ .IntentBuilder_(context);
    }

    public static GroupQuestionDetailsActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new GroupQuestionDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    public static GroupQuestionDetailsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new GroupQuestionDetailsActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was put for beanClass.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        // A later put with the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in the layout; a mismatch throws ClassCastException
        // here, while an id absent from the layout leaves the field null.
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mIvMenu = ((ImageView) hasViews.internalFindViewById(R.id.iv_menu));
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        scrollview2 = ((ScrollView) hasViews.internalFindViewById(R.id.scrollview2));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        mAudioGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        tv_send = ((TextView) hasViews.internalFindViewById(R.id.tv_send));
        comment_with_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.comment_with_turn_over));
        rl_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_turn_over));
        tv_reply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        mReplyContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.reply_container));
        tv_contentType = ((TextView) hasViews.internalFindViewById(R.id.tv_contentType));
        mTvFrom = ((TextView) hasViews.internalFindViewById(R.id.tv_from));
        tv_from_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_from_hint));
        mTab = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        tab1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab1));
        tab2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab2));
        tv_tab_title1 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title1));
        tv_tab_title2 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title2));
        mIvEmergency = ((ImageView) hasViews.internalFindViewById(R.id.iv_emergency));
        iv_stars_comment = ((ImageView) hasViews.internalFindViewById(R.id.iv_stars_comment));
        ll_satisfy = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_satisfy));
        tv_satisfy_more = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfy_more));
        mLvSatisfy = ((ListView) hasViews.internalFindViewById(R.id.lv_satisfy));
        mCommentEditorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.commentEditLayout));
        // Kept as a plain View, so any view type is accepted for this id.
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        // The view under this id must be a CommentExpandableListView, or the cast fails.
        expandableListView = ((CommentExpandableListView) hasViews.internalFindViewById(R.id.detail_page_lv_comment_question));
        rv_trace = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_trace));
        // These three views are needed only for click handling, so they stay local instead of
        // becoming fields.
        View view_btn_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_reply = hasViews.internalFindViewById(R.id.btn_reply);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        // Each listener is attached only when its view exists, so a layout missing an id causes no
        // crash here but leaves that tap unhandled.
        if (view_btn_back!= null) {
            view_btn_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }
            }
            );
            view_btn_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // The reply, comment, menu, avatar, tab, turn-over, reply-text and star views all call
        // onClickView and pass the tapped view, so one handler serves them all.
        if (view_btn_reply!= null) {
            view_btn_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // mIvMenu and mIvAvatar were bound as fields above, so their null checks reuse those
        // fields instead of a second lookup.
        if (mIvMenu!= null) {
            mIvMenu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (mIvAvatar!= null) {
            mIvAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // tab1 and tab2 share the handler; only the view argument tells which tab was tapped.
        if (tab1!= null) {
            tab1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (tab2!= null) {
            tab2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (rl_turn_over!= null) {
            rl_turn_over.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (tv_reply!= null) {
            tv_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (iv_stars_comment!= null) {
            iv_stars_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // Runs last, after all fields and listeners are set, so onInit sees the finished view
        // state.
        onInit();
    }

    /**
     * Copies only keys present in the extras; keys that are absent leave their fields at the
     * values they already had.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Long keys must be put as long; e.g. questionId(7) through the builder reads back as
            // 7 here.
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(QUESTION_ID_EXTRA)) {
                questionId = extras_.getLong(QUESTION_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
                groupUserId = extras_.getLong(GROUP_USER_ID_EXTRA);
            }
            // Read as boolean; a missing key leaves inviteMeAnswer unchanged rather than setting
            // it to false.
            if (extras_.containsKey(INVITE_ME_ANSWER_EXTRA)) {
                inviteMeAnswer = extras_.getBoolean(INVITE_ME_ANSWER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Updating the Intent re-runs extraction so the fields follow it; keys the new Intent
        // lacks keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's handler to the UI thread with zero delay, so errors raised in
        // background callbacks can still touch views.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_.super.showError(e);
            }
        }, 0);
    }

    /**
     * Builds the details screen's Intent; setters chain, e.g.
     * intent(ctx).questionId(7).groupId(3).start() opens it with questionId 7 and groupId 3.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupQuestionDetailsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupQuestionDetailsActivity_ .class);
        }

        /**
         * Takes its context from fragment.getActivity(), so the fragment must be attached when the
         * builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupQuestionDetailsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupQuestionDetailsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Delivers results to the support fragment first, then the platform fragment, then an
         * Activity context.
         */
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
                        // A non-Activity context has no result channel, so the request code is
                        // ignored on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Written as long to match getLong in injectExtras_.
         */
        public GroupQuestionDetailsActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public GroupQuestionDetailsActivity_ .IntentBuilder_ questionId(long questionId) {
            return super.extra(QUESTION_ID_EXTRA, questionId);
        }

        public GroupQuestionDetailsActivity_ .IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra(GROUP_USER_ID_EXTRA, groupUserId);
        }

        /**
         * Written as boolean to match getBoolean in injectExtras_.
         */
        public GroupQuestionDetailsActivity_ .IntentBuilder_ inviteMeAnswer(boolean inviteMeAnswer) {
            return super.extra(INVITE_ME_ANSWER_EXTRA, inviteMeAnswer);
        }

    }

}
