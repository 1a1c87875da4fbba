/*
 * Subclass of NewsListFragment that binds the message-count text and sends clicks on four views to
 * onViewClick. It follows the same lifecycle order as the other list fragments: the listener is
 * registered during onCreate, the notifier fires from onViewCreated, and onDestroyView drops the
 * bound view. Unlike them, it inflates no layout of its own.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class NewsListFragment_
    extends NewsListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * The fragment's own notifier is installed only while init_ registers it as a listener, and
     * then the previous one is put back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Null before the view exists or after onDestroyView; the null checks in onViewChanged then
     * skip wiring.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    /**
     * Only the superclass's view is used; if that is null, every lookup gives null and no
     * listeners are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    /**
     * Releases the content view and the bound text view along with the destroyed view tree.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mTvMsgNum = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsListFragment_.FragmentBuilder_ builder() {
        return new NewsListFragment_.FragmentBuilder_();
    }

    /**
     * Bean lookup by class, giving null for a class never stored.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Runs after each view creation; the count text is looked up with a cast, while the clickable
     * views are kept as plain views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvMsgNum = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        View view_rl_search = hasViews.internalFindViewById(R.id.rl_search);
        View view_rl_alarm = hasViews.internalFindViewById(R.id.rl_alarm);
        View view_rl_add = hasViews.internalFindViewById(R.id.rl_add);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        // Each clickable view is optional: a missing one is skipped, and a present one forwards
        // its clicks to onViewClick, passing the view that was tapped.
        if (view_rl_search!= null) {
            view_rl_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsListFragment_.this.onViewClick(view);
                }

            }
            );
        }
        // Same optional wiring for rl_alarm.
        if (view_rl_alarm!= null) {
            view_rl_alarm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsListFragment_.this.onViewClick(view);
                }

            }
            );
        }
        // Same optional wiring for rl_add.
        if (view_rl_add!= null) {
            view_rl_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsListFragment_.this.onViewClick(view);
                }

            }
            );
        }
        // Same optional wiring for v_msg.
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsListFragment_.this.onViewClick(view);
                }

            }
            );
        }
    }

    /**
     * Builder that creates the fragment and hands it the collected arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NewsListFragment_.FragmentBuilder_, NewsListFragment>
    {


        /**
         * Sets the collected arguments on a new fragment before returning it.
         */
        @Override
        public NewsListFragment build() {
            NewsListFragment_ fragment_ = new NewsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
