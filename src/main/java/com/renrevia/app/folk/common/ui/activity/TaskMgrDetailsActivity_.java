/*
 * Shows one task, identified by a long extra stored under "id". Startup follows the same notifier
 * swap as other screens, but init_ also reads the extras before super.onCreate, and setIntent
 * reads them again whenever the intent is replaced. Inflating activity_task_manage_details leads
 * to onViewChanged, which binds the list, grid, map and pull-to-refresh views, attaches click
 * handlers and calls initView. updateTaskStatus and getReportData are moved onto background
 * threads and showError onto the UI thread. The intent builder adds an mTaskId setter that writes
 * the same key the activity reads back.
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

public final class TaskMgrDetailsActivity_
    extends TaskMgrDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Shared key: the builder's mTaskId writes it and injectExtras_ reads it, so both sides stay
     * in step only through this constant.
     */
    public final static String M_TASK_ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so the listener registered in init_ attaches to it,
        // then the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged and, through it, initView, after the task
        // id and preferences are ready.
        setContentView(R.layout.activity_task_manage_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected inside init_, so mTaskId is set before super.onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the content exists so the id lookups find the new views.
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

    public static TaskMgrDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new TaskMgrDetailsActivity_ .IntentBuilder_(context);
    }

    public static TaskMgrDetailsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static TaskMgrDetailsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new TaskMgrDetailsActivity_ .IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, and these assignments do not check
        // for that.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mLlTab = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tab));
        mFlTab = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_tab));
        tvLevel = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_type_title));
        tvBrief = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tvStartRemind = ((TextView) hasViews.internalFindViewById(R.id.tv_remind));
        tvEndReminder = ((TextView) hasViews.internalFindViewById(R.id.tv_end_reminder));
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
        mLlSubmit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_submit));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mGvAudios = ((GridView) hasViews.internalFindViewById(R.id.gv_audios));
        mLvActions = ((ListView) hasViews.internalFindViewById(R.id.lv_actions));
        mMapView = ((TextureMapView) hasViews.internalFindViewById(R.id.mapView));
        // Kept as a plain View because only its presence, not a specific type, is needed from the
        // lookup.
        mMapEmpty = hasViews.internalFindViewById(R.id.mapEmpty);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        // The map view, report and submit layouts are both stored in fields and made clickable.
        // Together with the right-hand title they all route to onViewClick with the clicked view.
        if (mMapView!= null) {
            mMapView.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }
            });
        }
        if (mLlReport!= null) {
            mLlReport.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }
            });
        }
        if (mLlSubmit!= null) {
            mLlSubmit.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }
            });
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }
            });
        }
        // Called only after every field and listener is bound.
        initView();
    }

    private void injectExtras_() {
        // When the intent carries no extras, mTaskId keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key likewise leaves mTaskId untouched. Bundle.getLong returns 0 when the
            // stored value is not a long, so an id put as an int yields 0.
            if (extras_.containsKey(M_TASK_ID_EXTRA)) {
                mTaskId = extras_.getLong(M_TASK_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras whenever the intent is replaced, so mTaskId follows the newest
        // intent. Views and loaded data are not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the superclass showError to the UI thread, so background tasks such as the two
        // below can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskMgrDetailsActivity_.super.showError(e);
            }
        }, 0L);
    }

    @Override
    void updateTaskStatus() {
        // Runs the superclass updateTaskStatus on a background thread, and the caller returns at
        // once. Any throwable is passed to the default uncaught-exception handler rather than
        // being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TaskMgrDetailsActivity_.super.updateTaskStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getReportData(final boolean isRefresh) {
        // Same background routing. isRefresh is final so the task can capture it for the
        // superclass call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TaskMgrDetailsActivity_.super.getReportData(isRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Launch builder for the details screen; add the task id through mTaskId before starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TaskMgrDetailsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrDetailsActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskMgrDetailsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrDetailsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same launch order: support fragment, then platform fragment, then an Activity
            // context, and a plain start for other contexts, which get no result.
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

        /**
         * Stores the id under "id" and returns the builder for chaining. For example,
         * intent(ctx).mTaskId(42L) puts 42 in the extras, and injectExtras_ later sets mTaskId to
         * 42.
         */
        public TaskMgrDetailsActivity_ .IntentBuilder_ mTaskId(long mTaskId) {
            return super.extra(M_TASK_ID_EXTRA, mTaskId);
        }

    }

}
