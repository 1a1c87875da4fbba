/*
 * Subclass that binds the views of CommunityLegalQuestionDetailsFragment and starts it. onCreate
 * makes this fragment's notifier current while init_ registers the fragment as a listener, then
 * restores the previous notifier. onCreateView inflates fragment_community_legal_question_details
 * when the parent returns no view. onViewCreated fires the notifier, which calls onViewChanged.
 * That method fills the view fields, routes clicks on eight views to onClickView, and finally
 * calls onInit. onDestroyView clears every bound field, and builder() creates instances that carry
 * arguments.
 */
package com.renrevia.app.folk.common.community.fragment;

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

public final class CommunityLegalQuestionDetailsFragment_
    extends CommunityLegalQuestionDetailsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_, so registration attaches this fragment to
        // onViewChangedNotifier_. The previous notifier is restored once onCreate finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, either before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This layout is used only when the parent's onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.fragment_community_legal_question_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // These are the same fields that onViewChanged assigns. A field added there should also be
        // cleared here, so destroyed views are not kept alive.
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
        iv_stars_comment = null;
        emptyView_comments_list = null;
        rv_trace = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set before super.onCreate, so it exists before onInit runs.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged after the parent's onViewCreated, each time the view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommunityLegalQuestionDetailsFragment_.FragmentBuilder_ builder() {
        return new CommunityLegalQuestionDetailsFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast. It returns null for a class that was never put.
        return ((T)beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id. The casts assume the widget types
        // in the layout, and a different type throws ClassCastException.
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
        iv_stars_comment = ((ImageView) hasViews.internalFindViewById(R.id.iv_stars_comment));
        // Kept as a plain View with no cast.
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        rv_trace = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_trace));
        // These four views serve only as click targets, so they are kept as locals rather than
        // fields. The local view_close holds R.id.btn_reply.
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_close = hasViews.internalFindViewById(R.id.btn_reply);
        View view_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_menu = hasViews.internalFindViewById(R.id.iv_menu);
        // Each listener is attached only when its view exists, so a missing id leaves that control
        // without a click handler instead of failing.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Every listener passes the clicked view to onClickView, so that method must
                    // tell the clicks apart by the view it receives.
                    CommunityLegalQuestionDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLegalQuestionDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_comment != null) {
            view_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLegalQuestionDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_menu != null) {
            view_menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLegalQuestionDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        // iv_avatar, rl_turn_over, tv_reply and iv_stars_comment are also fields assigned above,
        // so the listener goes on the same instance the parent uses.
        if (iv_avatar != null) {
            iv_avatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLegalQuestionDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (rl_turn_over != null) {
            rl_turn_over.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLegalQuestionDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (tv_reply != null) {
            tv_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLegalQuestionDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (iv_stars_comment != null) {
            iv_stars_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityLegalQuestionDetailsFragment_.this.onClickView(view);
                }

            }
            );
        }
        // onInit runs only after all fields and listeners are set, so it can use any of them.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CommunityLegalQuestionDetailsFragment>
    {


        @Override
        public CommunityLegalQuestionDetailsFragment build() {
            CommunityLegalQuestionDetailsFragment_ fragment_ = new CommunityLegalQuestionDetailsFragment_();
            // The builder's arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
