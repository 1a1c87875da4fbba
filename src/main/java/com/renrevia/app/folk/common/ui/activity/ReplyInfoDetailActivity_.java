/*
 * Extends ReplyInfoDetailActivity with the wiring it depends on: copying launch extras into its
 * fields, binding layout views and click handlers, and building launch intents. onCreate injects
 * the extras before the parent's onCreate runs, then sets the layout, which fires the view-changed
 * notification that fills the view fields and finally calls onInit. The parent can therefore read
 * the extra fields in its own onCreate, but the view fields are only assigned once onInit runs.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, so the keys, types and field
 * names on both sides must stay matched.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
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
public final class ReplyInfoDetailActivity_
        extends ReplyInfoDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; changing a key on one side only
     * breaks the hand-off between the launching screen and this one.
     */
    public static final String GROUP_ITEM_SELECT_POSITION_EXTRA = "groupItemSelectPosition";
    public static final String MOMENT_REPLY_BEAN_EXTRA = "momentReplyBean";
    public static final String INFO_ID_EXTRA = "infoId";
    public static final String COMMENT_ID_EXTRA = "commentId";
    /**
     * Per-instance notifier that holds this activity as a listener once init_ registers it, and
     * calls onViewChanged each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder; it starts empty and keeps at most one object per class key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one, so the registration inside init_
        // lands on it; the previous notifier is kept so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate so the parent's onCreate already sees
        // momentReplyBean, groupItemSelectPosition, infoId and commentId.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds views and calls onInit; because
        // this runs after super.onCreate, the view fields are still null during the parent's
        // onCreate.
        setContentView(R.layout.activity_reply_detail_list);
    }

    /**
     * The cast is unchecked: the caller's target type decides it, so a wrong type fails with
     * ClassCastException where the result is assigned, and an id missing from the layout yields
     * null.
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
     * Each setContentView overload notifies after the view is in place, so calling any of them
     * again rebinds every view field and runs onInit again.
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
     * Launch entry points; each returns a builder whose context is either the given Context or the
     * fragment's activity.
     */
    public static ReplyInfoDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ReplyInfoDetailActivity_.IntentBuilder_(context);
    }

    public static ReplyInfoDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReplyInfoDetailActivity_.IntentBuilder_(fragment);
    }

    public static ReplyInfoDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ReplyInfoDetailActivity_.IntentBuilder_(supportFragment);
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
        // A lookup of an id absent from the current layout leaves the field null.
        comment_item_icon = ((ImageView) hasViews.internalFindViewById(R.id.comment_item_icon));
        comment_item_userName = ((TextView) hasViews.internalFindViewById(R.id.comment_item_userName));
        comment_item_time = ((TextView) hasViews.internalFindViewById(R.id.comment_item_time));
        comment_item_content = ((TextView) hasViews.internalFindViewById(R.id.comment_item_content));
        ll_replay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_replay));
        ll_group_replay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_group_replay));
        ll_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        et_comment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mLv = ((NonScrollListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshView = ((PtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReplyInfoDetailActivity_.this.ivBack();
                    }

                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReplyInfoDetailActivity_.this.onClickView(view);
                    }

                });
            }
        }
        {
            // Taps on the reply containers go to the parent's onClickView with the tapped view,
            // which it can use to tell the containers apart.
            View view = hasViews.internalFindViewById(R.id.ll_replay);
            if (view != null) {
                view
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReplyInfoDetailActivity_.this.onClickView(view);
                            }

                        });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ll_group_replay);
            if (view != null) {
                view
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReplyInfoDetailActivity_.this.onClickView(view);
                            }

                        });
            }
        }
        // Runs last so the parent's onInit sees every view field assigned and every click listener
        // attached.
        onInit();
    }

    /**
     * Copies only keys that are present, so an absent key keeps the field's current value; for
     * example, extras holding only infoId = 42 set infoId to 42 and leave momentReplyBean,
     * groupItemSelectPosition and commentId unchanged. An intent with no extras changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MOMENT_REPLY_BEAN_EXTRA)) {
                momentReplyBean = ((MomentReplyBean) extras_.getSerializable(MOMENT_REPLY_BEAN_EXTRA));
            }
            if (extras_.containsKey(GROUP_ITEM_SELECT_POSITION_EXTRA)) {
                groupItemSelectPosition = extras_.getInt(GROUP_ITEM_SELECT_POSITION_EXTRA);
            }
            if (extras_.containsKey(INFO_ID_EXTRA)) {
                infoId = extras_.getLong(INFO_ID_EXTRA);
            }
            if (extras_.containsKey(COMMENT_ID_EXTRA)) {
                commentId = extras_.getLong(COMMENT_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras from the replacement intent so the fields follow it; views are not rebound
     * and onInit does not run again here.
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
                ReplyInfoDetailActivity_.super.showError(e);
            }
        }, 0L);
    }

    /**
     * Builder that collects extras into an intent aimed at ReplyInfoDetailActivity_ and starts it
     * from a context or a fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ReplyInfoDetailActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ReplyInfoDetailActivity_.class);
        }

        /**
         * The fragment should be attached, because its activity becomes the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReplyInfoDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReplyInfoDetailActivity_.class);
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
         * Stores the bean as a Serializable extra, which injectExtras_ reads back with
         * getSerializable.
         */
        public ReplyInfoDetailActivity_.IntentBuilder_ momentReplyBean(MomentReplyBean momentReplyBean) {
            return super.extra(MOMENT_REPLY_BEAN_EXTRA, momentReplyBean);
        }

        public ReplyInfoDetailActivity_.IntentBuilder_ groupItemSelectPosition(int groupItemSelectPosition) {
            return super.extra(GROUP_ITEM_SELECT_POSITION_EXTRA, groupItemSelectPosition);
        }

        public ReplyInfoDetailActivity_.IntentBuilder_ infoId(long infoId) {
            return super.extra(INFO_ID_EXTRA, infoId);
        }

        public ReplyInfoDetailActivity_.IntentBuilder_ commentId(long commentId) {
            return super.extra(COMMENT_ID_EXTRA, commentId);
        }

    }

}
