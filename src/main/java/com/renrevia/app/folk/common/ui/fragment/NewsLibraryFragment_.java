/*
 * Concrete NewsLibraryFragment that binds its views and calls onInit once the view exists, using
 * the AndroidAnnotations view-notification API. onCreate installs this instance's notifier while
 * init_ sets myPrefs and registers the fragment as a listener. onViewCreated then fires that
 * notifier, so onViewChanged finds the refresh layout, scroll view, tab row and list by id and
 * runs onInit. onDestroyView clears those references, and a builder creates instances with their
 * arguments attached.
 */
package com.renrevia.app.folk.common.ui.fragment;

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

public final class NewsLibraryFragment_
        extends NewsLibraryFragment
        implements BeanHolder, HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration in
        // init_ goes to this instance's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is only
        // set between them.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the tabbed layout without attaching it to the container if the superclass
            // returned no view.
            contentView_ = inflater.inflate(R.layout.fragment_pager_list_3, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view references are dropped together with the view, and onViewChanged finds them
        // again for the next view.
        mPtrFrame = null;
        mScrollView = null;
        mLlTab = null;
        mLv = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, and through it onInit, each time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsLibraryFragment_.FragmentBuilder_ builder() {
        return new NewsLibraryFragment_.FragmentBuilder_();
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
        mPtrFrame = hasViews.internalFindViewById(R.id.refresh);
        mScrollView = hasViews.internalFindViewById(R.id.scrollView);
        // The tab row must be found before onInit, because initViews selects its first child and
        // attaches click listeners to each child.
        mLlTab = hasViews.internalFindViewById(R.id.ll_tab);
        mLv = hasViews.internalFindViewById(R.id.lv_homepage);
        onInit();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<NewsLibraryFragment_.FragmentBuilder_, NewsLibraryFragment> {

        @Override
        public NewsLibraryFragment build() {
            NewsLibraryFragment_ fragment_ = new NewsLibraryFragment_();
            // Arguments set on the builder become the fragment's arguments, which onInit reads for
            // the "tagId" bean and its sub-tags.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
