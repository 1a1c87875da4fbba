/*
 * Subclass that binds the views of CommunityLegalCommentFragment and starts it. onCreate makes
 * this fragment's own notifier current while init_ registers the fragment as a listener, then
 * restores the previous notifier. onCreateView inflates fragment_mental_person when the parent
 * returns no view. onViewCreated fires the notifier, which calls onViewChanged: that method finds
 * recyclerView and emptyView and then calls onInit. onDestroyView clears the view references, and
 * builder() creates instances that carry arguments.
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

public final class CommunityLegalCommentFragment_
    extends CommunityLegalCommentFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_, so registerOnViewChangedListener attaches this
        // fragment to onViewChangedNotifier_. The previous notifier is restored afterward, which
        // leaves other components' notifiers unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups made at those
        // times find nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This layout is inflated only when the parent's onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.fragment_mental_person, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the updateData null check in the parent skip views that
        // no longer exist.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is created before super.onCreate, so it is available when onInit's first fetch
        // reads the session id.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call runs onViewChanged, and through it onInit, each time a view is created. Every
        // recreated view therefore gets a new adapter and a refresh request.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommunityLegalCommentFragment_.FragmentBuilder_ builder() {
        return new CommunityLegalCommentFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast. It returns null for a class that was never passed to putBean.
        return ((T)beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null if the layout lacks an id, and onInit would then fail when it uses
        // mRecyclerView.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        onInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CommunityLegalCommentFragment_.FragmentBuilder_, CommunityLegalCommentFragment>
    {


        @Override
        public CommunityLegalCommentFragment build() {
            CommunityLegalCommentFragment_ fragment_ = new CommunityLegalCommentFragment_();
            // The builder's arguments become the fragment's arguments, which onInit reads for
            // "moduleId" and "id".
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
