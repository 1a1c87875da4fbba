/*
 * Wires the hometown fragment's prefs, views and click handlers into its lifecycle. onCreate
 * builds the prefs and registers the fragment with its own view-change notifier, and onCreateView
 * inflates the layout when the parent returns none. onViewCreated then fires the notifier, whose
 * onViewChanged looks up every view, routes clicks to onClickView and finally calls onInit.
 * onDestroyView drops the content view and all bound views.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HometownFragment_
        extends HometownFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * A private notifier, so the listener registration in init_ targets this fragment only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for getBean and putBean, keyed by class; a class never stored yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is swapped in around init_ so registerOnViewChangedListener
        // attaches to it. The previous notifier is then restored. myPrefs is set before
        // super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, which is before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes priority; fragment_hometown is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_hometown, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views lets the null checks in onHiddenChanged detect that no view is bound.
        contentView_ = null;
        mTvTitle = null;
        mTvMsgCount = null;
        mTvHometown = null;
        mIvHometown = null;
        mIvUpload = null;
        iv_red_ball_hometown = null;
        gridView = null;
        gridView2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after the view exists lets onViewChanged find every child view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HometownFragment_.FragmentBuilder_ builder() {
        return new HometownFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in the content view, so any id missing from the layout leaves its
        // field null.
        mTvTitle = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        mTvMsgCount = (TextView) hasViews.internalFindViewById(R.id.tv_msg_count);
        mTvHometown = (TextView) hasViews.internalFindViewById(R.id.tv_hometown);
        mIvHometown = (ImageView) hasViews.internalFindViewById(R.id.iv_hometown);
        mIvUpload = (ImageView) hasViews.internalFindViewById(R.id.iv_upload);
        iv_red_ball_hometown = (ImageView) hasViews.internalFindViewById(R.id.iv_red_ball_hometown);
        gridView = (GridView) hasViews.internalFindViewById(R.id.gridView);
        gridView2 = (GridView) hasViews.internalFindViewById(R.id.gridView2);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        View view_iv_title = hasViews.internalFindViewById(R.id.iv_title);
        // Each listener is attached only if its view exists, and every one of them goes to the
        // same onClickView.
        if (mIvHometown != null) {
            mIvHometown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }
            });
        }
        if (mIvUpload != null) {
            mIvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }
            });
        }
        if (view_v_msg != null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }
            });
        }
        if (mTvTitle != null) {
            mTvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }
            });
        }
        if (view_iv_title != null) {
            view_iv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HometownFragment_.this.onClickView(view);
                }
            });
        }
        // onInit comes last because it needs the grids and title bound above.
        onInit();
    }

    /**
     * Builds this subclass so the wiring above runs, with the collected args set as its arguments.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HometownFragment> {

        @Override
        public HometownFragment build() {
            HometownFragment_ fragment_ = new HometownFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
