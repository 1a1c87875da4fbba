/*
 * Extends TaskSummaryAddActivity with view binding, intent-extra injection and thread dispatch. On
 * creation it installs its own OnViewChangedNotifier, fills myPrefs, id and isAdmin from the
 * intent, and then runs the superclass onCreate. After that, each setContentView call notifies
 * that notifier, which calls onViewChanged to look up the views and attach click handlers.
 * showError is posted to the UI thread and submitTaskSummary to a background executor, and each
 * delegates to the superclass body. IntentBuilder_ lets callers set the id and isAdmin extras and
 * start the screen from a Context, a platform Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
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

public final class TaskSummaryAddActivity_
        extends TaskSummaryAddActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_ and written by the IntentBuilder_ id and isAdmin setters;
     * both sides must use the same strings, or the fields keep their defaults.
     */
    public final static String ID_EXTRA = "id";
    public final static String IS_ADMIN_EXTRA = "isAdmin";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean, keyed by class: putting a second bean of the
     * same class replaces the first, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the static
        // registerOnViewChangedListener call in init_ attaches this activity to it rather than to
        // another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs, id and isAdmin are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that components created after this point do not
        // register into this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // The prefs wrapper is built with this activity as its Context before any superclass code
        // can read myPrefs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the layout is in place, so onViewChanged
        // finds the new views; a later call rebinds the fields and listeners to the new layout.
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
     * Example: intent(ctx).id(42).isAdmin(true).startForResult(1) puts the long 42 under "id" and
     * true under "isAdmin", and injectExtras_ reads them back on creation.
     */
    public static TaskSummaryAddActivity_.IntentBuilder_ intent(Context context) {
        return new TaskSummaryAddActivity_.IntentBuilder_(context);
    }

    public static TaskSummaryAddActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskSummaryAddActivity_.IntentBuilder_(fragment);
    }

    public static TaskSummaryAddActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskSummaryAddActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned even when a view is missing from the layout, in which case they
        // become null; only the listener wiring below is guarded.
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tv_contentNum = ((TextView) hasViews.internalFindViewById(R.id.tv_contentNum));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_attachs));
        mTvConfirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_add = hasViews.internalFindViewById(R.id.iv_add);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskSummaryAddActivity_.this.ivBack();
                }

            });
        }
        if (view_iv_add != null) {
            // iv_add and tv_confirm share onViewClick, which receives the clicked view and so can
            // branch on its id.
            view_iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskSummaryAddActivity_.this.onViewClick(view);
                }

            });
        }
        if (mTvConfirm != null) {
            mTvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskSummaryAddActivity_.this.onViewClick(view);
                }

            });
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each key is applied only when present. An intent with no extras leaves id at 0 and
        // isAdmin false on a fresh activity, and an intent that carries only isAdmin keeps the
        // earlier id.
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                this.id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(IS_ADMIN_EXTRA)) {
                this.isAdmin = extras_.getBoolean(IS_ADMIN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras, so id and isAdmin follow the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posting with a delay of 0 lets callers on any thread, such as the background submit,
        // report an error while the superclass body runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskSummaryAddActivity_.super.showError(e);
            }
        }
                , 0);
    }

    @Override
    void submitTaskSummary(final boolean publicOrNot) {
        // The submit runs off the UI thread and returns at once; results must reach the UI through
        // methods such as showError.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TaskSummaryAddActivity_.super.submitTaskSummary(publicOrNot);
                } catch (Throwable e) {
                    // A failure cannot be thrown back to the caller, which has already returned,
                    // so it goes to the process-wide default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<TaskSummaryAddActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskSummaryAddActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskSummaryAddActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskSummaryAddActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The caller type decides the route, checked in this order: support fragment, then
            // platform fragment, then an Activity context, then a plain context.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the screen is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public TaskSummaryAddActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public TaskSummaryAddActivity_.IntentBuilder_ isAdmin(boolean isAdmin) {
            return super.extra(IS_ADMIN_EXTRA, isAdmin);
        }
    }

}
