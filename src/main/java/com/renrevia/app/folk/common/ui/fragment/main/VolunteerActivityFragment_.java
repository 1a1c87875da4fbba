/*
 * Subclass that supplies view binding, preferences and a builder for VolunteerActivityFragment.
 * During onCreate it installs its own notifier, and init_ creates the login preferences and
 * registers the fragment with that notifier. onCreateView inflates fragment_policy_advice if the
 * parent returns no view. onViewCreated then fires the notifier, which calls onViewChanged to look
 * up the views, attach click listeners routed to onClickView, and finally call onInit.
 * onDestroyView clears every view reference, and FragmentBuilder_ creates instances carrying the
 * arguments that onInit reads.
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

public final class VolunteerActivityFragment_
    extends VolunteerActivityFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Because init_ registers with whichever notifier is current, installing this fragment's
        // notifier first keeps the registration local; the previous notifier is restored
        // afterwards so other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent class takes precedence; only when there is none is the
        // layout inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_policy_advice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping these references lets the old views be released; loadComplete and updateData
        // check for the resulting nulls.
        super.onDestroyView();
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mEmptyView = null;
        mSearchView = null;
        mSearchEdit = null;
        mEtSearch = null;
        mIvClearSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        // These preferences provide the session id that fetch puts into its request.
        this.myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the view exists, so the lookups can find it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VolunteerActivityFragment_.FragmentBuilder_ builder() {
        return new VolunteerActivityFragment_.FragmentBuilder_();
    }

    /**
     * Holds beans per class for this fragment; getBean returns null for a class that was never
     * stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T>T getBean(Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is bound before onInit is called at the end, because onInit uses these views
        // directly.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.search_text);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        View view_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // A listener is attached only when the view exists in the layout; a missing id simply gets
        // no click handling.
        if (mSearchView!= null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityFragment_.this.onClickView(view);
                }

            }
            );
        }
        // Runs once per created view, so a recreated view repeats the whole setup, including the
        // first fetch.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VolunteerActivityFragment_.FragmentBuilder_, VolunteerActivityFragment>
    {


        @Override
        public VolunteerActivityFragment build() {
            VolunteerActivityFragment_ fragment_ = new VolunteerActivityFragment_();
            // The collected arguments become the fragment's arguments, which onInit reads by key,
            // e.g. "type" and "communityId".
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
