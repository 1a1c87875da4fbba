/*
 * Subclass that completes the detail fragment by inflating its layout, looking up its views by id
 * and supplying the prefs object. onCreate puts in this instance's own notifier while init_
 * registers the fragment as a listener. onViewCreated then fires that notifier, so onViewChanged
 * fills the view fields and calls onInit. onDestroyView clears the views again, and the nested
 * builder creates an instance with the caller's arguments.
 */
package com.renrevia.app.folk.common.ui.fragment.hometown;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

public final class SelfGovernDetailsFragment_ extends SelfGovernDetailsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so the register call inside init_ attaches to this instance's
        // notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after onDestroyView has cleared contentView_.
        return ((contentView_ == null)?(null):(T) contentView_.findViewById(id));
    }

    /**
     * Class-keyed store for getBean and putBean, one object per class; putting the same class
     * again replaces the entry.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from super is kept if it exists; otherwise the layout is inflated without
        // attaching it, since the returned view is attached by the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_self_govern_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old views be released; the base class's null check on mPtrFrame
        // covers responses that arrive afterwards.
        contentView_ = null;
        mScrollView = null;
        mTvReply = null;
        mRvReply = null;
        mPtrFrame = null;
        mEmptyView = null;
        tv_tittle_desc = null;
        tv_desc = null;
        ll_desc = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs are set before super.onCreate, so the session id is ready for the first fetch.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view triggers onViewChanged, and with it onInit, again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelfGovernDetailsFragment_.FragmentBuilder_ builder() {
        return new SelfGovernDetailsFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mTvReply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        mRvReply = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_reply));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        tv_tittle_desc = ((TextView) hasViews.internalFindViewById(R.id.tv_tittle_desc));
        tv_desc = ((TextView) hasViews.internalFindViewById(R.id.tv_desc));
        ll_desc = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_desc));
        // Called only after every field above is assigned, because onInit uses them right away.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SelfGovernDetailsFragment_ .FragmentBuilder_, SelfGovernDetailsFragment>
    {


        @Override
        public SelfGovernDetailsFragment build() {
            SelfGovernDetailsFragment_ fragment_ = new SelfGovernDetailsFragment_();
            // The builder's arguments become the fragment arguments that onInit reads for "id" and
            // "title".
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
