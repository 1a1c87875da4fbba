/*
 * Adds view binding, click wiring and preference setup to PolicyAdviceDetailsFragment through the
 * AndroidAnnotations view and bean interfaces. onCreate makes this instance's notifier current
 * while init_ creates the login-user preferences and registers the fragment on it. onViewCreated
 * later fires the notifier, so onViewChanged assigns the superclass view fields, attaches click
 * handlers that forward to onClickView, and then calls onInit. onDestroyView clears those fields,
 * and builder() creates instances that carry their argument bundle.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PolicyAdviceDetailsFragment_
        extends PolicyAdviceDetailsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Fired from onViewCreated; init_ registers this fragment on it while it is installed as the
     * current notifier during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null outside the span from onCreateView to onDestroyView, and internalFindViewById depends
     * on that.
     */
    private View contentView_;
    /**
     * One object per class key; a second putBean for the same class overwrites the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * The swap puts this fragment's notifier in place so init_ registers on it, init_ runs before
     * super.onCreate so myPrefs is set for the superclass, and restoring the previous notifier
     * keeps later registrations elsewhere off this one.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null while there is no view; the cast to T is unchecked, so a mismatched type
     * surfaces only where the result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    /**
     * The superclass view wins when present; otherwise fragment_policy_advice_details_with_trce is
     * inflated without attaching, since the framework attaches the returned view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_policy_advice_details_with_trce, container, false);
        }
        return contentView_;
    }

    /**
     * Runs the superclass teardown first, then nulls the root and each bound field so no destroyed
     * views are kept; they are reassigned when a new view is created.
     */
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mScrollView = null;
        mRvReply = null;
        mPtrFrame = null;
        tvName = null;
        iv_avatar = null;
        tvTime = null;
        tvContent = null;
        mRvImages = null;
        rl_comment = null;
        rl_turn_over = null;
        tv_reply = null;
        ll_satisfy = null;
        tv_satisfy_more = null;
        mLvSatisfy = null;
        mReplyContainer = null;
        mTab = null;
        tab1 = null;
        tab2 = null;
        tv_tab_title1 = null;
        tv_tab_title2 = null;
        iv_stars_comment = null;
        emptyView_comments_list = null;
        rv_trace = null;
    }

    /**
     * getActivity() is available because the fragment is attached before onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifying after super.onViewCreated runs the binding, and then onInit, once for every new
     * view.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Null for an absent key; the unchecked cast relies on putBean's typed signature.
     */
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Some field names differ from their ids, such as tvTime bound to tv_created and rl_comment to
     * comment_with_turn_over, so a renamed layout id has to be changed here.
     * emptyView_comments_list takes its type from the field, with no explicit cast.
     */
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mRvReply = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_reply));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_created));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mRvImages = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_images));
        rl_comment = ((RelativeLayout) hasViews.internalFindViewById(R.id.comment_with_turn_over));
        rl_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_turn_over));
        tv_reply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        ll_satisfy = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_satisfy));
        tv_satisfy_more = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfy_more));
        mLvSatisfy = ((ListView) hasViews.internalFindViewById(R.id.lv_satisfy));
        mReplyContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.reply_container));
        mTab = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        tab1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab1));
        tab2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab2));
        tv_tab_title1 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title1));
        tv_tab_title2 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title2));
        iv_stars_comment = ((ImageView) hasViews.internalFindViewById(R.id.iv_stars_comment));
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        rv_trace = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_trace));
        // These four views are only click targets, so they stay local and are not kept after
        // binding.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_reply = hasViews.internalFindViewById(R.id.btn_reply);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_menu = hasViews.internalFindViewById(R.id.iv_menu);
        // Each listener is attached only when its view exists, so an id missing from the layout
        // leaves that click inactive without an error.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (view_btn_reply != null) {
            view_btn_reply.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (view_iv_comment != null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (view_iv_menu != null) {
            view_iv_menu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        // From here on the click targets are bound fields, reused rather than looked up again; all
        // of them forward the tapped view to onClickView, which tells them apart by that argument.
        if (iv_avatar != null) {
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (tab1 != null) {
            tab1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (tab2 != null) {
            tab2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (rl_turn_over != null) {
            rl_turn_over.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (tv_reply != null) {
            tv_reply.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        if (iv_stars_comment != null) {
            iv_stars_comment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PolicyAdviceDetailsFragment_.this.onClickView(view);
                }
            });
        }
        // Called last, so onInit sees every field assigned and every listener attached.
        onInit();
    }

    /**
     * Building through this method yields PolicyAdviceDetailsFragment_, so the binding above takes
     * effect.
     */
    public static PolicyAdviceDetailsFragment_.FragmentBuilder_ builder() {
        return new PolicyAdviceDetailsFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PolicyAdviceDetailsFragment_.FragmentBuilder_, PolicyAdviceDetailsFragment> {
        /**
         * A new instance is created on every call and given the builder's current args bundle,
         * then returned under the base type.
         */
        public PolicyAdviceDetailsFragment build() {
            PolicyAdviceDetailsFragment_ fragment_ = new PolicyAdviceDetailsFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
