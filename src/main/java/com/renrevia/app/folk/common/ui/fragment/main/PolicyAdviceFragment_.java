/*
 * Subclass of PolicyAdviceFragment that connects it to the AndroidAnnotations runtime. It inflates
 * fragment_event_deal when the parent returns no view, then binds the view fields and click
 * handlers once the view exists, and then calls onInit. onCreate puts this fragment's notifier in
 * place while init_ sets myPrefs and registers for view notifications, and onViewCreated fires
 * that notifier, which runs onViewChanged. onDestroyView sets every view field back to null.
 * FragmentBuilder_ creates instances of this subclass with the supplied arguments.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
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

public final class PolicyAdviceFragment_ extends PolicyAdviceFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ go to it; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so any lookup made then yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes priority; the layout is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_event_deal, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, loadComplete skips ptrFrame, but code that uses views without a null check
        // would fail.
        contentView_ = null;
        recyclerView = null;
        ptrFrame = null;
        emptyView = null;
        search_text = null;
        search_edit = null;
        et_search = null;
        iv_clear_search = null;
    }

    private void init_(Bundle savedInstanceState) {
        // fetch reads the session id from myPrefs, so it must be set before onInit runs.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so view binding and the first fetch happen only after
        // super.onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({"unchecked", "TryWithIdenticalCatches"})
    public <T> T getBean(Class<T> clazz) {
        // Returns null for any class that was never put.
        return (T) (beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        ptrFrame = hasViews.internalFindViewById(R.id.ptrFrame);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        search_text = hasViews.internalFindViewById(R.id.search_text);
        search_edit = hasViews.internalFindViewById(R.id.search_edit);
        et_search = hasViews.internalFindViewById(R.id.et_search);
        iv_clear_search = hasViews.internalFindViewById(R.id.iv_clear_search);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);

        // Each listener is attached only when its view exists in the layout, and all three route
        // to onClickView.
        if (search_text != null) {
            search_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PolicyAdviceFragment_.this.onClickView(view);
                }
            });
        }

        if (iv_clear_search != null) {
            iv_clear_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PolicyAdviceFragment_.this.onClickView(view);
                }
            });
        }

        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PolicyAdviceFragment_.this.onClickView(view);
                }
            });
        }

        // Called last, so onInit sees every view field already bound.
        onInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PolicyAdviceFragment> {

        @Override
        public PolicyAdviceFragment build() {
            // Building this subclass rather than the parent class makes the view binding and
            // onInit actually run.
            PolicyAdviceFragment_ fragment_ = new PolicyAdviceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
