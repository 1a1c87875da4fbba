/*
 * Subclass that binds TaskListExActivity to its layout through AndroidAnnotations. onCreate
 * injects the login preferences and registers this activity for view-change notices. Each
 * setContentView call then fires onViewChanged, which fills the view fields, wires click listeners
 * and runs onAfterViews. It also keeps a bean map keyed by class, posts showError to the UI
 * thread, and provides an intent builder that starts the screen from a context or from either kind
 * of fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public final class TaskListExActivity_ extends TaskListExActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so init_ registers this activity on its own notifier; the
        // previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // myPrefs is assigned before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so views are bound and onAfterViews runs
        // at the end of onCreate, before onResume's first load.
        setContentView(R.layout.activity_task_list_ex);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T fails with a ClassCastException at the caller.
        return (T) findViewById(id);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }


    /**
     * Beans held for this activity, one per class; a later putBean with the same class replaces
     * the earlier object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T object) {
        beans_.put(clazz, object);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These views must all exist in the layout, since onAfterViews uses them without null
        // checks.
        tabContainer = (ViewGroup) hasViews.internalFindViewById(R.id.tabContainer);
        leftTitleView = (TextView) hasViews.internalFindViewById(R.id.leftTitleView);
        childTabContainer = (FrameLayout) hasViews.internalFindViewById(R.id.childTabContainer);
        refreshView = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
        taskListView = (ListView) hasViews.internalFindViewById(R.id.taskListView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        submitView = hasViews.internalFindViewById(R.id.submitView);

        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_new_task = hasViews.internalFindViewById(R.id.tv_new_task);
        View view_tv_new_voice_task = hasViews.internalFindViewById(R.id.tv_new_voice_task);
        View view_backView = hasViews.internalFindViewById(R.id.backView);

        // Each listener is attached only if its view exists in the current layout; iv_back goes to
        // ivBack, and the others go to onClickView.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskListExActivity_.this.ivBack();
                }
            });
        }
        if (view_tv_new_task != null) {
            view_tv_new_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskListExActivity_.this.onClickView(v);
                }
            });
        }
        if (view_tv_new_voice_task != null) {
            view_tv_new_voice_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskListExActivity_.this.onClickView(v);
                }
            });
        }
        if (view_backView != null) {
            view_backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskListExActivity_.this.onClickView(v);
                }
            });
        }
        // Runs after all fields are bound, since it reads them.
        onAfterViews();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base handler to the UI thread with no delay, so callers on any thread can
        // report errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskListExActivity_.super.showError(t);
            }
        }, 0L);

    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, TaskListExActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskListExActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskListExActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Picks the starter in this order: support fragment, platform fragment, then an Activity
         * context. A plain context starts the activity without a result, ignoring requestCode. The
         * support fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
