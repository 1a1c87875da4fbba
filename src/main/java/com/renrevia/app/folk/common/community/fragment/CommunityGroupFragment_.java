/*
 * Concrete subclass of CommunityGroupFragment that binds its views and preferences through the
 * AndroidAnnotations API and supplies a builder. onCreate registers the fragment with its own
 * view-change notifier, and onViewCreated fires that notifier. onViewChanged then looks up the
 * views and calls onInit. onDestroyView drops the view references, so they are null between views.
 */
package com.renrevia.app.folk.common.community.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class CommunityGroupFragment_ extends CommunityGroupFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so the registration in init_ lands
        // on it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no content view.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_contacts_group when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contacts_group, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, base-class code that runs late must handle null views, as updateData and
        // loadComplete do.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
        refreshLayout = null;
        nestedScrollView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs supplies the session id and user name used in requests and dialog text.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and runs onInit. This happens on each view
        // creation, so the listeners are set up again and a fresh fetch starts.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommunityGroupFragment_.FragmentBuilder_ builder() {
        return new CommunityGroupFragment_.FragmentBuilder_();
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored; the unchecked cast holds only because
        // putBean pairs each class with an instance of it.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshLayout = (SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout);
        nestedScrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.nestedScrollView);
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<CommunityGroupFragment_.FragmentBuilder_, CommunityGroupFragment> {

        @Override
        public CommunityGroupFragment build() {
            CommunityGroupFragment_ fragment_ = new CommunityGroupFragment_();
            // Attaches the builder's argument bundle, which onInit reads for communityId and
            // category.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
