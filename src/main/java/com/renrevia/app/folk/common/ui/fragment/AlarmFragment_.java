/*
 * Wraps the alarm fragment so that its view fields and clicks are wired. onCreate installs a
 * private notifier, builds the preferences, registers this fragment and restores the notifier.
 * onCreateView keeps the root view, and onViewCreated fires the notifier, which binds the fields
 * and routes six click ids to onViewClick in onViewChanged. onDestroyView clears the root and
 * every bound field, and gpsNotify runs the parent's work on a background thread. builder()
 * returns this type, so the wiring is present.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the view fields and click listeners declared in AlarmFragment. Create it
 * through builder() so this wiring is present.
 */
public final class AlarmFragment_ extends AlarmFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Lives from onCreateView to onDestroyView; outside that span internalFindViewById returns
     * null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the layout is inflated with
        // attachToRoot false, leaving attachment to the fragment.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_alarm, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment from holding destroyed views; code running after
        // onDestroyView finds them null.
        contentView_ = null;
        mTitleBar = null;
        mCityView = null;
        mMapView = null;
        ll_parent = null;
        tv_more = null;
        mIvAlarmLive = null;
        lv_alarm = null;
        ivRescueMoreUp = null;
        ivRescueMoreDown = null;
        alarmLayout = null;
        ll_live = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses the fragment's activity as context; called from onCreate.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the parent's onViewCreated, so the fields are still null inside that
        // parent call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AlarmFragment_.FragmentBuilder_ builder() {
        return new AlarmFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast fails with ClassCastException if the layout holds another view type at that
        // id.
        mTitleBar = ((ViewGroup) hasViews.internalFindViewById(R.id.title_bar));
        mCityView = ((TextView) hasViews.internalFindViewById(R.id.tv_city));
        mMapView = ((MapView) hasViews.internalFindViewById(R.id.bmapView));
        ll_parent = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_parent));
        tv_more = ((TextView) hasViews.internalFindViewById(R.id.tv_more));
        mIvAlarmLive = ((ImageView) hasViews.internalFindViewById(R.id.iv_alarmlive));
        lv_alarm = ((ListView) hasViews.internalFindViewById(R.id.lv_alarm));
        ivRescueMoreUp = ((ImageView) hasViews.internalFindViewById(R.id.iv_rescue_more_up));
        ivRescueMoreDown = ((ImageView) hasViews.internalFindViewById(R.id.iv_rescue_more_down));
        alarmLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.alarm_layout));
        ll_live = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_live));
        // All six ids go to onViewClick, which must tell them apart by id; ids missing from the
        // layout are skipped.
        int[] clickIds = {R.id.rl_search, R.id.tv_city, R.id.iv_alarmlive, R.id.tv_more, R.id.tv_right, R.id.iv_reqLocation};
        for (int clickId : clickIds) {
            View view = hasViews.internalFindViewById(clickId);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        onViewClick(view);
                    }
                });
            }
        }
    }

    @Override
    void gpsNotify() {
        // Runs the parent's gpsNotify off the main thread with no delay; any work in it that
        // touches views must move back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AlarmFragment_.super.gpsNotify();
                } catch (final Throwable e) {
                    // A failure is passed to the default uncaught exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AlarmFragment> {

        @Override
        public AlarmFragment build() {
            // Returns this subclass typed as AlarmFragment, with the arguments gathered by the
            // builder.
            AlarmFragment_ fragment_ = new AlarmFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
