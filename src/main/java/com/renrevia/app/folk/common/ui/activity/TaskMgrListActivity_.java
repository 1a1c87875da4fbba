/*
 * Binds TaskMgrListActivity to its layout, preferences and views, and offers a static builder to
 * launch it. onCreate sets myPrefs and registers this instance for view-change notification before
 * super.onCreate, then sets the layout. Each setContentView overload fires the notifier, which
 * calls onViewChanged to look up views, attach click listeners and finally call init. A
 * class-keyed map serves as this instance's bean store.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskMgrListActivity_
    extends TaskMgrListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while init_ and super.onCreate run, so the
        // registration in init_ lands on it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after super.onCreate, triggers onViewChanged and therefore
        // init.
        setContentView(R.layout.activity_task_publish_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects decides T, and a mismatch fails only where
        // the value is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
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

    /**
     * Each overload starts a builder for a Context, platform Fragment or support Fragment;
     * startForResult later uses whichever one was given.
     */
    public static TaskMgrListActivity_.IntentBuilder_ intent(Context context) {
        return new TaskMgrListActivity_.IntentBuilder_(context);
    }

    public static TaskMgrListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrListActivity_.IntentBuilder_(fragment);
    }

    public static TaskMgrListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskMgrListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored with putBean.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Listeners are attached only to views the layout actually contains. init is called last
     * because it needs mLlTab, mPtrFrame, mLvTask and mEmptyView already assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mLlTab = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tab));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mLvTask = ((ListView) hasViews.internalFindViewById(R.id.lv_task));
        mEmptyView = hasViews.internalFindViewById(R.id.empty);
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_new_task = hasViews.internalFindViewById(R.id.tv_new_task);
        View view_tv_new_voice_task = hasViews.internalFindViewById(R.id.tv_new_voice_task);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TaskMgrListActivity_.this.ivBack();
                }
            }
            );
            // This second setOnClickListener on the same view replaces the first, so back clicks
            // reach onClickView, which stops playback and finishes.
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TaskMgrListActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (view_tv_new_task!= null) {
            view_tv_new_task.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TaskMgrListActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (view_tv_new_voice_task!= null) {
            view_tv_new_voice_task.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TaskMgrListActivity_.this.onClickView(view);
                }
            }
            );
        }
        init();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with no delay, so it can be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TaskMgrListActivity_.super.showError(t);
            }
        }
        , 0L);
    }

    /**
     * Keeps the fragment it was built from, so a result started through it goes back to that
     * fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TaskMgrListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskMgrListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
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
            return new PostActivityStarter(context);
        }

    }

}
