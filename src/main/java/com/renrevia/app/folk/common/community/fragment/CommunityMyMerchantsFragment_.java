/*
 * Wraps the merchants fragment with view creation, view binding and a builder. onCreate registers
 * this instance on its own OnViewChangedNotifier, and onViewCreated fires it. onViewChanged then
 * binds the ListView and empty view and calls onInit, which starts loading. onDestroyView nulls
 * the bound fields, and FragmentBuilder_ creates instances carrying the argument Bundle.
 */
package com.renrevia.app.folk.common.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunityMyMerchantsFragment_ extends CommunityMyMerchantsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while init_ and super.onCreate run, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A parent-supplied view wins; fragment_list_refresh is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These fields stay null until the next onViewChanged binds them again.
        contentView_ = null;
        mLv = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This leads to onViewChanged, onInit and loadData, so each view creation sends a new
        // request.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommunityMyMerchantsFragment_.FragmentBuilder_ builder() {
        return new CommunityMyMerchantsFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLv = (ListView) hasViews.internalFindViewById(R.id.listView);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        // Called after binding, because updateMember uses mLv and mEmptyView.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CommunityMyMerchantsFragment> {

        @Override
        public CommunityMyMerchantsFragment build() {
            CommunityMyMerchantsFragment_ fragment_ = new CommunityMyMerchantsFragment_();
            // The builder's collected arguments, including "communityId", become the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
