/*
 * Subclass that binds the view fields and preferences and then runs onInit. In onCreate it briefly
 * installs its own notifier so that init_ registers this fragment as a listener on it.
 * onViewCreated fires that notifier, and onViewChanged looks up each view inside contentView_
 * before calling onInit, so onInit runs each time the view is created. onDestroyView clears the
 * view references, and the builder makes this subclass with the arguments attached.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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

public final class OrganizationFragment_ extends OrganizationFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the registration in init_ land on this fragment's notifier; the previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the organization layout only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_organization, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed views; the null check on mLv in updateMember
        // depends on this.
        contentView_ = null;
        mLv = null;
        mEmptyView = null;
        emptyImageView = null;
        mEmptyTextView = null;
        mLvType = null;
        tv_type = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; an unknown key gives null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLv = (ListView) hasViews.internalFindViewById(R.id.lv);
        mEmptyView = hasViews.internalFindViewById(R.id.empty);
        emptyImageView = (ImageView) hasViews.internalFindViewById(R.id.emptyImageView);
        mEmptyTextView = (TextView) hasViews.internalFindViewById(R.id.emptyTextView);
        mLvType = (ListView) hasViews.internalFindViewById(R.id.lv_type);
        tv_type = (TextView) hasViews.internalFindViewById(R.id.tv_type);
        // Runs last, so every view field is already set when onInit uses it.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrganizationFragment> {


        @Override
        public OrganizationFragment build() {
            // Builds the subclass so that the binding runs, and passes on the arguments that carry
            // moduleInfo.
            OrganizationFragment_ fragment_ = new OrganizationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
