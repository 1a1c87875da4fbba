/*
 * Subclass of FragmentHomeTownNew that supplies its layout, fills its view fields from that layout
 * and forwards clicks from four of them to the inherited onClickView. onCreate briefly swaps in
 * this instance's notifier so init_ can register the fragment and set myPrefs. onCreateView
 * inflates the view unless the superclass returns one. onViewCreated then drives onViewChanged,
 * which binds the fields, attaches listeners and calls onInit. onDestroyView releases all of it,
 * and builder() yields instances of this subclass carrying the builder's arguments.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.view.CarouselViewNew;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHomeTownNew_ extends FragmentHomeTownNew
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment alone; onCreate makes it current only around init_, so only
     * registrations made there reach it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed object storage behind getBean and putBean; a later put for the same class
     * overwrites the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();
    private View contentView_;

    public FragmentHomeTownNew_()
    {
    }

    private void init_(Bundle bundle)
    {
        // Needs getActivity(), which is why init_ is called from onCreate rather than from the
        // constructor.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onCreate(Bundle bundle)
    {
        // The previous current notifier is saved here and put back after super.onCreate, so the
        // swap stays local to this call.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        // Falls back to inflating fragment_home_town_new only when the superclass returns no view;
        // attachToRoot is false since the fragment framework adds the view to the container
        // itself.
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_home_town_new, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Nulling contentView_ makes internalFindViewById return null from here on, and the field
        // resets mean code after view destruction sees null views.
        contentView_ = null;
        mRootView = null;
        mTabLayout = null;
        mViewPager = null;
        carousel = null;
        title_layout = null;
        refreshLayout = null;
        appbar = null;
        tv_publish = null;
        tv_title = null;
        gridView = null;
        rl_zzjg = null;
        rl_cgmy = null;
        v_search = null;
        iv_red_ball_hometown = null;
        iv_red_ball_zzjg = null;
        iv_red_ball_cgmy = null;
        tv_community = null;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Calls back onViewChanged on this fragment with itself as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T> T getBean(Class<T> clazz)
    {
        return (T)beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T t)
    {
        beans_.put(clazz, t);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Lookups are confined to this fragment's own root view, and return null when there is
        // none.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public void onViewChanged(HasViews hasviews)
    {
        mRootView = (RelativeLayout)hasviews.internalFindViewById(R.id.root);
        mTabLayout = (SlidingTabLayout)hasviews.internalFindViewById(R.id.tabLayout);
        mViewPager = (ViewPager)hasviews.internalFindViewById(R.id.viewPager);
        carousel = (CarouselViewNew)hasviews.internalFindViewById(R.id.carousel);
        title_layout = (RelativeLayout)hasviews.internalFindViewById(R.id.title_layout);
        refreshLayout = (SmartRefreshLayout)hasviews.internalFindViewById(R.id.refreshLayout);
        appbar = (AppBarLayout)hasviews.internalFindViewById(R.id.appbar);
        tv_publish = (TextView)hasviews.internalFindViewById(R.id.tv_publish);
        tv_title = (TextView)hasviews.internalFindViewById(R.id.tv_title);
        gridView = (GridView)hasviews.internalFindViewById(R.id.gridView);
        rl_zzjg = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_zzjg);
        rl_cgmy = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_cgmy);
        // Stored without a cast, so it stays a plain View.
        v_search = hasviews.internalFindViewById(R.id.v_search);
        iv_red_ball_hometown = (ImageView)hasviews.internalFindViewById(R.id.iv_red_ball_hometown);
        iv_red_ball_zzjg = (ImageView)hasviews.internalFindViewById(R.id.iv_red_ball_zzjg);
        iv_red_ball_cgmy = (ImageView)hasviews.internalFindViewById(R.id.iv_red_ball_cgmy);
        tv_community = (TextView)hasviews.internalFindViewById(R.id.tv_community);
        // Listeners are attached only to views that were found, so a layout missing one of these
        // four ids leaves that view without a click handler rather than crashing.
        if(tv_title != null)
        {
            tv_title.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            }
);
        }
        if(v_search != null)
        {
            v_search.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            }
);
        }
        if(rl_zzjg != null)
        {
            rl_zzjg.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            }
);
        }
        if(rl_cgmy != null)
        {
            rl_cgmy.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            }
);
        }
        // Called once binding and listener setup are done, so onInit sees the fields filled from
        // the current layout, with null for any id the layout lacks.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentHomeTownNew>
    {

        public FragmentHomeTownNew build()
        {
            FragmentHomeTownNew_ fragment = new FragmentHomeTownNew_();
            // Arguments collected by the builder are attached before the fragment is returned, so
            // they are available from onCreate onwards.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
