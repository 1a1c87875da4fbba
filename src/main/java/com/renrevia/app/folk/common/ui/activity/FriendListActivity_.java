/*
 * Extends the friend list screen with view binding, click wiring, preference setup, thread
 * dispatch and a way to start it. onCreate installs this instance's notifier while init_ creates
 * the login preferences and registers the screen as a listener, then restores the previous
 * notifier. The later setContentView call fires onViewChanged, which copies the layout's views
 * into the parent's fields and calls onInItView last. showError is sent to the UI thread and
 * getClientSetting runs on a background thread. IntentBuilder_ starts the screen from a Context or
 * from either Fragment type.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendListActivity_
    extends com.renrevia.app.folk.common.ui.activity.FriendListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_. Each setContentView overload calls notifyViewChanged
     * on it, so registration must happen before the first setContentView call or no views get
     * bound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class: getBean returns null for a class never put, and a second putBean with the
     * same class replaces the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was installed before, so it can be put back
        // after super.onCreate. init_ registers into whichever notifier is current, which is why
        // it runs between the two swaps.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the parent's onCreate still sees every view field as
        // null. Binding happens only through this call.
        setContentView(R.layout.activity_friend);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. If T is wrong at the call site, the ClassCastException surfaces
        // where the caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the parent's onCreate can already read myPrefs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FriendListActivity_.IntentBuilder_ intent(Context context) {
        return new FriendListActivity_.IntentBuilder_(context);
    }

    public static FriendListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FriendListActivity_.IntentBuilder_(fragment);
    }

    public static FriendListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FriendListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id. Fields are assigned whatever comes
        // back, while click listeners below are attached only to views that are not null.
        mTab = ((ViewGroup) hasViews.internalFindViewById(R.id.tab_layout));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mEmptyText = ((TextView) hasViews.internalFindViewById(R.id.emptyTextView));
        lv_content = ((ListView) hasViews.internalFindViewById(R.id.lv_content));
        mTvCount = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        sideBar = ((EaseSidebar) hasViews.internalFindViewById(R.id.sideBar));
        ll_group = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_group));
        ll_jiagou = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_jiagou));
        iv_jiagou = ((ImageView) hasViews.internalFindViewById(R.id.iv_jiagou));
        iv_group = ((ImageView) hasViews.internalFindViewById(R.id.iv_group));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        ll_department = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_department));
        View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        View view_ll_friend = hasViews.internalFindViewById(R.id.ll_friend);
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        // The search row, the clear icon and the friend row all call the same onClickView. It
        // receives the clicked view, so it can tell which one was pressed.
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_ll_friend!= null) {
            view_ll_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Runs only after every field is assigned and every listener is set, so it can rely on
        // them.
        onInItView();
    }

    @Override
    public void showError(final Throwable t) {
        // With no delay, this runs the parent's showError on the main thread, so a background task
        // such as getClientSetting can call showError.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendListActivity_.super.showError(t);
            }
        }, 0L);
    }

    @Override
    void getClientSetting() {
        // The empty id, zero delay and empty serial let the parent's getClientSetting run off the
        // main thread without waiting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FriendListActivity_.super.getClientSetting();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught exception handler rather
                    // than ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FriendListActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor used, and
         * startForResult picks its start path from that.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FriendListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for the intent.
            super(fragment.getActivity(), FriendListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks in order: support fragment, then platform fragment, then an Activity context,
            // then any other context. For example, a builder made from an application Context with
            // startForResult(5) uses plain startActivity, so request code 5 is dropped and no
            // result comes back.
            if (fragmentSupport_!= null) {
                // This path passes no lastOptions, unlike the other three.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the builder's context for calls made after the start.
            return new PostActivityStarter(context);
        }

    }

}
