/*
 * Binds QuestionListFragment to its layout and views and passes along the arguments that decide
 * whether only the user's own questions are listed. onCreate installs a fresh notifier around
 * init_ so the fragment registers itself as the listener, then restores the previous one.
 * onCreateView falls back to fragment_list_refresh. onViewCreated fires the notifier, and
 * onViewChanged then finds the list, empty and refresh views before calling init. onDestroyView
 * clears those references, builder creates instances with arguments, and a map keyed by class
 * backs BeanHolder.
 */
package com.renrevia.app.folk.common.question.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

public final class QuestionListFragment_
        extends QuestionListFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only this fragment's
        // registration goes into its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null whenever no view is inflated; view lookups then return null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used when the parent's onCreateView returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Late callbacks test these for null to avoid touching a destroyed view.
        listView = null;
        emptyView = null;
        refreshView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // init reads the login id and the session id from these preferences, so they are created
        // before any load.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the parent's onViewCreated, so init sees a complete view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Beans stored by class and looked up by the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshView = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
        // Runs on each view creation, so init reads the arguments again and reloads from offset 0.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, QuestionListFragment> {

        @Override
        public QuestionListFragment build() {
            QuestionListFragment_ fragment_ = new QuestionListFragment_();
            // These arguments carry the optional "myQuestion" flag that init reads.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
