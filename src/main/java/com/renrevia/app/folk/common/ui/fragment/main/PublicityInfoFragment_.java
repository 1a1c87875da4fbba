/*
 * Extends PublicityInfoFragment to supply its layout, bind its list and empty views by id, wire
 * the search view's click, and keep a per-instance bean map. During onCreate the fragment
 * registers itself with its own view-change notifier. Once the view exists, onViewCreated fires
 * that notifier, which calls onViewChanged to look up the views and then run onInit. onDestroyView
 * clears the bound fields so that the next view creation binds them again. Instances come from
 * builder(), which hands the builder's argument bundle to the new fragment.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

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

public final class PublicityInfoFragment_
    extends PublicityInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it the current one only while init_ registers this
     * fragment, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the view returned from onCreateView. It is null before that call and after
     * onDestroyView, so internalFindViewById returns null in those windows.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_. registerOnViewChangedListener adds to whichever notifier
        // is current, so registering outside the swap would attach this fragment to the previous
        // notifier. That previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type for the id fails with ClassCastException
        // at the caller's assignment, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is kept. Only a null result leads to inflating
        // fragment_civil, with attachToRoot false because the fragment manager adds the view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_civil, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the destroyed view and its children lets them be collected and makes lookups
        // return null until the next onCreateView.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, so the superclass sees the view first. The notification triggers
        // onViewChanged, and so binding plus onInit, for every new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T extends Object> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put. The cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        View view_v_search = hasViews.internalFindViewById(R.id.v_search);
        // This is null when the layout has no v_search, and the click is then simply not wired.
        if (view_v_search!= null) {
            view_v_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicityInfoFragment_.this.onClick(view);
                }
            });
        }
        // It is called last so that onInit runs with every field above already bound.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PublicityInfoFragment>
    {


        @Override
        public PublicityInfoFragment build() {
            PublicityInfoFragment_ fragment_ = new PublicityInfoFragment_();
            // args is the bundle filled through the builder's argument methods. It travels with
            // the fragment so it can be read back through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
