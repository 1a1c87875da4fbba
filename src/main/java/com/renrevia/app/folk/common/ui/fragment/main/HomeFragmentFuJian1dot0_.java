/*
 * Subclass of HomeFragmentFuJian1dot0 that hooks its lifecycle into AndroidAnnotations. During
 * onCreate it builds prefs and subscribes to a private view-change notifier. onCreateView stores
 * or inflates the root, and onViewCreated fires that notifier so onViewChanged can bind the view
 * fields, route clicks to onClickView and then call onInitView. onDestroyView clears the bindings
 * again. fetch is pushed to a background executor and refreshResult back to the UI thread; a
 * builder attaches arguments to new instances, and a class-keyed map acts as the bean holder.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.homepage.HomepageEntryResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragmentFuJian1dot0_
    extends HomeFragmentFuJian1dot0
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Listeners reach this notifier only if they register while it is installed as the current
     * one, which happens inside onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One entry per class: putBean overwrites any bean already stored under the same class.
     */
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());
    /**
     * Set in onCreateView and cleared in onDestroyView; view lookups return null whenever it is
     * null.
     */
    private View contentView_;

    public HomeFragmentFuJian1dot0_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier first makes registerOnViewChangedListener in init_
        // subscribe to onViewChangedNotifier_; restoring the earlier notifier afterwards leaves
        // the static state as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running init_ ahead of super.onCreate makes myPrefs usable inside the superclass's
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View >T internalFindViewById(int id) {
        // The cast to T is unchecked, so asking for the wrong view type fails with
        // ClassCastException where the result is assigned.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is kept as is; only null falls through to the
        // default layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Not attached here (false), since the fragment manager attaches the returned view to
            // the container.
            contentView_ = inflater.inflate(R.layout.fragment_home_1, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // All view fields are nulled so the fragment instance, which may live on without a view,
        // does not hold the destroyed hierarchy; they stay null until the next onViewChanged.
        contentView_ = null;
        tv_title = null;
        mTvAddress = null;
        mRootView = null;
        mTvNewFriends = null;
        ll_suspension = null;
        cv_suspension = null;
        ll_filter_suspension = null;
        fl_work = null;
        tv_msg_count_work = null;
        mMsgView = null;
        mTvMsgCount = null;
        mIvAdd = null;
        mPtrFrame = null;
        mRecyclerView = null;
        mEtContent = null;
        mLlEdit = null;
        mLlComment = null;
        mEditComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this.getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass's onViewCreated runs first and so cannot use the bound fields yet; the
        // notify on the next line is what fills them.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragmentFuJian1dot0_ .FragmentBuilder_ builder() {
        return new HomeFragmentFuJian1dot0_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Yields null if nothing was put for the class.
        return ((T) beans_.get(clazz));
    }

    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Notify that the setContentView / inflate of the top ancestor has been done 
     */
    @SuppressWarnings("unchecked")
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null through internalFindViewById, while a view of a different type
        // than the cast throws ClassCastException.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mTvNewFriends = ((TextView) hasViews.internalFindViewById(R.id.tv_new_friends));
        // ll_suspension is bound as a field but gets no click listener below, unlike
        // ll_filter_suspension.
        ll_suspension = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_suspension));
        cv_suspension = ((CardView) hasViews.internalFindViewById(R.id.cv_suspension));
        ll_filter_suspension = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_filter_suspension));
        fl_work = hasViews.internalFindViewById(R.id.fl_work);
        tv_msg_count_work = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count_work));
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        mTvMsgCount = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        mIvAdd = ((ImageView) hasViews.internalFindViewById(R.id.iv_add));
        mPtrFrame = ((FixScrollerPtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mRecyclerView = ((FixScrollerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.edit_content));
        mLlEdit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_edit));
        mLlComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        mEditComment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        // Looked up only to receive click listeners; none of these locals is stored.
        View view_friends = hasViews.internalFindViewById(R.id.v_friends);
        View view_iv_group_more = hasViews.internalFindViewById(R.id.iv_group_more);
        View view_ll_quick_question = hasViews.internalFindViewById(R.id.ll_quick_question);
        View view_ll_conflict = hasViews.internalFindViewById(R.id.ll_conflict);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_address = hasViews.internalFindViewById(R.id.iv_address);
        // Listeners are set only on views that were found, and all eleven call the same
        // onClickView with the clicked view, so telling them apart depends on that argument.
        if (mIvAdd!= null) {
            mIvAdd.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_friends!= null) {
            view_friends.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_group_more!= null) {
            view_iv_group_more.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_quick_question!= null) {
            view_ll_quick_question.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_conflict!= null) {
            view_ll_conflict.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (mMsgView!= null) {
            mMsgView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (mTvAddress!= null) {
            mTvAddress.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_address!= null) {
            view_iv_address.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (ll_filter_suspension!= null) {
            ll_filter_suspension.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        if (fl_work!= null) {
            fl_work.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_ .this.onClickView(view);
                }

            }
            );
        }
        // Called after all bindings and listeners exist, so onInitView can use any field whose
        // view is present in the layout.
        onInitView();
    }

    void refreshResult(final boolean needClear, final HomepageEntryResult body) {
        // Posted to the main thread with zero delay; the method returns immediately and the
        // superclass's refreshResult runs later on the UI thread, where view updates are allowed.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                HomeFragmentFuJian1dot0_ .super.refreshResult(needClear, body);
            }

        }
        , 0);
    }

    void fetch(final boolean isRefresh, final boolean isNeedFetchGroupEntry, final boolean isPushRefresh) {
        // The superclass fetch executes on a BackgroundExecutor thread; the caller does not wait,
        // and the flags are fixed at the moment of the call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    HomeFragmentFuJian1dot0_ .super.fetch(isRefresh, isNeedFetchGroupEntry, isPushRefresh);
                } catch (Throwable e) {
                    // Failures are forwarded to the default uncaught-exception handler rather than
                    // disappearing inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder that carries an arguments bundle, filled through the FragmentBuilder base, into
     * every fragment it creates.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragmentFuJian1dot0_ .FragmentBuilder_, HomeFragmentFuJian1dot0 >
    {


        @Override
        public HomeFragmentFuJian1dot0 build() {
            // Instantiates the concrete subclass so the lifecycle wiring applies, though callers
            // see it as HomeFragmentFuJian1dot0.
            HomeFragmentFuJian1dot0_ fragment_ = new HomeFragmentFuJian1dot0_ ();
            // The bundle is attached immediately after construction, before the fragment is added
            // anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
