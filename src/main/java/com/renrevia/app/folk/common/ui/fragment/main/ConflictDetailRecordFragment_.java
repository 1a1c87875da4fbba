/*
 * Adds view binding, click wiring and bean storage to ConflictDetailRecordFragment through the
 * AndroidAnnotations API. onCreate creates the login prefs and registers this object with its own
 * OnViewChangedNotifier before the superclass's onCreate runs. After onViewCreated that notifier
 * calls onViewChanged, which finds the views in contentView_, attaches click handlers that forward
 * to onClickView, and only then calls onInit. onDestroyView drops every view reference, and
 * builder produces instances carrying the builder's arguments.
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

public final class ConflictDetailRecordFragment_
        extends ConflictDetailRecordFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the listener registration lands on this
        // fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first so that myPrefs exists if a sticky event delivered during the
        // superclass's EventBus registration triggers fetch, which reads the session id from it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This layout is used only if the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_conflict_detail_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the content view and bound fields means no stale views are reached between
        // onDestroyView and a later onCreateView.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
        mSearchView = null;
        mSearchEdit = null;
        mEtSearch = null;
        mIvClearSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and then runs onInit.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null when nothing was stored under the key; the cast is unchecked.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mSearchView = hasViews.internalFindViewById(R.id.search_text);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        {
            // Each click handler is attached only if that view exists in the inflated layout.
            View view = hasViews.internalFindViewById(R.id.search_text);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailRecordFragment_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_clear_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailRecordFragment_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConflictDetailRecordFragment_.this.onClickView(view);
                    }
                });
            }
        }
        // Called last so that onInit finds every field bound and the click handlers in place.
        onInit();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ConflictDetailRecordFragment>
    {


        @Override
        public ConflictDetailRecordFragment build() {
            // The new fragment receives the arguments collected on this builder, which onInit
            // later reads.
            ConflictDetailRecordFragment_ fragment_ = new ConflictDetailRecordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
