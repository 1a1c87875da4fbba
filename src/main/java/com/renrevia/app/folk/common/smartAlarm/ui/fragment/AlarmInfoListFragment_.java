/*
 * Supplies the layout, binds views by id and sets up preferences for AlarmInfoListFragment.
 * onCreate registers this fragment on its own OnViewChangedNotifier; onViewCreated then fires
 * onViewChanged, which looks up the views, attaches the search click handler and calls onInit, so
 * the base class's setup runs with views bound. onDestroyView clears those references again, and
 * FragmentBuilder_ creates instances carrying arguments.
 */
package com.renrevia.app.folk.common.smartAlarm.ui.fragment;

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

public final class AlarmInfoListFragment_
    extends AlarmInfoListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this one only while init_ runs, so the
        // listener registration inside init_ lands on this fragment's notifier; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, when no content view is held.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes precedence; otherwise fragment_laws_regulations is
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_laws_regulations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the references releases the destroyed view hierarchy; base-class code that can
        // run later null-checks ptrFrame and emptyView before use.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        ptrFrame = null;
        emptyView = null;
        mSearchView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must be set here, before onActivityCreated, where fetch reads the session id
        // from it.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dispatches to onViewChanged below, which finishes binding and runs onInit.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AlarmInfoListFragment_.FragmentBuilder_ builder() {
        return new AlarmInfoListFragment_.FragmentBuilder_();
    }

    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up before onInit is called, so onInit can configure them; an id missing
        // from the layout yields null.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        ptrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.v_search);
        if (mSearchView!= null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlarmInfoListFragment_.this.onClick(view);
                }

            }
            );
        }
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AlarmInfoListFragment_.FragmentBuilder_, AlarmInfoListFragment>
    {


        @Override
        public AlarmInfoListFragment build() {
            // The builder's arguments are stored on the fragment, where onInit reads them by key.
            AlarmInfoListFragment_ fragment_ = new AlarmInfoListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
