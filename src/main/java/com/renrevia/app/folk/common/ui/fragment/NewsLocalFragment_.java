/*
 * Adds view binding, click wiring and creation to NewsLocalFragment. In onCreate this instance
 * registers itself on its own view-changed notifier. In onViewCreated that notifier calls
 * onViewChanged, which finds the refresh frame, scroll view and list, connects the three shortcut
 * views to onViewClick, and finally calls onInit. onDestroyView clears the view fields.
 * FragmentBuilder_ builds this subclass with the builder's arguments, so the steps above run.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsLocalFragment_ extends NewsLocalFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the length of onCreate, so that init_ registers on
        // this instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs is already set when the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when there is no content view.
        return ((null == contentView_)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fragment_pager_list_1 layout is inflated only when the parent's onCreateView
            // returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_pager_list_1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields keeps the destroyed view hierarchy from being reachable through
        // the fragment until the next onCreateView.
        contentView_ = null;
        mPtrFrame = null;
        mScrollView = null;
        mLvNews = null;
    }

    private void init_(Bundle savedInstanceState) {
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
    public<T extends Object> T getBean(Class<T> beanClass) {
        // Yields null for a class that was never stored; a later putBean for the same class
        // replaces the earlier bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mLvNews = ((CustomListView) hasViews.internalFindViewById(R.id.lv_homepage));
        View view_feedback = hasViews.internalFindViewById(R.id.ll_feedback);
        View view_task = hasViews.internalFindViewById(R.id.ll_task);
        View view_notice = hasViews.internalFindViewById(R.id.ll_notice);
        // Each click view is wired only if the layout contains it, so a missing id is skipped
        // without error.
        if (view_feedback!= null) {
            view_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsLocalFragment_.this.onViewClick(v);
                }
            });
        }
        if (view_task!= null) {
            view_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsLocalFragment_.this.onViewClick(v);
                }
            });
        }
        if (view_notice!= null) {
            view_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsLocalFragment_.this.onViewClick(v);
                }
            });
        }
        // onInit comes last because it relies on the fields bound above.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsLocalFragment>
    {


        @Override
        public NewsLocalFragment build() {
            NewsLocalFragment_ fragment_ = new NewsLocalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
