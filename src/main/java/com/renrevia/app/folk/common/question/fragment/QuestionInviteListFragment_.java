/*
 * Binds QuestionInviteListFragment to its layout and views and starts it once those views exist.
 * During onCreate it puts its own notifier in place while init_ registers the fragment as a
 * listener, then restores the previous notifier. onCreateView inflates fragment_list_refresh when
 * the parent returns no view. onViewCreated fires the notifier, and onViewChanged then looks up
 * the three views and calls init. onDestroyView nulls the view references. builder creates
 * instances carrying arguments, and a map keyed by class backs BeanHolder.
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

public final class QuestionInviteListFragment_
        extends QuestionInviteListFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped before init_ so the registration lands in this fragment's own
        // notifier. It is restored afterwards so other components keep their notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the layout is inflated and after the view is destroyed.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the shared list-and-refresh layout.
            contentView_ = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these lets late network callbacks detect the missing view and skip their
        // updates.
        contentView_ = null;
        listView = null;
        emptyView = null;
        refreshView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences must exist before init runs, because loadData reads the session id from
        // them.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's setup, so the views are found and init runs only once the view
        // hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Beans stored by class; getBean returns null for a class that was never put.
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
        // These ids must exist in the inflated layout; if refreshView is missing, init fails as
        // soon as it uses it.
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshView = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
        // Runs every time a view is created, so a recreated view triggers a fresh load from the
        // first page.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, QuestionInviteListFragment> {

        @Override
        public QuestionInviteListFragment build() {
            QuestionInviteListFragment_ fragment_ = new QuestionInviteListFragment_();
            // The builder's arguments are passed to the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
