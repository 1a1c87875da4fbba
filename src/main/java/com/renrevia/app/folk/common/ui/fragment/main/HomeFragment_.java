/*
 * Extends HomeFragment with its view and thread plumbing. onCreate makes this fragment's notifier
 * current while init_ builds the login preferences and registers this object as a view listener,
 * then puts the earlier notifier back. After onCreateView supplies a view, onViewCreated fires
 * that notifier, so onViewChanged binds every view field, routes clicks to onClickView and finally
 * calls onInitView. fetch runs the parent's fetch on a background thread and refreshResult runs
 * the parent's refreshResult on the main thread. onDestroyView drops the view references until the
 * next view is built.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and notifies it once per created view in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: putBean replaces any bean already stored under the same class, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * Set in onCreateView and cleared in onDestroyView, so lookups before the view exists or after
     * it is destroyed return null.
     */
    private View contentView_;

    /**
     * The cast is unchecked, so a wrong T only fails where the caller assigns the result.
     */
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class wins, and fragment_home_1 is inflated only when it returns
        // null; attachToRoot is false because the fragment's container adds the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so view fields are still unbound while that
        // parent code executes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this swap makes it land
        // on this fragment's notifier; restoring the previous one afterwards keeps other
        // components' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs already exists when the parent's onCreate uses it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing these references stops the fragment from holding on to a destroyed view tree;
        // onViewChanged binds them again for the next view.
        contentView_ = null;
        mTvAddress = null;
        mRootView = null;
        mTvNewFriends = null;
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

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout gives null here, which is why each listener
        // below is attached only when its view was found.
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mTvNewFriends = ((TextView) hasViews.internalFindViewById(R.id.tv_new_friends));
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        mTvMsgCount = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        mIvAdd = ((ImageView) hasViews.internalFindViewById(R.id.iv_add));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.edit_content));
        mLlEdit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_edit));
        mLlComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        mEditComment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        // These views need only a click handler, so they stay local instead of becoming fields.
        View view_v_friends = hasViews.internalFindViewById(R.id.v_friends);
        View view_iv_group_more = hasViews.internalFindViewById(R.id.iv_group_more);
        View view_ll_quick_question = hasViews.internalFindViewById(R.id.ll_quick_question);
        View view_ll_conflict = hasViews.internalFindViewById(R.id.ll_conflict);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_address = hasViews.internalFindViewById(R.id.iv_address);
        // All nine handlers forward to the same onClickView, which has to tell the views apart
        // from its argument.
        if (mIvAdd!= null) {
            mIvAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onClickView(view) ;
                }

            }
            );
        }
        if (view_v_friends!= null) {
            view_v_friends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onClickView(view) ;
                }

            }
            );
        }
        if (view_iv_group_more!= null) {
            view_iv_group_more.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onClickView(view) ;
                }

            }
            );
        }
        if (view_ll_quick_question!= null) {
            view_ll_quick_question.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onClickView(view) ;
                }

            }
            );
        }
        if (view_ll_conflict!= null) {
            view_ll_conflict.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onClickView(view) ;
                }

            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onClickView(view) ;
                }

            }
            );
        }
        if (mMsgView!= null) {
            mMsgView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onClickView(view) ;
                }

            }
            );
        }
        if (mTvAddress!= null) {
            mTvAddress.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onClickView(view) ;
                }

            }
            );
        }
        if (view_iv_address!= null) {
            view_iv_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onClickView(view) ;
                }

            }
            );
        }
        // Called last, once every field and click handler is in place.
        onInitView();
    }

    void refreshResult(final boolean _isRefresh, final HomepageEntryResult _result) {
        // Posts the parent's refreshResult to the main thread with no delay, so results produced
        // on the background thread by fetch can update views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.refreshResult(_isRefresh, _result);
            }

        }
        , 0L);
    }

    void fetch(final boolean _isRefresh, final boolean _isLoadMore, final boolean _needClear) {
        // Runs the parent's fetch off the main thread, so network or disk work there does not
        // block the UI.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Anything thrown inside the task is passed to the thread's default
                    // uncaught-exception handler rather than being swallowed by the executor.
                    HomeFragment_.super.fetch(_isRefresh, _isLoadMore, _needClear);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for new instances: arguments collected through the inherited FragmentBuilder methods
     * go into args, and build attaches them.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            // Setting arguments before the fragment is returned lets the system recreate it later
            // with the same Bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
