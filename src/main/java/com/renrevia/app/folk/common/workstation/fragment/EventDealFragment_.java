/*
 * Extends EventDealFragment and connects its lifecycle to the AndroidAnnotations view-binding API.
 * In onCreate, init_ creates the login prefs and registers this fragment as a listener on its own
 * notifier. onCreateView keeps the root view, inflating fragment_event_deal only when the
 * superclass returns none. onViewCreated then fires the notifier, and onViewChanged finds the
 * child views, attaches click handlers and calls onInit. onDestroyView drops every view reference,
 * so no view outlives its layout. The nested builder creates instances that carry fragment
 * arguments.
 */
package com.renrevia.app.folk.common.workstation.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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

public final class EventDealFragment_ extends EventDealFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view that internalFindViewById searches; it is null before onCreateView and again after
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public EventDealFragment_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Swap in this fragment's notifier so the registration done in init_ lands on it, and keep
        // the previous one so it can be restored after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Lookups yield null when no view exists yet, which is why onViewChanged null-checks each
        // click target.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass gets the first chance to supply a view, and only a null result falls back
        // to inflation. attachToRoot is false because the fragment manager attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_event_deal, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mEmptyView = null;
        mSearchEdit = null;
        mSearchView = null;
        mEtSearch = null;
        mIvClearSearch = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        // Runs from onCreate, so getActivity already returns the host activity that the prefs are
        // built from.
        myPrefs = new LoginUserPrefs_(getActivity());
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listener registered in init_, now that contentView_ is set
        // and child lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * Returns null for a class that was never stored with putBean.
     */
    public <T> T getBean(Class<T> beanClass)
    {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> objectClass, T object)
    {
        beans_.put(objectClass, object);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Each id is looked up in contentView_, and any id absent from the layout leaves its field
        // null.
        mRecyclerView = (RecyclerView)hasviews.internalFindViewById(R.id.recyclerView);
        mPtrFrame = (PtrClassicFrameLayout)hasviews.internalFindViewById(R.id.ptrFrame);
        mEmptyView = hasviews.internalFindViewById(R.id.emptyView);
        mSearchEdit = hasviews.internalFindViewById(R.id.search_edit);
        mSearchView = hasviews.internalFindViewById(R.id.search_text);
        mEtSearch = (EditText)hasviews.internalFindViewById(R.id.et_search);
        mIvClearSearch = (ImageView)hasviews.internalFindViewById(R.id.iv_clear_search);
        // The cancel view is only needed for its click listener, so it stays a local variable.
        View view = hasviews.internalFindViewById(R.id.tv_cancel);
        if(mSearchView != null)
            mSearchView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(mIvClearSearch != null)
            mIvClearSearch.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        // Called last, so onInit can rely on the fields and listeners set above.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EventDealFragment>
    {

        public EventDealFragment build()
        {
            // Returns this subclass so the binding lifecycle above runs; args is the Bundle
            // collected through the builder.
            EventDealFragment eventdealfragment = new EventDealFragment_();
            eventdealfragment.setArguments(args);
            return eventdealfragment;
        }

        public FragmentBuilder_()
        {
        }
    }

}
