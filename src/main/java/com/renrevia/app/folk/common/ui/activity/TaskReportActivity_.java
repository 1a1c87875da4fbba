/*
 * Subclass of TaskReportActivity that binds its views, reads the task id from the launching
 * intent, runs submitTaskReport on a background executor and builds intents to start it. onCreate
 * installs this instance's notifier, registers itself and reads extras, then calls the parent
 * onCreate and sets the layout. setContentView then notifies onViewChanged, which finds the views,
 * attaches click handlers and finally calls init. The nested IntentBuilder_ puts the task id under
 * the "id" key, the same key injectExtras_ reads back.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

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

public final class TaskReportActivity_
        extends TaskReportActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent extra key for the task id. IntentBuilder_.mTaskId writes it and injectExtras_ reads
     * it.
     */
    public static final String M_TASK_ID_EXTRA = "id";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds beans stored by class through putBean. getBean returns null for a class that was never
     * stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ goes to whichever notifier is current, so this
        // instance's notifier is swapped in before init_. The previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. The setContentView override still
        // notifies onViewChangedNotifier_ directly, so the views get bound here.
        setContentView(R.layout.activity_task_report);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies the listener only after the content is in place, so
     * views are looked up once they exist.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TaskReportActivity_.IntentBuilder_ intent(Context context) {
        return new TaskReportActivity_.IntentBuilder_(context);
    }

    public static TaskReportActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskReportActivity_.IntentBuilder_(fragment);
    }

    public static TaskReportActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskReportActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) this.beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    /**
     * Finds the content, grid and confirm views, then wires back, camera, photo and confirm to
     * their handlers. Views that are missing are skipped by the null checks. init is called last
     * because it uses mGvImage and mTvSubmit.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mContentView = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_camera = hasViews.internalFindViewById(R.id.iv_camera);
        View view_photo = hasViews.internalFindViewById(R.id.iv_photo);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskReportActivity_.this.ivBack();
                }
            });
        }
        if (view_camera != null) {
            view_camera .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskReportActivity_.this.viewClick(view);
                }
            });
        }
        if (view_photo != null) {
            view_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskReportActivity_.this.viewClick(view);
                }
            });
        }
        if (mTvSubmit != null) {
            mTvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskReportActivity_.this.viewClick(view);
                }
            });
        }
        init();
    }

    /**
     * When the extras lack the "id" key, mTaskId keeps its current value, which is 0 on a fresh
     * instance.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_TASK_ID_EXTRA)) {
                mTaskId = extras_.getLong(M_TASK_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras so that a replacement intent updates mTaskId.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the parent showError to the UI thread with no delay, so it can be called from any
     * thread.
     */
    @Override
    public void showError(final Throwable e) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskReportActivity_.super.showError(e);
            }
        }, 0);
    }

    /**
     * Moves the parent submitTaskReport onto BackgroundExecutor, and the caller returns at once.
     * Any throwable raised goes to the thread's default uncaught-exception handler rather than to
     * the caller.
     */
    @Override
    void submitTaskReport() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    /**
                     * The original method is called
                     */
                    TaskReportActivity_.super.submitTaskReport();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<TaskReportActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, TaskReportActivity_.class);
        }

        /**
         * Passes the fragment's host activity on as the context, and keeps the fragment so that
         * results return to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskReportActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), TaskReportActivity_.class);
            this.fragmentSupport = fragmentSupport;
        }

        /**
         * Picks how to start the activity: a support fragment first, then a framework fragment,
         * then an Activity context. Any other context starts it with startActivity, so no result
         * comes back and requestCode is unused.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
         * Stores the task id under the "id" key, for injectExtras_ to read back.
         */
        public TaskReportActivity_.IntentBuilder_ mTaskId(long mTaskId) {
            return super.extra(M_TASK_ID_EXTRA, mTaskId);
        }

    }

}
