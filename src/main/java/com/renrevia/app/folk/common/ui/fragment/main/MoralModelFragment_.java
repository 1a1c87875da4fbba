/*
 * Subclass of MoralModelFragment that supplies its layout, binds the list, refresh frame and empty
 * view, and passes builder arguments. View binding runs through a listener registered in onCreate
 * and fired from onViewCreated, which then calls onInit. onDestroyView drops the references.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class MoralModelFragment_
    extends MoralModelFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-fragment notifier through which onViewCreated reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * init_ must run while this fragment's notifier is installed so the listener is registered on
     * it; the previous notifier is restored afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Gives null when no content view is held, that is before onCreateView or after onDestroyView.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    /**
     * Falls back to inflating fragment_laws_regulations, unattached, when the superclass returns
     * no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_laws_regulations, container, false);
        }
        return contentView_;
    }

    /**
     * After this, a late response reaching loadComplete finds mPtrFrame null and skips closing the
     * indicator.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MoralModelFragment_.FragmentBuilder_ builder() {
        return new MoralModelFragment_.FragmentBuilder_();
    }

    /**
     * Lookup by class: a class never stored gives null, and a second putBean for the same class
     * replaces the first.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Views are looked up in the current content view; onInit then needs mRecyclerView and
     * mPtrFrame to be non-null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        onInit();
    }

    /**
     * Builder that creates the fragment and hands it the collected arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MoralModelFragment_.FragmentBuilder_, MoralModelFragment>
    {


        /**
         * The builder's arguments, including "moduleId", are attached before the fragment is
         * returned.
         */
        @Override
        public MoralModelFragment build() {
            MoralModelFragment_ fragment_ = new MoralModelFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
