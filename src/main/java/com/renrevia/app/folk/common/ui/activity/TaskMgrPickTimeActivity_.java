/*
 * Fills the fields of TaskMgrPickTimeActivity from the launching Intent's extras, binds its views
 * and click handlers once a layout is set, and offers a builder for starting the screen. onCreate
 * makes this activity's notifier current and reads preferences and extras. It then runs the parent
 * onCreate, puts the earlier notifier back and sets the layout. Setting the layout fires
 * onViewChanged, which looks up the views, attaches listeners and lastly calls init(). Callers
 * build the Intent through intent(...) and the IntentBuilder_ setters, whose keys are the same
 * constants injectExtras_ reads.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.TimeBean;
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

public final class TaskMgrPickTimeActivity_ extends TaskMgrPickTimeActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each key is written by one builder setter and read by injectExtras_. Renaming only one side
     * leaves the field unset without any error.
     */
    public static final String UPLOAD_FILE_EXTRA = "uploadFile";
    public static final String START_TIME_EXTRA = "startTime";
    public static final String END_TIME_EXTRA = "endTime";
    public static final String TIME_EXTRA = "time";
    public static final String REGIONS_EXTRA = "regions";
    public static final String ADMINS_EXTRA = "admins";
    public static final String USERS_EXTRA = "users";
    /**
     * Per-instance notifier. It is made current during onCreate so that registration in init_
     * lands here, and every setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage for BeanHolder, keyed by class. A second putBean for the same class replaces the
     * first value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current before, so it can be restored
        // once the parent onCreate returns. Listener registrations made in between attach to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extra-backed fields are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored. This still binds the views, because the
        // setContentView override notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_task_pick_time);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // HasViews lookup used by onViewChanged. It returns null when the id is not in the current
        // layout.
        return findViewById(id);
    }

    /**
     * savedInstanceState is not read here. Field values come only from the Intent extras.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies after the layout changes. A later layout swap
        // therefore rebinds the view fields and listeners and runs init() again.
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

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast. Returns null when nothing was stored under the key.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void injectExtras_() {
        // getExtras returns null when the Intent carries no extras, and then every field keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A field changes only when its key is present. A missing key leaves the default or
            // the value from an earlier Intent, while a key stored with a null value does
            // overwrite the field with null.
            if (extras_.containsKey(UPLOAD_FILE_EXTRA)) {
                uploadFile = ((FileBean) extras_.getParcelable(UPLOAD_FILE_EXTRA));
            }
            if (extras_.containsKey(START_TIME_EXTRA)) {
                startTime = extras_.getString(START_TIME_EXTRA);
            }
            if (extras_.containsKey(END_TIME_EXTRA)) {
                endTime = extras_.getString(END_TIME_EXTRA);
            }
            if (extras_.containsKey(TIME_EXTRA)) {
                time = ((TimeBean) extras_.getParcelable(TIME_EXTRA));
            }
            if (extras_.containsKey(REGIONS_EXTRA)) {
                // Element types are not checked when the list is read. The builder writes
                // ArrayList<TaskMgrTarget> for this key and the next two.
                regions = extras_.getParcelableArrayList(REGIONS_EXTRA);
            }
            if (extras_.containsKey(ADMINS_EXTRA)) {
                admins = extras_.getParcelableArrayList(ADMINS_EXTRA);
            }
            if (extras_.containsKey(USERS_EXTRA)) {
                users = extras_.getParcelableArrayList(USERS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras after the Intent is replaced. Keys present in the new Intent overwrite
        // fields, and absent keys leave the old values in place.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the view with this id is not a TextView, the cast throws ClassCastException. If the
        // id is missing, the field is set to null.
        mStartTimeView = ((TextView) hasViews.internalFindViewById(R.id.startTimeView));
        mEndTimeView = ((TextView) hasViews.internalFindViewById(R.id.tv_cutoff));
        mStartReminderView = ((TextView) hasViews.internalFindViewById(R.id.startReminderView));
        mEndReminderView = ((TextView) hasViews.internalFindViewById(R.id.endReminderView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_startTimeContainer = hasViews.internalFindViewById(R.id.startTimeContainer);
        View view_endTimeContainer = hasViews.internalFindViewById(R.id.endTimeContainer);
        View view_startReminderLayout = hasViews.internalFindViewById(R.id.startReminderLayout);
        View view_endReminderLayout = hasViews.internalFindViewById(R.id.endReminderLayout);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        {
            // A listener is attached only when the view exists, so a layout without this id simply
            // has no such click.
            if (view_iv_back!= null) {
                view_iv_back.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrPickTimeActivity_.this.ivBack();
                    }

                }
                );
            }
        }
        {
            // This view and the five after it all route to onClickView, which must tell them apart
            // by view id.
            if (view_startTimeContainer!= null) {
                view_startTimeContainer.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrPickTimeActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            if (view_endTimeContainer!= null) {
                view_endTimeContainer.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrPickTimeActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            if (view_startReminderLayout!= null) {
                view_startReminderLayout.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrPickTimeActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            if (view_endReminderLayout!= null) {
                view_endReminderLayout.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrPickTimeActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            if (view_tv_confirm!= null) {
                view_tv_confirm.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrPickTimeActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            if (view_tv_cancel!= null) {
                view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrPickTimeActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            // Runs after every view field and listener is set, so init() can rely on them. It runs
            // again on each layout notification.
            init();
        }
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the UI thread with no delay, so this method can be
        // called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TaskMgrPickTimeActivity_.super.showError(e);
            }

        }
        , 0);
    }

    /**
     * Start of the launch chain: add extras with the setters, then call start or startForResult.
     */
    public static TaskMgrPickTimeActivity_ .IntentBuilder_ intent(Context context) {
        return new TaskMgrPickTimeActivity_ .IntentBuilder_(context);
    }

    public static TaskMgrPickTimeActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrPickTimeActivity_ .IntentBuilder_(fragment);
    }

    public static TaskMgrPickTimeActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new TaskMgrPickTimeActivity_ .IntentBuilder_(fragment);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<TaskMgrPickTimeActivity_ .IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrPickTimeActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment should be attached
            // when this is called.
            super(fragment.getActivity(), TaskMgrPickTimeActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrPickTimeActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Dispatch order is the support fragment first, then the platform fragment, then an
         * Activity context. This lets the result return to whichever component built the Intent.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This call takes no options bundle, so lastOptions is not passed on this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity typedContext = ((Activity) context);
                        ActivityCompat.startActivityForResult(typedContext, intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is no result channel: requestCode is dropped
                        // and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public TaskMgrPickTimeActivity_ .IntentBuilder_ uploadFile(FileBean uploadFile) {
            return super.extra(UPLOAD_FILE_EXTRA, uploadFile);
        }

        public TaskMgrPickTimeActivity_ .IntentBuilder_ startTime(String startTime) {
            return super.extra(START_TIME_EXTRA, startTime);
        }

        public TaskMgrPickTimeActivity_ .IntentBuilder_ endTime(String endTime) {
            return super.extra(END_TIME_EXTRA, endTime);
        }

        public TaskMgrPickTimeActivity_ .IntentBuilder_ time(TimeBean time) {
            return super.extra(TIME_EXTRA, time);
        }

        /**
         * Each list is stored as a Parcelable array list under its key and read back with
         * getParcelableArrayList.
         */
        public TaskMgrPickTimeActivity_ .IntentBuilder_ regions(ArrayList<TaskMgrTarget> regions) {
            return super.extra(REGIONS_EXTRA, regions);
        }

        public TaskMgrPickTimeActivity_ .IntentBuilder_ admins(ArrayList<TaskMgrTarget> admins) {
            return super.extra(ADMINS_EXTRA, admins);
        }

        public TaskMgrPickTimeActivity_ .IntentBuilder_ users(ArrayList<TaskMgrTarget> users) {
            return super.extra(USERS_EXTRA, users);
        }

    }

}
