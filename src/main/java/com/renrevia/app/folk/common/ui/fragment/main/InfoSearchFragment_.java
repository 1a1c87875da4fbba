/*
 * Subclass that inflates the layout, binds the view fields and click handlers, and creates
 * instances with arguments for InfoSearchFragment. onCreate installs this fragment's notifier
 * while init_ sets up prefs and registers the listener. onViewCreated then triggers onViewChanged,
 * which binds the views, routes clicks to onClick and finally calls onInit. onDestroyView clears
 * every view reference.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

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

public final class InfoSearchFragment_
        extends InfoSearchFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the registration in init_ lands on this fragment's own
        // notifier. The previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, since contentView_ is null
        // then.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fragment_info_search layout is inflated only when the superclass supplies no
            // view.
            contentView_ = inflater.inflate(R.layout.fragment_info_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy go. This is why loadComplete
        // checks mPtrFrame for null.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mEmptyView = null;
        mSearchView = null;
        mSearchEdit = null;
        mIvClear = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on each new view, so binding and onInit run again after every view
        // recreation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list, frame, empty view and edit box are used by onInit without null checks, so
        // these ids must exist in the layout.
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.v_search);
        mSearchEdit = (EditText) hasViews.internalFindViewById(R.id.et_search);
        mIvClear = (ImageView) hasViews.internalFindViewById(R.id.iv_clear_search);
        View view_searchEditText = hasViews.internalFindViewById(R.id.searchEditText);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.onClick(view);
                }
            });
        }
        if (view_searchEditText != null) {
            view_searchEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.onClick(view);
                }
            });
        }
        if (mIvClear != null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.onClick(view);
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.onClick(view);
                }
            });
        }
        // Called last, so every view field is bound before onInit builds the adapter, layout
        // manager and listeners.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InfoSearchFragment> {

        @Override
        public InfoSearchFragment build() {
            InfoSearchFragment_ fragment_ = new InfoSearchFragment_();
            // The builder's argument bundle becomes the arguments that onInit reads by key, such
            // as "moduleId" and "type".
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
