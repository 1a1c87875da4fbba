/*
 * Fills TaskMgrTraceListActivity's taskId, track and points from the Intent, binds the list
 * screen's views and clicks when a layout is set, and supplies a builder for launching it.
 * onCreate makes its own notifier current, loads preferences and extras, runs the parent onCreate,
 * restores the earlier notifier, then sets the layout. The setContentView overrides fire
 * onViewChanged, which assigns the view fields, wires the back and clear clicks, and then calls
 * onAfterViews. All of this finishes inside onCreate, so the parent's onResume refresh finds its
 * views, preferences and taskId already in place.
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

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

public final class TaskMgrTraceListActivity_ extends TaskMgrTraceListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Each key matches one IntentBuilder_ setter below and one read in injectExtras_.
     */
    public static final String TASK_ID_EXTRA = "taskId";
    public static final String TRACK_EXTRA = "track";
    public static final String POINTS_EXTRA = "points";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previous notifier so it can be put back. Only registrations made before that
        // point attach to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent onCreate, so the fields are set before any parent code can use
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the override, which in turn calls
        // onAfterViews.
        setContentView(R.layout.activity_task_mgr_trace_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // loadData reads the session id from this object, so it must exist before the first
        // refresh.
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

    /**
     * Unchecked cast. Returns null for a class that was never stored.
     */
    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras at all, taskId stays 0, track stays false and points stays null.
        if (extras_!= null) {
            if (extras_.containsKey(TASK_ID_EXTRA)) {
                // getLong yields 0 when the key holds another type, and 0 is then sent as the task
                // id in every request.
                taskId = extras_.getLong(TASK_ID_EXTRA);
            }
            if (extras_.containsKey(TRACK_EXTRA)) {
                track = extras_.getBoolean(TRACK_EXTRA);
            }
            if (extras_.containsKey(POINTS_EXTRA)) {
                // Left null when the key is absent. The list is forwarded as-is when a trace is
                // opened.
                points = extras_.getParcelableArrayList(POINTS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras after the Intent is replaced, but no reload happens until the next
        // refresh.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // View fields are assigned before onAfterViews runs. A view of the wrong type throws
        // ClassCastException, and a missing id leaves the field null.
        searchContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.searchContainer));
        searchEditText = ((EditText) hasViews.internalFindViewById(R.id.searchEditText));
        clearView = hasViews.internalFindViewById(R.id.clearView);
        refreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        listView = ((ExpandableListView) hasViews.internalFindViewById(R.id.listView));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        emptyTextView = ((TextView) hasViews.internalFindViewById(R.id.emptyTextView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        {
            if (view_iv_back!= null) {
                view_iv_back.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrTraceListActivity_.this.ivBack();
                    }

                }
                );
            }
        }
        {
            // Uses the same field that onClickView checks by id, so a click here empties the
            // search box.
            if (clearView!= null) {
                clearView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrTraceListActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            // Runs last, after every field and listener is set, and again on any later
            // setContentView.
            onAfterViews();
        }
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the parent's showError to the UI thread with no delay, so the request callbacks
        // can call it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TaskMgrTraceListActivity_.super.showError(e);
            }

        }
        , 0);
    }

    public static TaskMgrTraceListActivity_ .IntentBuilder_ intent(Context context) {
        return new TaskMgrTraceListActivity_ .IntentBuilder_(context);
    }

    /**
     * The platform fragment variant passes lastOptions through when it starts for a result.
     */
    public static TaskMgrTraceListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrTraceListActivity_ .IntentBuilder_(fragment);
    }

    public static TaskMgrTraceListActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new TaskMgrTraceListActivity_ .IntentBuilder_(fragment);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<TaskMgrTraceListActivity_ .IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrTraceListActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskMgrTraceListActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrTraceListActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked before the platform fragment and the context, so a support fragment receives
            // the result itself.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity typedContext = ((Activity) context);
                        ActivityCompat.startActivityForResult(typedContext, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so requestCode
                        // is ignored and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a long extra to match the getLong read in injectExtras_.
         */
        public TaskMgrTraceListActivity_ .IntentBuilder_ taskId(long taskId) {
            return super.extra(TASK_ID_EXTRA, taskId);
        }

        public TaskMgrTraceListActivity_ .IntentBuilder_ track(boolean track) {
            return super.extra(TRACK_EXTRA, track);
        }

        public TaskMgrTraceListActivity_ .IntentBuilder_ points(ArrayList<LatLng> points) {
            return super.extra(POINTS_EXTRA, points);
        }

    }

}
