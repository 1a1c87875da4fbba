/*
 * Subclass of HomeFragment4dot1 that ties its lifecycle to AndroidAnnotations. onCreate sets up
 * prefs and registers for view-change callbacks, and onCreateView keeps or inflates the root view.
 * onViewCreated then triggers onViewChanged, which binds the view fields, attaches click listeners
 * and finally calls onInitView; onDestroyView drops every bound reference. fetch and
 * getClientSetting are moved onto BackgroundExecutor threads, while refreshResult is posted to the
 * UI thread, so a background fetch can hand its result back for view updates. A nested builder
 * creates instances with an arguments bundle, and a class-keyed map serves as the bean holder.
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

public final class HomeFragment4dot1_
    extends HomeFragment4dot1
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier (that is,
     * during onCreate) receive the onViewChanged callback fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage keyed by class, so it holds at most one bean per class; a second putBean for
     * the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());
    /**
     * Root view returned from onCreateView; it is null before creation and after onDestroyView,
     * which makes internalFindViewById return null in those windows.
     */
    private View contentView_;

    public HomeFragment4dot1_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own, so the registration in
        // init_ lands on onViewChangedNotifier_; the previous notifier is restored after
        // super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs is already set when the superclass's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View >T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a mismatched view type surfaces
        // as a ClassCastException at the call site, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply the view; only a null result falls back
        // to inflating fragment_home_1.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_home_1, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view reference is cleared so a fragment that outlives its view, for example
        // on the back stack, does not keep the old tree alive; code running after this must treat
        // these fields as null until onViewChanged binds them again.
        contentView_ = null;
        tv_title = null;
        mTvAddress = null;
        mRootView = null;
        mTvNewFriends = null;
        cv_suspension = null;
        ll_filter_suspension = null;
        mMsgView = null;
        fl_work = null;
        tv_msg_count_work = null;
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
        // super.onViewCreated runs before the notify, so the superclass's onViewCreated sees the
        // view fields as null; they are set only by the onViewChanged call triggered on the next
        // line.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment4dot1_ .FragmentBuilder_ builder() {
        return new HomeFragment4dot1_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class.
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
        // Each lookup goes through internalFindViewById on the root view; a missing id yields
        // null, and a view whose type differs from the cast throws ClassCastException here.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mTvNewFriends = ((TextView) hasViews.internalFindViewById(R.id.tv_new_friends));
        cv_suspension = ((CardView) hasViews.internalFindViewById(R.id.cv_suspension));
        ll_filter_suspension = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_filter_suspension));
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        fl_work = hasViews.internalFindViewById(R.id.fl_work);
        tv_msg_count_work = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count_work));
        mTvMsgCount = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        mIvAdd = ((ImageView) hasViews.internalFindViewById(R.id.iv_add));
        mPtrFrame = ((FixScrollerPtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mRecyclerView = ((FixScrollerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.edit_content));
        mLlEdit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_edit));
        mLlComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        mEditComment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        // These views are looked up only to attach click listeners and are not kept in fields.
        View view_friends = hasViews.internalFindViewById(R.id.v_friends);
        View view_iv_group_more = hasViews.internalFindViewById(R.id.iv_group_more);
        View view_ll_quick_question = hasViews.internalFindViewById(R.id.ll_quick_question);
        View view_ll_conflict = hasViews.internalFindViewById(R.id.ll_conflict);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_address = hasViews.internalFindViewById(R.id.iv_address);
        // Each listener is attached only if its view exists in the layout, and all eleven forward
        // the clicked view to the same onClickView, so any per-view behaviour must come from the
        // view passed in.
        if (mIvAdd!= null) {
            mIvAdd.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_friends!= null) {
            view_friends.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_group_more!= null) {
            view_iv_group_more.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_quick_question!= null) {
            view_ll_quick_question.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_conflict!= null) {
            view_ll_conflict.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (mMsgView!= null) {
            mMsgView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (mTvAddress!= null) {
            mTvAddress.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_address!= null) {
            view_iv_address.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (ll_filter_suspension!= null) {
            ll_filter_suspension.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        if (fl_work!= null) {
            fl_work.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment4dot1_ .this.onClickView(view);
                }

            }
            );
        }
        // onInitView is called last, after every field is bound and every listener is set, so it
        // can rely on them being non-null wherever the layout contains the view.
        onInitView();
    }

    void refreshResult(final boolean needClear, final HomepageEntryResult body) {
        // The work is queued on the main thread with zero delay and this method returns at once;
        // the superclass's refreshResult runs later on the UI thread, which lets background code
        // such as fetch deliver a result for view updates.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                HomeFragment4dot1_ .super.refreshResult(needClear, body);
            }

        }
        , 0);
    }

    void fetch(final boolean isRefresh, final boolean isNeedFetchGroupEntry, final boolean isPushRefresh) {
        // The superclass fetch runs on a BackgroundExecutor thread and this call returns before it
        // finishes; the three flags are captured as final values at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    HomeFragment4dot1_ .super.fetch(isRefresh, isNeedFetchGroupEntry, isPushRefresh);
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void getClientSetting() {
        // Same pattern as fetch: the superclass's getClientSetting runs off the calling thread and
        // its failures go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    HomeFragment4dot1_ .super.getClientSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder whose arguments bundle, collected through the FragmentBuilder base, is attached to
     * each new instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment4dot1_ .FragmentBuilder_, HomeFragment4dot1 >
    {


        @Override
        public HomeFragment4dot1 build() {
            // The concrete subclass is built so all the wiring above applies, but it is returned
            // typed as HomeFragment4dot1.
            HomeFragment4dot1_ fragment_ = new HomeFragment4dot1_ ();
            // Arguments are set right after construction, before the fragment is added anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
