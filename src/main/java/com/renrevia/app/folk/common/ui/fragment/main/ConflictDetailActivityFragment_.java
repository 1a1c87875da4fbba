/*
 * Fills in the fragment's view fields and preferences, then starts it. onCreate temporarily
 * installs this instance's OnViewChangedNotifier so that init_ can set myPrefs and register the
 * fragment as a listener before the base onCreate runs. onCreateView keeps the inflated root so
 * that internalFindViewById can search it. onViewCreated fires onViewChanged, which looks up the
 * views, routes clicks on search_text, iv_clear_search and tv_cancel to onClickView, and finally
 * calls onInit. onDestroyView nulls the view references, and FragmentBuilder_ creates instances
 * carrying the argument bundle.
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConflictDetailActivityFragment_
    extends ConflictDetailActivityFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes the registration in init_ land in this instance's notifier;
        // restoring the previous one afterwards leaves the global notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is only
        // set between those two calls.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only if the base class returns no view; in that case
            // fragment_conflict_detail_item is inflated instead.
            contentView_ = inflater.inflate(R.layout.fragment_conflict_detail_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every bound view reference; a later onViewCreated binds the new views again and
        // runs onInit once more.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
        mSearchView = null;
        mSearchEdit = null;
        mEtSearch = null;
        mIvClearSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        // fetch reads the session id from myPrefs, so it has to be set here, before the base
        // onCreate and any fetch.
        myPrefs = new LoginUserPrefs_(getActivity());

        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only after the root view exists, so the lookups in it find the
        // inflated children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConflictDetailActivityFragment_.FragmentBuilder_ builder() {
        return new ConflictDetailActivityFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T o) {
        beans_.put(beanClass, o);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_; an id absent from the layout yields null, and the
        // click wiring below is then skipped for it.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.search_text);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        {
            View view = hasViews.internalFindViewById(R.id.search_text);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConflictDetailActivityFragment_.this.onClickView(view);
                    }
                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_clear_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConflictDetailActivityFragment_.this.onClickView(view);
                    }
                }
                );
            }
        }
        {
            // tv_cancel clicks also go to onClickView, which checks only the search_text and
            // iv_clear_search ids.
            View view = hasViews.internalFindViewById(R.id.tv_cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConflictDetailActivityFragment_.this.onClickView(view);
                    }
                }
                );
            }
        }
        // Called last, so onInit sees every view field already assigned.
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ConflictDetailActivityFragment_.FragmentBuilder_, ConflictDetailActivityFragment>
    {


        @Override
        public ConflictDetailActivityFragment build() {
            ConflictDetailActivityFragment_ fragment_ = new ConflictDetailActivityFragment_();
            // args is the builder's Bundle; onInit reads the keys type, moduleId,
            // k_show_search_view and k_search_edit_focus from it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
