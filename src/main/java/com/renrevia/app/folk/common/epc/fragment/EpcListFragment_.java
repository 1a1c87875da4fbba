/*
 * Supplies the layout, binds the views into EpcListFragment's fields, attaches the clear and
 * cancel clicks and then starts onInit. onCreate makes this fragment's notifier current while
 * init_ registers the fragment and creates the preferences, then restores the previous notifier.
 * onViewCreated later fires that notifier, which runs onViewChanged with this fragment as the
 * lookup source. onDestroyView drops each view reference, so a recreated view is bound afresh.
 * Instances come from builder(), which hands over the arguments bundle.
 */
package com.renrevia.app.folk.common.epc.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public final class EpcListFragment_ extends EpcListFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private android.view.View contentView_;
    /**
     * Per-instance store for getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping the notifier in before init_ makes the registration land on this fragment's own
        // notifier; restoring it afterwards leaves the previously current notifier in place for
        // anything created later.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EpcListFragment_.FragmentBuilder_ builder() {
        return new EpcListFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, so a field is null if its id is absent or no
        // content view exists.
        mRecyclerView =
                (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        refreshLayout =
                (SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout);
        mEmptyView =
                hasViews.internalFindViewById(R.id.emptyView);
        mEtSearch =
                (EditText) hasViews.internalFindViewById(R.id.et_search);
        mIvClearSearch =
                (ImageView) hasViews.internalFindViewById(R.id.iv_clear_search);
        ll_search =
                (LinearLayout) hasViews.internalFindViewById(R.id.ll_search);
        View view_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // Listeners are attached only to views that were found; both route to onClickView, which
        // tells them apart by id.
        if (mIvClearSearch != null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickView(v);
                }
            });
        }
        if (view_cancel != null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickView(v);
                }
            });
        }
        // onInit runs last, after every field it uses has been bound.
        onInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it supplies one; otherwise the list layout is inflated
        // here, and the result is kept for later id lookups.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_event_deal_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mRecyclerView = null;
        refreshLayout = null;
        mEmptyView = null;
        mEtSearch = null;
        mIvClearSearch = null;
        ll_search = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is created before super.onCreate, so it is ready for the first fetch, which
        // reads the session id from it.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until a content view exists, and again after onDestroyView clears it.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<EpcListFragment_.FragmentBuilder_, EpcListFragment> {

        @Override
        public EpcListFragment build() {
            EpcListFragment_ fragment_ = new EpcListFragment_();
            // args is the bundle collected by the builder, where onInit looks for "EpcMainBean".
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
