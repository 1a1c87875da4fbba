/*
 * Subclass of HomeFragmentNew that hooks the fragment into the AndroidAnnotations view-binding
 * runtime. During onCreate it creates the login preferences and registers itself with a private
 * OnViewChangedNotifier. Once onViewCreated runs, that notifier calls onViewChanged, which looks
 * up the search and alarm views in the remembered content view and routes their clicks to
 * onViewClick. contentView_ is set in onCreateView and cleared in onDestroyView, so view lookups
 * return null outside that window. Instances come from builder(), which attaches the argument
 * bundle.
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

public final class HomeFragmentNew_
        extends HomeFragmentNew
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current so that registerOnViewChangedListener in
        // init_ attaches this fragment to onViewChangedNotifier_. The previous notifier is
        // restored after super.onCreate, so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks each view it finds for null.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent class supplies the whole layout. Nothing is inflated here if it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs belongs to the parent class and is assigned before super.onCreate runs, so it is
        // ready by the time the parent's lifecycle code executes.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means contentView_ is already set, so the lookups in
        // onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends Object> T getBean(Class<T> clazz) {
        // Unchecked cast; returns null for any class never passed to putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views share onViewClick, which tells them apart by view id.
        final View view_rl_alarm = hasViews.internalFindViewById(R.id.rl_alarm);
        final View view_rl_search = hasViews.internalFindViewById(R.id.rl_search);
        if (view_rl_search!= null) {
            view_rl_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_rl_alarm!= null) {
            view_rl_alarm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onViewClick(view);
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HomeFragmentNew>
    {


        @Override
        public HomeFragmentNew build() {
            // Builds the concrete subclass so the hooks above run, while callers only see the
            // parent type.
            HomeFragmentNew_ fragment_ = new HomeFragmentNew_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
