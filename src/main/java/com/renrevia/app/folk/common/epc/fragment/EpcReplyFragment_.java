/*
 * Inflates the reply layout when the parent supplies none, binds the recycler and empty views by
 * id, and then runs onInit. It follows the same lifecycle order as the list fragment's subclass.
 * onCreate installs its own notifier while init_ registers the fragment and creates myPrefs, then
 * restores the previous one, and onViewCreated fires the notifier that calls onViewChanged. Only
 * these two views are bound here; the refresh layout reaches the parent through onRefresh.
 */
package com.renrevia.app.folk.common.epc.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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

public final class EpcReplyFragment_ extends EpcReplyFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets whichever notifier is current, hence the swap around it.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EpcReplyFragment_.FragmentBuilder_ builder() {
        return new EpcReplyFragment_.FragmentBuilder_();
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
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        // onInit starts a fetch, which reads the myPrefs that init_ created during onCreate.
        onInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_baishi, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets a recreated view be bound afresh; internalFindViewById
        // returns null until then.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<EpcReplyFragment_.FragmentBuilder_, EpcReplyFragment> {

        @Override
        public EpcReplyFragment build() {
            EpcReplyFragment_ fragment_ = new EpcReplyFragment_();
            // The builder's bundle is where onInit looks for the "id" argument.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
