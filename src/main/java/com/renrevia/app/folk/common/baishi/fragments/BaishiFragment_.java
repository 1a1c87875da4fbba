/*
 * Subclass that wires the annotated fragment at runtime. It registers itself while onCreate runs,
 * then binds the views, hooks up the click handler and calls onInit after each view creation. It
 * keeps the content view for id lookups and clears view references when the view is destroyed. Its
 * builder creates this subclass with arguments, so the wiring is always in place.
 */
package com.renrevia.app.folk.common.baishi.fragments;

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

public final class BaishiFragment_
    extends BaishiFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registering this listener attaches to
        // this fragment's own notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the annotated layout only when the parent class did not supply a view.
            contentView_ = inflater.inflate(R.layout.fragment_baishi, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references after the view is gone is why the parent's updateData
        // null-checks mEmptyView.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are created before super.onCreate, so myPrefs is set before any view
        // callback calls fetch.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, which binds the views and then runs onInit, so onInit runs
        // again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BaishiFragment_.FragmentBuilder_ builder() {
        return new BaishiFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        {
            View view = hasViews.internalFindViewById(R.id.v_msg);
            // The click handler is attached only if the layout has a v_msg view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaishiFragment_.this.onClick(view);
                    }
                });
            }
        }
        // onInit runs last because it uses mRecyclerView, which is only bound by the lines above.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BaishiFragment_.FragmentBuilder_, BaishiFragment>
    {


        @Override
        public BaishiFragment build() {
            // The builder creates this subclass, not BaishiFragment, so view binding and onInit
            // still run, and the builder's arguments supply "moduleId".
            BaishiFragment_ fragment_ = new BaishiFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
