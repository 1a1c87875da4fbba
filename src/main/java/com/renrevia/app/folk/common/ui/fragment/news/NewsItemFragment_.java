/*
 * Connects NewsItemFragment to its layout and login prefs. onCreate temporarily installs this
 * fragment's notifier so init_ can build myPrefs and register the fragment, then puts the previous
 * notifier back. onCreateView falls back to inflating news_tag_item_1 when the parent returns no
 * view. onViewCreated fires the notifier, which makes onViewChanged find mGv before onResume binds
 * data. FragmentBuilder_ produces instances carrying the builder's argument bundle.
 */
package com.renrevia.app.folk.common.ui.fragment.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsItemFragment_
        extends NewsItemFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so the swap has to surround
        // it; the old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view is held, so mGv stays null in that case.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Not attached to the container here; the fragment framework attaches the returned
            // view.
            contentView_ = inflater.inflate(R.layout.news_tag_item_1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these releases the old view; mGv is found again when a new view is created.
        contentView_ = null;
        mGv = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which was registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsItemFragment_.FragmentBuilder_ builder() {
        return new NewsItemFragment_.FragmentBuilder_();
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mGv = ((GridView) hasViews.internalFindViewById(R.id.gv));
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<NewsItemFragment_.FragmentBuilder_ , NewsItemFragment>
    {

        @Override
        public NewsItemFragment build() {
            NewsItemFragment_ fragment_ = new NewsItemFragment_();
            // The arguments set here are what updateData later reads under "news".
            fragment_.setArguments(args);
            return fragment_;
        }

    }


}
