/*
 * Adds view binding, click wiring and intent-extra injection to the moment-details screen through
 * AndroidAnnotations. Group, user and moment ids, the moment type, the comment flag and the
 * editable value travel as extras. IntentBuilder_ writes them under the constants below, and init_
 * reads them back through injectExtras_ before super.onCreate. After the layout is set,
 * onViewChanged fills more than thirty view fields, attaches click listeners that route to ivBack
 * or onClickView, and then calls onInit. showError is redirected to the main thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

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

public final class MomentDetailsActivity_
    extends MomentDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each key below pairs one builder method with one read in injectExtras_. The stored and read
     * types must match, because Bundle.getLong or getInt returns 0 when the value under the key
     * has another type.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String GROUP_USER_ID_EXTRA = "groupUserId";
    public final static String MOMENT_ID_EXTRA = "momentId";
    public final static String MOMENT_TYPE_EXTRA = "momentType";
    public final static String COMMENT_EXTRA = "comment";
    public final static String EDITABLE_EXTRA = "editable";
    /**
     * Holds this activity's view listener. It is reachable through the static registration only
     * while onCreate has it installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store for getBean and putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the registerOnViewChangedListener call in init_
        // attaches here. The notifier that was current before is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs first so myPrefs and all six extras are populated before the base onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the setContentView override, so view fields and onInit
        // come only after the base onCreate has returned.
        setContentView(R.layout.activity_moment_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify after the layout is applied. Calling any of them
     * again rebinds every field, re-attaches listeners and reruns onInit.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never stored. putBean overwrites any bean already held for
     * the same class.
     */
    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every field by id against the current layout. Any id missing from it leaves that
        // field null until a later setContentView rebinds.
        mParent = hasViews.internalFindViewById(R.id.parent);
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mOptionsGroup = hasViews.internalFindViewById(R.id.option_layout);
        mPtrFrame = hasViews.internalFindViewById(R.id.refreshView);
        mCommentListView = hasViews.internalFindViewById(R.id.lv_discuss);
        mScrollView = hasViews.internalFindViewById(R.id.scrollView);
        ivAvatar = hasViews.internalFindViewById(R.id.iv_avatar);
        tvName = hasViews.internalFindViewById(R.id.tv_name);
        tvTime = hasViews.internalFindViewById(R.id.tv_time);
        tvContent = hasViews.internalFindViewById(R.id.tv_content);
        mLikeText = hasViews.internalFindViewById(R.id.tv_favour);
        tvDiscuss = hasViews.internalFindViewById(R.id.tv_discuss);
        mImageGrid = hasViews.internalFindViewById(R.id.gv_image);
        mTagView = hasViews.internalFindViewById(R.id.tv_tag);
        mTypeLayout = hasViews.internalFindViewById(R.id.ll_type);
        emptyView_favour_list = hasViews.internalFindViewById(R.id.emptyView_favour_list);
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        expandableListView = hasViews.internalFindViewById(R.id.detail_page_lv_comment);
        mLikeLayout = hasViews.internalFindViewById(R.id.ll_like);
        mCommentLayout = hasViews.internalFindViewById(R.id.ll_comment_option);
        mCommentEditor = hasViews.internalFindViewById(R.id.et_comment);
        mCommentEditorLayout = hasViews.internalFindViewById(R.id.commentEditLayout);
        mIvComment = hasViews.internalFindViewById(R.id.iv_comment);
        mLoadingView = hasViews.internalFindViewById(R.id.iv_loading);
        mTvFrom = hasViews.internalFindViewById(R.id.tv_from);
        mTvFromHint = hasViews.internalFindViewById(R.id.tv_from_hint);
        mTab = hasViews.internalFindViewById(R.id.ll_tab);
        main_content = hasViews.internalFindViewById(R.id.main_content);
        ll_like_discuss = hasViews.internalFindViewById(R.id.ll_like_discuss);
        tv_comment_count = hasViews.internalFindViewById(R.id.tv_comment_count);
        tv_favour_tab = hasViews.internalFindViewById(R.id.tv_favour_tab);
        iv_icon01 = hasViews.internalFindViewById(R.id.iv_icon01);
        iv_icon02 = hasViews.internalFindViewById(R.id.iv_icon02);
        iv_icon03 = hasViews.internalFindViewById(R.id.iv_icon03);
        iv_icon04 = hasViews.internalFindViewById(R.id.iv_icon04);
        // These three views are needed only for their listeners and are not kept in fields.
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View ivDetails = hasViews.internalFindViewById(R.id.iv_details);
        View btnSend = hasViews.internalFindViewById(R.id.btn_send);
        // Each listener is attached only when its view exists, so a layout lacking an id skips
        // that handler instead of throwing.
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.ivBack();
                }
            });
        }
        // Several views are both stored as fields and made clickable. All but iv_back go to
        // onClickView, which must tell them apart by the view it receives.
        if (ivAvatar!= null) {
            ivAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }
            });
        }
        if (ivDetails!= null) {
            ivDetails.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }
            });
        }
        if (mCommentLayout!= null) {
            mCommentLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }
            });
        }
        if (mLikeLayout!= null) {
            mLikeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }
            });
        }
        if (btnSend!= null) {
            btnSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }
            });
        }
        if (mIvComment!= null) {
            mIvComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }
            });
        }
        if (tv_comment_count!= null) {
            tv_comment_count.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }
            });
        }
        if (tv_favour_tab!= null) {
            tv_favour_tab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }
            });
        }
        // Called after all fields are bound and listeners set, so onInit can use any of them.
        onInit();
    }

    private void injectExtras_() {
        // Only keys present in the Bundle overwrite fields, and with no extras nothing changes.
        // For example, intent(ctx).momentId(42L).momentType(2).start() sets momentId to 42 and
        // momentType to 2, while groupId, groupUserId, comment and editable keep their initial
        // values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
                groupUserId = extras_.getLong(GROUP_USER_ID_EXTRA);
            }
            if (extras_.containsKey(MOMENT_ID_EXTRA)) {
                momentId = extras_.getLong(MOMENT_ID_EXTRA);
            }
            if (extras_.containsKey(MOMENT_TYPE_EXTRA)) {
                momentType = extras_.getInt(MOMENT_TYPE_EXTRA);
            }
            if (extras_.containsKey(COMMENT_EXTRA)) {
                // comment is read as a boolean and editable as an int. A caller building the
                // Intent by hand must put values of those types.
                comment = extras_.getBoolean(COMMENT_EXTRA);
            }
            if (extras_.containsKey(EDITABLE_EXTRA)) {
                editable = extras_.getInt(EDITABLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects extras from the new Intent. Values absent from it keep whatever the previous
        // Intent set, and views are not rebound.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the base showError to the main thread with zero delay, so code on a worker thread
        // can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MomentDetailsActivity_.super.showError(t);
            }
        }
        , 0);
    }

    /**
     * Builder for the Intent that opens this screen. It remembers the launching fragment, if any,
     * so startForResult can route the result back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MomentDetailsActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's Context.
            super(fragment.getActivity(), MomentDetailsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), MomentDetailsActivity_ .class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment wins, then a framework fragment, then an Activity context. A
            // plain Context can only use startActivity, so requestCode is dropped and no result
            // returns.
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
            // The returned starter is tied to the context used for the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder so calls chain, and writes its value under the same key
         * that injectExtras_ reads.
         */
        public IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra(GROUP_USER_ID_EXTRA, groupUserId);
        }

        public IntentBuilder_ momentId(long momentId) {
            return super.extra(MOMENT_ID_EXTRA, momentId);
        }

        public IntentBuilder_ momentType(int momentType) {
            return super.extra(MOMENT_TYPE_EXTRA, momentType);
        }

        public IntentBuilder_ comment(boolean comment) {
            return super.extra(COMMENT_EXTRA, comment);
        }

        /**
         * editable travels as an int rather than a boolean. comment is the only boolean extra.
         */
        public IntentBuilder_ editable(int editable) {
            return super.extra(EDITABLE_EXTRA, editable);
        }

    }

}
