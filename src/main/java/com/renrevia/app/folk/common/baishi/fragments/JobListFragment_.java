/*
 * Concrete fragment that inflates fragment_job, binds JobListFragment's view fields by id and then
 * starts it through onInit. onCreate installs its own OnViewChangedNotifier around init_ so the
 * listener registration there lands on this fragment. onViewCreated later fires onViewChanged,
 * which looks up each view, wires the v_msg click and calls onInit. onDestroyView nulls every
 * bound view, and FragmentBuilder_ creates instances carrying arguments.
 */
package com.renrevia.app.folk.common.baishi.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobListFragment_
    extends JobListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this fragment's notifier in so the registration inside init_ goes to it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no content view is held.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's view if it returns one; otherwise inflates fragment_job without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_job, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be released while the fragment
        // object may be kept; the parent's null checks in updateData and loadComplete rely on
        // this.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
        refreshLayout = null;
        mCommentEditor = null;
        mCommentEditorLayout = null;
        rl_comment = null;
        mRootView = null;
        mMsgView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs are created before super.onCreate, so myPrefs is ready before any view binding or
        // request.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the view exists, which binds the fields and runs onInit.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T > T getBean(Class<T> clazz) {
        // Beans are keyed by class; an unknown class returns null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mCommentEditorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.commentEditLayout));
        rl_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.rl_comment));
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        if (mMsgView != null) {
            mMsgView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    JobListFragment_.this.onClickView(view);
                }

            }
            );
        }
        // Called last so every field onInit uses is already bound.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, JobListFragment>
    {


        @Override
        public JobListFragment build() {
            JobListFragment_ fragment_ = new JobListFragment_();
            // Arguments collected by the builder become the ones onInit reads.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
