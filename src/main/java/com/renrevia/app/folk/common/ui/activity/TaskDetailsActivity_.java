/*
 * Subclass of TaskDetailsActivity that injects the task id, binds the detail screen's views and
 * click handlers, and moves three data-loading methods onto a background executor. Startup follows
 * the same order as TargetListActivity_. init_ creates myPrefs, registers for view changes and
 * reads mTaskId before super.onCreate. Setting the layout then fires onViewChanged, which binds
 * the views and ends with initView(). updateTaskStatus, loadData and getReportData run the
 * superclass bodies off the UI thread, while showError is posted back to the UI thread, so it may
 * be called from those background runs. IntentBuilder_ writes the id under the key injectExtras_
 * reads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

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

public final class TaskDetailsActivity_
  extends TaskDetailsActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made current only while init_ and super.onCreate run, so the registration in init_ lands on
     * this instance's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * 任务Id
     */
    public final static String M_TASK_ID_EXTRA = "id";
    /**
     * Backs getBean and putBean, with one bean per class; putting the same class again replaces
     * the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // mTaskId is already injected when the superclass onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overridden setContentView, which binds every view
        // field and then calls initView().
        setContentView(R.layout.activity_task_details);
    }

    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // Unchecked cast: an absent id yields null, and a wrong view type fails at the caller's
        // assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies only after the superclass has set the layout, so lookups in
     * onViewChanged find the new views; setting content again re-binds the fields and reruns
     * initView().
     */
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
     * Typical use: intent(ctx).mTaskId(42L).start(), which leaves mTaskId at 42 in the launched
     * activity.
     */
    public static TaskDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new TaskDetailsActivity_.IntentBuilder_(context);
    }

    public static TaskDetailsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new TaskDetailsActivity_.IntentBuilder_(supportFragment);
    }

    public static TaskDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new TaskDetailsActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanName) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanName));
    }

    @Override
    public<T> void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. gv_report is cast only to
        // AbsListView, so either a list or a grid works there. mMapEmpty and mSummaryEmpty stay
        // plain Views.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mLlTab = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tab));
        mFlTab = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_tab));
        tvLevel = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_type_title));
        tvBrief = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mStartReminderView = ((TextView) hasViews.internalFindViewById(R.id.tv_remind));
        mEndReminderView = ((TextView) hasViews.internalFindViewById(R.id.tv_end_remind));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mLlPriority = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_priority));
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        tvDetails = ((TextView) hasViews.internalFindViewById(R.id.tv_details));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_details_image));
        mTvAttach = ((TextView) hasViews.internalFindViewById(R.id.tv_attach));
        mLvAttachment = ((ListView) hasViews.internalFindViewById(R.id.lv_attachment));
        mGvReport = ((AbsListView) hasViews.internalFindViewById(R.id.gv_report));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mLlReport = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_report));
        mLlPatrol = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_patrol));
        mLlSubmit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_submit));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mapContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.mapContainer));
        mMapView = ((TextureMapView) hasViews.internalFindViewById(R.id.mapView));
        mMapEmpty = hasViews.internalFindViewById(R.id.mapEmpty);
        mGvAudio = ((GridView) hasViews.internalFindViewById(R.id.gv_audios));
        mSummaryEmpty = hasViews.internalFindViewById(R.id.summary_empty);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The right-title view is not kept in a field; it is looked up only to attach its click
        // handler.
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.ivBack();
                }
            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        // onViewClick receives the clicked view itself, so one handler serves the map, report,
        // patrol, submit and right-title views.
        if (mMapView!= null) {
            mMapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        if (mLlReport!= null) {
            mLlReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        if (mLlPatrol!= null) {
            mLlPatrol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        if (mLlSubmit!= null) {
            mLlSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        // Runs last so initView() sees every bound field and listener.
        initView();
    }

    private void injectExtras_() {
        // Bundle.getLong returns 0 when the value under "id" is not a long, for example an int put
        // by other code. The builder's long parameter avoids this. A missing key leaves mTaskId
        // unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_TASK_ID_EXTRA)) {
                mTaskId = extras_.getLong(M_TASK_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the id so a new intent carrying "id" switches mTaskId; without that key the old
        // id stays.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts to the UI thread with no delay, which lets the background runs below report errors
        // through showError.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskDetailsActivity_.super.showError(e);
            }
        }, 0);
    }

    @Override
    void updateTaskStatus() {
        // Returns immediately and runs the superclass body on BackgroundExecutor, so the caller
        // must not expect the status to be updated on return. Any Throwable goes to the default
        // uncaught-exception handler, which on Android normally ends the process.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TaskDetailsActivity_ .super.updateTaskStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadData() {
        // Same pattern as updateTaskStatus: the superclass loadData runs off the UI thread, and
        // failures go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TaskDetailsActivity_ .super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getReportData(final boolean isRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TaskDetailsActivity_ .super.getReportData(isRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
      extends ActivityIntentBuilder<TaskDetailsActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TaskDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's context.
            super(fragment.getActivity(), TaskDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order: the support fragment, then the platform fragment, then an Activity
            // context; the result returns to whichever of these started the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is ignored here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * 任务Id
         */
        public TaskDetailsActivity_.IntentBuilder_ mTaskId(long mTaskId) {
            // Stored as a long under "id", matching the getLong read in injectExtras_; the builder
            // is returned for chaining.
            return super.extra(M_TASK_ID_EXTRA, mTaskId);
        }

    }

}
