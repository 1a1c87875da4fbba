/*
 * Extends SimpleInfoFragment to inflate fragment_laws_regulations, bind the list, refresh frame,
 * empty view and search view, and route search-bar taps to onClick. onCreate registers the
 * fragment with its own notifier while that notifier is current. onViewCreated fires it, and
 * onViewChanged binds the four fields and then calls onInit, which dereferences the list, frame
 * and search view, so the layout must provide those ids. onDestroyView clears the fields, and each
 * new view repeats the binding and onInit. builder() creates instances carrying the builder's
 * argument bundle.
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

public final class SimpleInfoFragment_
        extends SimpleInfoFragment
        implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * This notifier is current only while init_ registers the fragment, and onViewCreated fires it
     * to start binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The view that internalFindViewById searches. It is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run inside this swap because registration goes to the current notifier. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view. The cast is unchecked, so a wrong type fails
        // at the caller's assignment.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used if it returns one, and otherwise fragment_laws_regulations
        // is inflated without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_laws_regulations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields makes the base class's null checks on mEmptyView and mPtrFrame
        // skip work for replies that arrive after the view is gone.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mEmptyView = null;
        mSearchView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Created before super.onCreate, so myPrefs is ready for the session id used by fetch.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification triggers onViewChanged and therefore onInit. This precedes
        // onActivityCreated, where the first fetch uses the adapter that onInit builds.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public <T extends Object> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // The frame is cast to PtrClassicFrameLayout, which initRefresh configures without a null
        // check.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        // The search view is both a field, whose visibility onInit sets, and the click target
        // routed to onClick.
        mSearchView = hasViews.internalFindViewById(R.id.v_search);
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SimpleInfoFragment_.this.onClick(view);
                }
            });
        }
        // onInit runs last, once every field is bound. It executes again for each new view,
        // recreating the adapter and handlers.
        onInit();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SimpleInfoFragment> {


        @Override
        public SimpleInfoFragment build() {
            SimpleInfoFragment_ fragment_ = new SimpleInfoFragment_();
            // The builder's argument bundle becomes the fragment's arguments, which onInit reads
            // back by key.
            fragment_.setArguments(args);
            return fragment_;
        }
    }


}
