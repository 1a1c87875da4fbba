/*
 * Wraps the legal-question fragment with view creation, view binding and a builder. onCreate
 * installs this instance's OnViewChangedNotifier around init_, so this fragment is registered as a
 * listener on its own notifier. onViewCreated then fires that notifier, which calls onViewChanged:
 * it binds the fields and click listeners, then calls onInit. onDestroyView nulls the bound
 * fields, and FragmentBuilder_ creates instances carrying the argument Bundle that onInit reads.
 */
package com.renrevia.app.folk.common.community.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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

public final class CommunityMyLegalQuestionFragment_ extends CommunityMyLegalQuestionFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Null before onCreateView and after onDestroyView; during those times internalFindViewById
     * returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that registerOnViewChangedListener in init_
        // attaches here. The previous notifier is restored afterwards, so other fragments are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so myPrefs is already set when super.onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; fragment_event_deal is inflated only
        // when the parent returns null. It is not attached here, because the container attaches
        // it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_event_deal, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this point, callbacks that touch the view fields see null until the view is
        // created again.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mEmptyView = null;
        mSearchView = null;
        mSearchEdit = null;
        mEtSearch = null;
        mIvClearSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This leads to onViewChanged and then onInit. Each time the view is created, the adapter,
        // the search views and a first fetch are set up anew.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Arguments added through the builder become the Bundle that onInit reads, for keys such as
     * "communityId".
     */
    public static CommunityMyLegalQuestionFragment_.FragmentBuilder_ builder() {
        return new CommunityMyLegalQuestionFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class never passed to putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.search_text);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // Each listener is attached only if the layout has that id. All three route to
        // onClickView, which dispatches by view id.
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommunityMyLegalQuestionFragment_.this.onClickView(view);
                }
            });
        }
        if (mIvClearSearch != null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommunityMyLegalQuestionFragment_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommunityMyLegalQuestionFragment_.this.onClickView(view);
                }
            });
        }
        // Called last, because onInit dereferences every field bound above.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CommunityMyLegalQuestionFragment> {

        @Override
        public CommunityMyLegalQuestionFragment build() {
            CommunityMyLegalQuestionFragment_ fragment_ = new CommunityMyLegalQuestionFragment_();
            // The builder's collected arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
