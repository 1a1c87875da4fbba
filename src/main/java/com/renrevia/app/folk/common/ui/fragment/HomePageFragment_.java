/*
 * Subclass of HomePageFragment that binds its views through the AndroidAnnotations notifier.
 * onCreate creates the login preferences and registers the fragment with a private
 * OnViewChangedNotifier. onCreateView keeps the parent's view or inflates fragment_homepage. After
 * onViewCreated, onViewChanged assigns mViewPager, lv_homepage and rv_homePage, routes clicks on
 * the search row and tv_changAn to onViewClick, then calls onInit. onDestroyView clears the
 * content view and those three fields.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomePageFragment_
        extends HomePageFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is made current only while init_ registers this fragment, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the onCreateView–onDestroyView window, so the bound fields below can be
        // null if lookups happen then.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent returns no view, the fragment_homepage layout is inflated without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_homepage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the bound view fields lets a recreated view be bound afresh by the next
        // onViewChanged.
        mViewPager = null;
        lv_homepage = null;
        rv_homePage = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set before super.onCreate, so getdata can read the session id later.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends Object> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the parent's view fields before onInit runs, because onInit and initListView use
        // lv_homepage and rv_homePage straight away.
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.vp_news));
        lv_homepage = ((CustomListView) hasViews.internalFindViewById(R.id.lv_homepage));
        rv_homePage = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_homePage));
        final View view_tv_changAn = hasViews.internalFindViewById(R.id.tv_changAn);
        final View view_rl_search = hasViews.internalFindViewById(R.id.rl_search);
        // Both listeners share onViewClick, which dispatches on the view id.
        if (view_tv_changAn!= null) {
            view_tv_changAn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_rl_search!= null) {
            view_rl_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.onViewClick(view);
                }

            }
            );
        }
        // Called last, after all fields and listeners are in place; this starts the first data
        // request.
        onInit();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HomePageFragment>
    {


        @Override
        public HomePageFragment build() {
            // Builds the concrete subclass so view binding and onInit happen, while callers only
            // see HomePageFragment.
            HomePageFragment_ fragment_ = new HomePageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
