/*
 * Subclass of TaskResponseActivity that binds its views, reads the task id from the launching
 * intent and builds intents to start it. Unlike the report screen, it does not set a layout
 * itself. The parent onCreate calls setContentView, which dispatches to the override here and
 * notifies onViewChanged while this instance's notifier is still installed. onViewChanged finds
 * the list, brief and comment views and wires the back, continue and done buttons. It then calls
 * onInItView, which starts loading.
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
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskResponseActivity_
        extends TaskResponseActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra key for taskId, written by IntentBuilder_.id and read by injectExtras_.
     */
    public static final String ID_EXTRA = "id";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity with the current notifier, so this instance's notifier is
        // swapped in first. It stays in place through super.onCreate, where the layout gets set
        // and bound, and is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Creates the login preferences before the parent onCreate runs. The session id is therefore
     * available by the time onInItView, called during that onCreate, starts the request.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    public static TaskResponseActivity_.IntentBuilder_ intent(Context context) {
        return new TaskResponseActivity_.IntentBuilder_(context);
    }

    public static TaskResponseActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskResponseActivity_.IntentBuilder_(fragment);
    }

    public static TaskResponseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskResponseActivity_.IntentBuilder_(supportFragment);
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
     * Views that are missing are skipped by the null checks. onInItView runs last because it uses
     * lv_taskR and starts the request whose result fills tv_brief.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        lv_taskR = ((ListView) hasViews.internalFindViewById(R.id.lv_taskR));
        tv_brief = ((TextView) hasViews.internalFindViewById(R.id.tv_brief));
        et_comment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_goon = hasViews.internalFindViewById(R.id.btn_GoOn);
        View view_done = hasViews.internalFindViewById(R.id.btn_Done);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskResponseActivity_.this.ivBack();
                }
            });
        }
        if (view_goon != null) {
            view_goon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskResponseActivity_.this.onViewClick(view);
                }
            });
        }
        if (view_done != null) {
            view_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskResponseActivity_.this.onViewClick(view);
                }
            });
        }
        onInItView();
    }

    /**
     * Without an "id" extra, taskId keeps its value, which is 0 on a fresh instance, and that
     * value is what the report request sends.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                taskId = extras_.getLong(ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras so that a replacement intent updates taskId. Data already loaded is not
     * fetched again here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the parent showError on the UI thread with zero delay, so callers on other threads can
     * use it.
     */
    @Override
    public void showError(final Throwable e) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskResponseActivity_.super.showError(e);
            }
        }, 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<TaskResponseActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, TaskResponseActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context, and keeps the fragment so that the
         * result is delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskResponseActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), TaskResponseActivity_.class);
            this.fragmentSupport = fragmentSupport;
        }

        /**
         * Uses the same start order as the report builder: support fragment, then framework
         * fragment, then Activity. A plain context gets startActivity and no result, so
         * requestCode is ignored.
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
         * Stores the task id under the "id" key, for injectExtras_ to read.
         */
        public TaskResponseActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
