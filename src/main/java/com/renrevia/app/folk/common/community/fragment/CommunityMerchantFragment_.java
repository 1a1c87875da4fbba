/*
 * Subclass of CommunityMerchantFragment that binds its views, creates the login preferences and
 * builds instances with arguments, through the AndroidAnnotations runtime. onCreate makes this
 * fragment's notifier current just long enough for init_ to register the fragment as a listener,
 * then restores the previous one. After onCreateView stores the root view, onViewCreated fires the
 * notifier; onViewChanged then looks up both lists, the type label and the empty-state views and
 * calls onInit, which starts loading types and merchants. onDestroyView nulls the stored root and
 * every bound view.
 */
package com.renrevia.app.folk.common.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunityMerchantFragment_
    extends CommunityMerchantFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root used by internalFindViewById; null outside the span from onCreateView to onDestroyView,
     * when every lookup yields null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored after super.onCreate, leaving the
        // registration in init_ tied only to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T)(view.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the fixed organization layout only if the base class returns no view;
        // attachToRoot is false since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_organization, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields after super.onDestroyView means code running later in the base
        // class sees null views until the next onViewChanged rebinds them.
        contentView_ = null;
        mLv = null;
        mEmptyView = null;
        emptyImageView = null;
        mEmptyTextView = null;
        mLvType = null;
        tv_type = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base class's onViewCreated, which triggers onViewChanged for this
        // fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommunityMerchantFragment_ .FragmentBuilder_ builder() {
        return new CommunityMerchantFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T)(beans_.get(clazz)));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup runs against contentView_, so an id absent from the layout leaves its field
        // null.
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.empty);
        emptyImageView = ((ImageView) hasViews.internalFindViewById(R.id.emptyImageView));
        mEmptyTextView = ((TextView) hasViews.internalFindViewById(R.id.emptyTextView));
        mLvType = ((ListView) hasViews.internalFindViewById(R.id.lv_type));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        // onInit needs mLvType, mLv, tv_type and mEmptyView, so it must follow these assignments.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CommunityMerchantFragment_ .FragmentBuilder_, CommunityMerchantFragment>
    {


        @Override
        public CommunityMerchantFragment build() {
            CommunityMerchantFragment_ fragment_ = new CommunityMerchantFragment_();
            // Arguments set here are what onInit later reads for the module info and community id.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
