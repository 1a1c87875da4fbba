/*
 * Sets up the hands-up details fragment. onCreate makes this fragment's OnViewChangedNotifier
 * current while init_ loads the login prefs and registers the fragment. onCreateView keeps the
 * root view it returns, and onViewCreated then fires the notifier, so onViewChanged binds the view
 * fields, sends clicks to onClickView and calls onInit. onDestroyView clears the root and the
 * bound fields so that no stale views are kept between view lifecycles. FragmentBuilder_ creates
 * instances and hands them its collected arguments.
 */
package com.renrevia.app.folk.common.sari.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SariHandsUpDetailsFragment_
    extends SariHandsUpDetailsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * internalFindViewById searches only under this root. It returns null while the root is null,
     * which is before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier, which is fired only from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ has to run while this notifier is current so that its registration attaches to
        // onViewChangedNotifier_. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's target type decides T.
        return ((null == contentView_)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept if it returns one. Only a null result falls back to inflating
        // fragment_sari_hands_up_details_with_trce, and it is not attached to container because
        // the fragment system attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sari_hands_up_details_with_trce, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and each bound view after the parent call, so the fragment keeps no
        // references to a destroyed view hierarchy. onViewChanged assigns them again on the next
        // onViewCreated.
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
        mReplyContainer = null;
        mTab = null;
        tab1 = null;
        tab2 = null;
        tv_tab_title1 = null;
        tv_tab_title2 = null;
        iv_stars_comment = null;
        emptyView_comments_list = null;
        rv_trace = null;
        tv_target_name = null;
        tv_target_address = null;
        tv_target_region = null;
        tv_hands_up_name = null;
        tv_hands_up_phone = null;
        ll_satisfy = null;
        tv_satisfy_more = null;
        mLvSatisfy = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is called during onCreate, after the fragment is attached, so the prefs get
        // the hosting activity as their context.
        this.myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The notification comes after super.onViewCreated, and by then onCreateView has set
        // contentView_, so the lookups in onViewChanged can find the views.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a fresh builder, and its build puts the collected arguments on a new instance.
     */
    public static SariHandsUpDetailsFragment_ .FragmentBuilder_ builder() {
        return new SariHandsUpDetailsFragment_ .FragmentBuilder_();
    }

    public<T >
    void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public<T >
    T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = hasViews.internalFindViewById(R.id.scrollView);
        mRvReply = hasViews.internalFindViewById(R.id.rv_reply);
        mPtrFrame = hasViews.internalFindViewById(R.id.ptrFrame);
        tvName = hasViews.internalFindViewById(R.id.tv_name);
        iv_avatar = hasViews.internalFindViewById(R.id.iv_avatar);
        tvTime = hasViews.internalFindViewById(R.id.tv_created);
        tvContent = hasViews.internalFindViewById(R.id.tv_content);
        mRvImages = hasViews.internalFindViewById(R.id.rv_images);
        rl_comment = hasViews.internalFindViewById(R.id.comment_with_turn_over);
        rl_turn_over = hasViews.internalFindViewById(R.id.rl_turn_over);
        tv_reply = hasViews.internalFindViewById(R.id.tv_reply);
        mReplyContainer = hasViews.internalFindViewById(R.id.reply_container);
        mTab = hasViews.internalFindViewById(R.id.tab_layout);
        tab1 = hasViews.internalFindViewById(R.id.tab1);
        tab2 = hasViews.internalFindViewById(R.id.tab2);
        tv_tab_title1 = hasViews.internalFindViewById(R.id.tv_tab_title1);
        tv_tab_title2 = hasViews.internalFindViewById(R.id.tv_tab_title2);
        iv_stars_comment = hasViews.internalFindViewById(R.id.iv_stars_comment);
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        rv_trace = hasViews.internalFindViewById(R.id.rv_trace);
        tv_target_name = hasViews.internalFindViewById(R.id.tv_target_name);
        tv_target_address = hasViews.internalFindViewById(R.id.tv_target_address);
        tv_target_region = hasViews.internalFindViewById(R.id.tv_target_region);
        tv_hands_up_name = hasViews.internalFindViewById(R.id.tv_hands_up_name);
        tv_hands_up_phone = hasViews.internalFindViewById(R.id.tv_hands_up_phone);
        ll_satisfy = hasViews.internalFindViewById(R.id.ll_satisfy);
        tv_satisfy_more = hasViews.internalFindViewById(R.id.tv_satisfy_more);
        mLvSatisfy = hasViews.internalFindViewById(R.id.lv_satisfy);
        // These four views are needed only for their click listeners, so they are held in locals
        // and not in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_reply = hasViews.internalFindViewById(R.id.btn_reply);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_menu = hasViews.internalFindViewById(R.id.iv_menu);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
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
        if (view_iv_menu!= null) {
            view_iv_menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // From here on, the listeners go on views already stored in fields above, so onClickView
        // receives those same view objects.
        if (iv_avatar!= null) {
            iv_avatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tab1 != null) {
            tab1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tab2 != null) {
            tab2 .setOnClickListener(new View.OnClickListener() {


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
        // Runs only after every field and listener above is in place.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SariHandsUpDetailsFragment_ .FragmentBuilder_, SariHandsUpDetailsFragment> {


        @Override
        public SariHandsUpDetailsFragment build() {
            // The subclass is created so that its lifecycle overrides run, though it is returned
            // as the base type.
            SariHandsUpDetailsFragment_ fragment_ = new SariHandsUpDetailsFragment_();
            // args is the bundle collected by the builder. It is set here, before the fragment is
            // returned to be added, which is when setArguments is still allowed.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
