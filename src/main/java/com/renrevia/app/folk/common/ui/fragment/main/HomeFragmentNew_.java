/*
 * Hooks HomeFragmentNew into the AndroidAnnotations runtime so its views, click handlers,
 * preferences and threading are set up without hand-written code. onCreate briefly installs this
 * fragment's own OnViewChangedNotifier; init_ builds the login preferences and registers the
 * fragment on it. onCreateView keeps the root view, and onViewCreated fires the notifier, which
 * calls onViewChanged to look up views, attach click listeners and then run onInitView. fetch and
 * getClientSetting run on a background executor and refreshResult runs on the UI thread.
 * onDestroyView drops the root and every view field that onViewChanged assigned.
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

public final class HomeFragmentNew_ extends HomeFragmentNew implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Root view returned by onCreateView. It is null before onCreateView and after onDestroyView,
     * and lookups at those times find nothing.
     */
    private View contentView_;
    /**
     * Per-instance notifier. It holds the listener that init_ registers, so only this fragment's
     * onViewCreated triggers that listener's binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is installed at that moment, so
        // this swap must come before init_. Restoring the previous notifier afterwards keeps other
        // components' registrations out of this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs is already set when the superclass's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. If the caller assigns the result to the wrong view type, it fails
        // with a ClassCastException at the assignment, not here.
        return (contentView_==null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to build the view. The layout below is inflated
        // only when the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_home_1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass's onDestroyView runs while the fields still hold views. Nulling them
        // afterwards lets the old hierarchy be collected while the fragment instance survives, for
        // example on the back stack.
        super.onDestroyView();
        contentView_ = null;
        tv_title = null;
        mTvAddress = null;
        mRootView = null;
        mTvNewFriends = null;
        cv_suspension = null;
        mMsgView = null;
        fl_work = null;
        tv_msg_count_work = null;
        mTvMsgCount = null;
        fl_community = null;
        tv_msg_count_community = null;
        mIvAdd = null;
        mPtrFrame = null;
        mRecyclerView = null;
        mEtContent = null;
        mLlEdit = null;
        mLlComment = null;
        mEditComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Built from the host activity during onCreate, before any view exists.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the superclass's onViewCreated has finished. Views, listeners
        // and onInitView are therefore not yet available inside that superclass call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Use builder().build() to obtain an instance. It creates this subclass, so the wiring above
     * applies.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Keyed by class, so a second putBean for the same class replaces the first bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is missing from the inflated layout. A cast throws if
        // the view there has a different type.
        tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        mTvAddress = (TextView) hasViews.internalFindViewById(R.id.tv_address);
        mRootView = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        mTvNewFriends = (TextView) hasViews.internalFindViewById(R.id.tv_new_friends);
        cv_suspension = (CardView) hasViews.internalFindViewById(R.id.cv_suspension);
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        fl_work = hasViews.internalFindViewById(R.id.fl_work);
        tv_msg_count_work = (TextView) hasViews.internalFindViewById(R.id.tv_msg_count_work);
        mTvMsgCount = (TextView) hasViews.internalFindViewById(R.id.tv_msg_count);
        fl_community = hasViews.internalFindViewById(R.id.fl_community);
        tv_msg_count_community = (TextView) hasViews.internalFindViewById(R.id.tv_msg_count_community);
        mIvAdd = (ImageView) hasViews.internalFindViewById(R.id.iv_add);
        mPtrFrame = (FixScrollerPtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
        mRecyclerView = (FixScrollerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        mEtContent = (EditText) hasViews.internalFindViewById(R.id.edit_content);
        mLlEdit = (LinearLayout) hasViews.internalFindViewById(R.id.ll_edit);
        mLlComment = (LinearLayout) hasViews.internalFindViewById(R.id.ll_comment);
        mEditComment = (EditText) hasViews.internalFindViewById(R.id.et_comment);
        // These four views are used only to attach click listeners, so they are not stored in
        // fields.
        View view_v_friends = hasViews.internalFindViewById(R.id.v_friends);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_address = hasViews.internalFindViewById(R.id.iv_address);
        View view_ll_filter_suspension = hasViews.internalFindViewById(R.id.ll_filter_suspension);
        // A listener is attached only when the view exists. All nine targets forward to
        // onClickView, which receives the clicked view and must tell the targets apart.
        if (mIvAdd!= null) {
            mIvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (view_v_friends!= null) {
            view_v_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (mMsgView!= null) {
            mMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (mTvAddress!= null) {
            mTvAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (view_iv_address!= null) {
            view_iv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (view_ll_filter_suspension!= null) {
            view_ll_filter_suspension.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (fl_work!= null) {
            fl_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (fl_community!= null) {
            fl_community.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        // Called last, so onInitView sees every field bound and every listener in place.
        onInitView();
    }

    @Override
    void refreshResult(final boolean isRefresh, final HomepageEntryResult result) {
        // The superclass's refreshResult is handed to the UI-thread executor with no delay, so
        // this method can be called from a background thread such as the one fetch uses.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentNew_.super.refreshResult(isRefresh, result);
            }
        }, 0L);
    }

    @Override
    void fetch(final boolean isRefresh) {
        // The superclass's fetch runs on the shared background executor with no delay, so the
        // caller returns immediately. Any UI update must go through refreshResult.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragmentNew_.super.fetch(isRefresh);
                } catch (Throwable e) {
                    // A Throwable from the background work is passed to the process's default
                    // uncaught-exception handler, so the failure is not silently dropped by the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getClientSetting() {
        // Same background handoff as fetch, applied to the superclass's getClientSetting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragmentNew_.super.getClientSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds this subclass rather than the plain superclass, so fragments created from it get the
     * lifecycle wiring above.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HomeFragmentNew> {
        @Override
        public HomeFragmentNew build() {
            HomeFragmentNew_ fragment_ = new HomeFragmentNew_();
            // Arguments collected by the base builder are attached before the fragment is
            // returned, so they are available once it is attached.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
