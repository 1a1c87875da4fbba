/*
 * Gives VillageRegulationFragment its view binding and lifecycle hooks through the
 * AndroidAnnotations API classes. During onCreate this instance's notifier is made current so that
 * init_ can load the login preferences that fetch reads the session id from, and can register the
 * fragment for view changes. onCreateView falls back to the fragment_policy_advice layout.
 * onViewCreated then triggers onViewChanged, which fills the parent's view fields, routes clicks
 * on the search, clear and cancel views to onClickView, and finishes by calling onInit to build
 * the list and start loading. onDestroyView releases every bound view, and the nested builder
 * produces instances of this subclass carrying the builder's arguments.
 */
package com.renrevia.app.folk.common.ui.fragment.hometown;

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

public final class VillageRegulationFragment_ extends VillageRegulationFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is returned and put back after the parent onCreate, so this
        // fragment's notifier is current only while init_ registers the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The content view is null outside the span from onCreateView to onDestroyView, and
        // lookups then return null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
        // Falls back to inflating the layout when the parent's onCreateView returns null, without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_policy_advice, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the frame set to null here, the parent's loadComplete skips a reply that comes back
        // after the view is gone.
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
        // Assigned before super.onCreate, so the preferences exist before any later fetch reads
        // the session id from them.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment once the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for any class that has not been stored with putBean.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        mPtrFrame = hasViews.internalFindViewById(R.id.ptrFrame);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.search_text);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        mEtSearch = hasViews.internalFindViewById(R.id.et_search);
        mIvClearSearch = hasViews.internalFindViewById(R.id.iv_clear_search);
        // The cancel view is kept as a local because only its click handler is needed.
        View tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);

        // Listeners are attached only to views the layout actually contains.
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageRegulationFragment_.this.onClickView(view);
                }
            });
        }
        if (mIvClearSearch != null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageRegulationFragment_.this.onClickView(view);
                }
            });
        }
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageRegulationFragment_.this.onClickView(view);
                }
            });
        }
        // onInit dereferences the recycler, refresh frame, search link and edit-box views without
        // checks, so the layout must contain those ids; the search text field is also required
        // when the search bar is shown.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VillageRegulationFragment> {

        @Override
        public VillageRegulationFragment build() {
            // The builder returns this subclass rather than the parent, so the binding above takes
            // effect, and its collected arguments become the fragment's arguments.
            VillageRegulationFragment_ fragment_ = new VillageRegulationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
