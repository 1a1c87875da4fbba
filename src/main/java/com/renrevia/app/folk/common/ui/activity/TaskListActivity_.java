/*
 * Concrete subclass of TaskListActivity, launched through its intent builders. It creates the
 * preferences object and sets the layout. Once the content view is set, it binds every view field
 * and click handler, then calls initView. It runs loadData on a background executor and posts
 * showError to the UI thread. The nested IntentBuilder_ launches from a Context, a framework
 * Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public final class TaskListActivity_
    extends TaskListActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Collects view-change listeners. It is installed as the global notifier during onCreate, so
     * the registration in init_ lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans by class for getBean and putBean; an absent class gives null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ and the base onCreate run, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate. The setContentView override then fires
        // onViewChanged, which binds the fields and calls initView.
        setContentView(R.layout.activity_recen_task_1);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before loadData reads the session id from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so fields are bound whichever overload
        // is used.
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

    public static TaskListActivity_.IntentBuilder_ intent(Context context) {
        return new TaskListActivity_.IntentBuilder_(context);
    }

    public static TaskListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskListActivity_.IntentBuilder_(fragment);
    }

    public static TaskListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks up each field by id, and an id not found leaves its field null. The back and
     * right-title click handlers are attached only when those views exist. initView runs last,
     * once every field is bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mLlTitle = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_title));
        mTvRight = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mLvTask = ((ListView) hasViews.internalFindViewById(R.id.lv_task));
        mLlTabs = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tab));
        mIvIdentifyLeft = ((ImageView) hasViews.internalFindViewById(R.id.iv_identify_left));
        mIvIdentifyRight = ((ImageView) hasViews.internalFindViewById(R.id.iv_identify_right));
        mEmptyView = hasViews.internalFindViewById(R.id.empty);
        View view_back_button = hasViews.internalFindViewById(R.id.iv_back);
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskListActivity_.this.ivBack();
                }
            }
            );
        }
        if (mTvRight!= null) {
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskListActivity_.this.onClickView(view);
                }
            }
            );
        }
        initView();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the base showError to the UI thread with no delay, so it can be called from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskListActivity_.super.showError(e);
            }
        }, 0L);
    }

    /**
     * Runs the base loadData on a background thread, where it builds the request and enqueues it.
     * Any throwable there is passed to the default uncaught exception handler.
     */
    @Override
    void loadData(final int index, final boolean isRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TaskListActivity_.super.loadData(index, isRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TaskListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskListActivity_.class);
        }

        /**
         * Launches from the fragment's host activity and keeps the fragment, so startForResult can
         * start through it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support Fragment first, then the framework Fragment, then an Activity context.
         * Any other Context falls back to startActivity, which returns no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
