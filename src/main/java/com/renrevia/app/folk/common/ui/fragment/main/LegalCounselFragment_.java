/*
 * Subclass of LegalCounselFragment that supplies its layout, binds its view fields and passes
 * builder arguments. onCreate registers the fragment as a view-change listener, and onViewCreated
 * fires that notifier. onViewChanged then looks up the three views and calls onInit, and
 * onDestroyView clears the references again.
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

public final class LegalCounselFragment_
    extends LegalCounselFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * The static notifier is swapped for this fragment's own while init_ registers the listener,
     * then restored, so the registration lands on onViewChangedNotifier_ and nowhere else.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null whenever contentView_ is unset, so a lookup before onCreateView or after
     * onDestroyView gives null rather than a stale view.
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
     * A view from the superclass is used when it returns one; otherwise the fragment_legal_counse
     * layout is inflated without attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_legal_counse, container, false);
        }
        return contentView_;
    }

    /**
     * Clearing the fields means a late network response finds mPtrFrame and mEmptyView null, which
     * loadComplete and updateData check for.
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

    public static LegalCounselFragment_.FragmentBuilder_ builder() {
        return new LegalCounselFragment_.FragmentBuilder_();
    }

    /**
     * Beans are keyed by class; getBean gives null for a class never put, and putBean replaces any
     * earlier bean of that class.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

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
        extends FragmentBuilder<LegalCounselFragment_.FragmentBuilder_, LegalCounselFragment>
    {


        /**
         * The arguments collected by the builder, such as the "type" value onInit reads, are set
         * before the fragment is returned.
         */
        @Override
        public LegalCounselFragment build() {
            LegalCounselFragment_ fragment_ = new LegalCounselFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
