/*
 * Fills in the fields, views, click handlers and threading of PatrolTaskActivity, and builds
 * intents that start it. In onCreate it installs its own view-change notifier, and init_ creates
 * the login prefs, registers this instance as a listener and copies intent extras into fields.
 * Only then does the superclass onCreate run. Any later setContentView fires onViewChanged, which
 * binds views and listeners and then calls initViews. showError is moved onto the UI thread and
 * patrolStart onto a background executor, while IntentBuilder_ writes extras under the same keys
 * that injectExtras_ reads.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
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

public final class PatrolTaskActivity_
    extends PatrolTaskActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_ and the IntentBuilder_ setters. The location list
     * uses the key "OBJECT" rather than its field name, so callers that add extras by hand must
     * use these constants.
     */
    public final static String BIANHAO_EXTRA = "bianhao";
    public final static String GEO_EXTRA = "geo";
    public final static String M_LOCATIONS_EXTRA = "OBJECT";
    public final static String ID_EXTRA = "id";
    public final static String TITLE_EXTRA = "title";
    /**
     * Collects listeners registered in init_ and is fired from every setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class; getBean returns null for any class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current static one, so the registration in init_ lands on it;
        // the previous notifier is restored after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that prefs and extras are already set when superclass code
        // reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds all views and reruns initViews, so setting content twice wires
        // listeners again.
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

    public static PatrolTaskActivity_.IntentBuilder_ intent(Context context) {
        return new PatrolTaskActivity_.IntentBuilder_(context);
    }

    public static PatrolTaskActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PatrolTaskActivity_.IntentBuilder_(fragment);
    }

    public static PatrolTaskActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new PatrolTaskActivity_.IntentBuilder_(fragmentSupport);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; the three loading and switch fields
        // take that null as is, while the clickable views below are null-checked.
        loadingTextView = ((TextView) hasViews.internalFindViewById(R.id.loadingTextView));
        mSwitchCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cb_change));
        loadingView = hasViews.internalFindViewById(R.id.loadingView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    backClick();
                }

            }
            );
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView();
                }

            }
            );
        }
        // Runs only after every field above is bound, so initViews can use them.
        initViews();
    }

    private void injectExtras_() {
        // With no extras at all every field keeps its current value; each key is also checked
        // separately, so an absent key leaves its field untouched.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // The extra must be a Long; any other Serializable throws ClassCastException here.
                id = ((Long) extras_.getSerializable(ID_EXTRA));
            }
            if (extras_.containsKey(M_LOCATIONS_EXTRA)) {
                mLocations = extras_.getParcelableArrayList(M_LOCATIONS_EXTRA);
            }
            if (extras_.containsKey(GEO_EXTRA)) {
                geo = extras_.getInt(GEO_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(BIANHAO_EXTRA)) {
                bianhao = extras_.getString(BIANHAO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so a replacement intent overwrites the fields, but only those whose keys
        // it carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts with no delay to the main thread, so showError can be called from a background
        // task such as patrolStart.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatrolTaskActivity_.super.showError(throwable);
            }

        }
        , 0);
    }

    @Override
    void patrolStart() {
        // The superclass patrolStart runs off the main thread and returns at once to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PatrolTaskActivity_.super.patrolStart();
                } catch (Throwable ex) {
                    // Errors are handed to the default uncaught-exception handler rather than
                    // being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PatrolTaskActivity_.IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these two, and startForResult uses that to pick who
         * starts the activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PatrolTaskActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PatrolTaskActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PatrolTaskActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment (without the stored options), platform fragment,
            // Activity context. For any other context a plain startActivity is used, so the
            // request code is dropped and no result comes back.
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
            // Returned so that callers can chain follow-up calls after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Boxed Long, matching the getSerializable cast in injectExtras_.
         */
        public PatrolTaskActivity_.IntentBuilder_ id(Long id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Stored as an ArrayList of TaskLocation and read back with getParcelableArrayList.
         */
        public PatrolTaskActivity_.IntentBuilder_ mLocations(ArrayList<TaskLocation> mLocations) {
            return super.extra(M_LOCATIONS_EXTRA, mLocations);
        }

        /**
         * Read back with getInt in injectExtras_.
         */
        public PatrolTaskActivity_.IntentBuilder_ geo(int geo) {
            return super.extra(GEO_EXTRA, geo);
        }

        public PatrolTaskActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public PatrolTaskActivity_.IntentBuilder_ bianhao(String bianhao) {
            return super.extra(BIANHAO_EXTRA, bianhao);
        }

    }

}
