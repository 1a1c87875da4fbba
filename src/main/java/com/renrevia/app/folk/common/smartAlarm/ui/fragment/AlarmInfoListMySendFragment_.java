/*
 * Binds AlarmInfoListMySendFragment to its layout and views through the AndroidAnnotations
 * runtime. onCreate installs this fragment's notifier while init_ registers it as a view listener,
 * then puts the previous notifier back. After the layout is inflated, onViewCreated notifies the
 * listener, which looks up the views, sets the search click handler and then calls onInit.
 * onDestroyView drops the view references, and FragmentBuilder_ creates instances carrying the
 * argument bundle.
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

public final class AlarmInfoListMySendFragment_ extends AlarmInfoListMySendFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must bracket init_, so the listener is registered on this instance's notifier
        // rather than whichever was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before the view is created and after it is destroyed.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to this layout when the parent class returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_laws_regulations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields lets the old views be freed; late callbacks then see null,
        // which loadComplete and updateData check for.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mEmptyView = null;
        mSearchView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // fetch reads the session id from myPrefs, so it has to be set during creation, before any
        // request.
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

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.v_search);
        View view_v_search = mSearchView;
        if (view_v_search != null) {
            view_v_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmInfoListMySendFragment_.this.onClick(view);
                }
            });
        }
        // onInit runs last, after every view field is assigned, because it configures
        // mRecyclerView, mPtrFrame and mSearchView.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AlarmInfoListMySendFragment> {

        @Override
        public AlarmInfoListMySendFragment build() {
            AlarmInfoListMySendFragment_ fragment_ = new AlarmInfoListMySendFragment_();
            // The bundle holds the keys onInit reads, such as "type" and "moduleId".
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
