/*
 * Connects TaskMgrVoiceTargetsActivity to Android by injecting preferences and intent extras,
 * binding views and click handlers, and providing an intent builder for launching the screen. In
 * onCreate it registers for view-change notices, reads the extras, runs the superclass onCreate
 * and then sets the layout. Setting any content view notifies onViewChanged, which finds views,
 * attaches listeners and calls init. The builder stores each value under the same key constants
 * that injectExtras_ reads, and setIntent reads them again from a new intent.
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
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskMgrVoiceTargetsActivity_ extends TaskMgrVoiceTargetsActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by the intent builder and injectExtras_; the three list keys also match
     * the names back() uses for its result.
     */
    public static final String START_TIME_EXTRA = "startTime";
    public static final String END_TIME_EXTRA = "endTime";
    public static final String REMIND_TYPE_EXTRA = "remindType";
    public static final String END_REMIND_TYPE_EXTRA = "endRemindType";
    public static final String UPLOAD_FILE_EXTRA = "uploadFile";
    public static final String REGIONS_EXTRA = "regions";
    public static final String ADMINS_EXTRA = "admins";
    public static final String USERS_EXTRA = "users";
    /**
     * Fired by every setContentView override to trigger onViewChanged; beans_ holds objects stored
     * through putBean, keyed by class.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current only around init_ and super.onCreate, so the
        // registration in init_ lands on it; the previous notifier is restored before the layout
        // is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so init sees the injected extras and bound
        // views, all before onResume starts loading.
        setContentView(R.layout.activity_task_voice_target);
    }

    @SuppressWarnings("hiding")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences exist before super.onCreate and so before any request reads the session id.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static TaskMgrVoiceTargetsActivity_.IntentBuilder_ intent(Context context) {
        return new TaskMgrVoiceTargetsActivity_.IntentBuilder_(context);
    }

    public static TaskMgrVoiceTargetsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrVoiceTargetsActivity_.IntentBuilder_(fragment);
    }

    public static TaskMgrVoiceTargetsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskMgrVoiceTargetsActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class never stored with putBean.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_tab));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        // The back icon calls ivBack, while cancel and confirm both go to onClickView, which tells
        // them apart by id; any view absent from the layout gets no listener.
        View view = hasViews.internalFindViewById(R.id.iv_back);
        View view_ = hasViews.internalFindViewById(R.id.tv_cancel);
        View view__ = hasViews.internalFindViewById(R.id.tv_confirm);
        if (view != null) {
            view.setOnClickListener(
                    new View.OnClickListener() {

                        public void onClick(View view) {
                            ivBack();
                        }

                    });
        }
        if (view_ != null) {
            view_.setOnClickListener(
                    new View.OnClickListener() {

                        public void onClick(View view) {
                            onClickView(view);
                        }

                    });
        }
        if (view__ != null) {
            view__.setOnClickListener(
                    new View.OnClickListener() {

                        public void onClick(View view) {
                            onClickView(view);
                        }

                    });
        }
        // Called after the fields above are set, so initTab receives the tab container.
        init();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite a field, so a missing key keeps the current
        // value; on first creation that is null, which init turns into empty lists for the
        // selections.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(START_TIME_EXTRA)) {
                startTime = extras_.getString(START_TIME_EXTRA);
            }
            if (extras_.containsKey(END_TIME_EXTRA)) {
                endTime = extras_.getString(END_TIME_EXTRA);
            }
            if (extras_.containsKey(REMIND_TYPE_EXTRA)) {
                remindType = extras_.getString(REMIND_TYPE_EXTRA);
            }
            if (extras_.containsKey(END_REMIND_TYPE_EXTRA)) {
                endRemindType = extras_.getString(END_REMIND_TYPE_EXTRA);
            }
            if (extras_.containsKey(UPLOAD_FILE_EXTRA)) {
                uploadFile = ((FileBean) extras_.getParcelable(UPLOAD_FILE_EXTRA));
            }
            if (extras_.containsKey(REGIONS_EXTRA)) {
                regions = (extras_.getParcelableArrayList(REGIONS_EXTRA));
            }
            if (extras_.containsKey(ADMINS_EXTRA)) {
                admins = (extras_.getParcelableArrayList(ADMINS_EXTRA));
            }
            if (extras_.containsKey(USERS_EXTRA)) {
                users = (extras_.getParcelableArrayList(USERS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the superclass error display to the UI thread with no delay, so it can be called
        // from a network callback thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskMgrVoiceTargetsActivity_.super.showError(e);
            }
        }, 0 * 1000L);
    }

    /**
     * Fluent builder whose setters put extras under the key constants above.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<TaskMgrVoiceTargetsActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrVoiceTargetsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes its context from the fragment's activity and keeps the fragment so
            // startForResult routes the result to it.
            super(fragment.getActivity(), TaskMgrVoiceTargetsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrVoiceTargetsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ startTime(String startTime) {
            return super.extra(START_TIME_EXTRA, startTime);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ endTime(String endTime) {
            return super.extra(END_TIME_EXTRA, endTime);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ remindType(String remindType) {
            return super.extra(REMIND_TYPE_EXTRA, remindType);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ endRemindType(String endRemindType) {
            return super.extra(END_REMIND_TYPE_EXTRA, endRemindType);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ uploadFile(FileBean uploadFile) {
            return super.extra(UPLOAD_FILE_EXTRA, uploadFile);
        }

        /**
         * Lists passed here are marked selected once loading finishes, through syncData.
         */
        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ regions(ArrayList<TaskMgrTarget> regions) {
            return super.extra(REGIONS_EXTRA, regions);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ admins(ArrayList<TaskMgrTarget> admins) {
            return super.extra(ADMINS_EXTRA, admins);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ users(ArrayList<TaskMgrTarget> users) {
            return super.extra(USERS_EXTRA, users);
        }

    }

}
