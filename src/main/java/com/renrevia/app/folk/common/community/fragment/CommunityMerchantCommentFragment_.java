/*
 * Subclass of CommunityMerchantCommentFragment that supplies the view lookup, preference setup and
 * construction the base class depends on, through the AndroidAnnotations runtime. In onCreate it
 * makes its own notifier current, creates the login preferences and registers itself as a listener
 * on that notifier, then puts the previous notifier back. onCreateView keeps the root view,
 * onViewCreated fires the notifier, and onViewChanged then binds the recycler view, empty view and
 * root container before calling onInit. onDestroyView drops every view reference so none outlives
 * the view it came from.
 */
package com.renrevia.app.folk.common.community.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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

public final class CommunityMerchantCommentFragment_
    extends CommunityMerchantCommentFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; while it is null, before creation or after onDestroyView,
     * internalFindViewById returns null for every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one object per class key; putting a second bean for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier it displaced, so the registration inside init_
        // goes to this fragment's notifier, and the restore on the last line leaves other objects
        // unaffected.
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
        // Unchecked cast: a view of another type surfaces as a ClassCastException where the caller
        // assigns the result.
        return ((T)(view.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fixed layout is inflated only when the base class returns no view; attachToRoot is
        // false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mental_person, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
        fl_root = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the base class finishes first and onViewChanged then
        // binds fields against the stored root view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommunityMerchantCommentFragment_.FragmentBuilder_ builder() {
        return new CommunityMerchantCommentFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T)(beans_.get(clazz)));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        fl_root = hasViews.internalFindViewById(R.id.fl_root);
        // onInit runs only after all three fields are assigned, so it may use any of them.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CommunityMerchantCommentFragment_ .FragmentBuilder_, CommunityMerchantCommentFragment>
    {


        @Override
        public CommunityMerchantCommentFragment build() {
            CommunityMerchantCommentFragment_ fragment_ = new CommunityMerchantCommentFragment_();
            // The builder's collected args become the fragment's arguments before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
