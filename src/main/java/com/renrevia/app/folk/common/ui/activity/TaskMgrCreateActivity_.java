/*
 * Wires the task-creation screen on top of TaskMgrCreateActivity. onCreate swaps in this
 * activity's view-change notifier, creates the preferences and registers itself as a listener,
 * then lets the superclass run before inflating activity_task_create. Every setContentView
 * overload fires notifyViewChanged, which leads to onViewChanged. There the view fields are looked
 * up by id, click listeners are attached and init() is called last. A class-keyed map is the bean
 * store, showError is handed to the UI thread, and IntentBuilder_ launches the screen from a
 * Context or from either kind of Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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

public final class TaskMgrCreateActivity_
    extends TaskMgrCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate. Each setContentView call notifies through
     * it, so onViewChanged runs after every content change, not only the first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class. It holds at most one bean per class, and a second putBean for the
     * same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier is static, so installing this activity's notifier first makes the
        // registration inside init_ land on it. init_ also runs before super.onCreate, so myPrefs
        // is already set while the superclass onCreate executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so registrations made elsewhere after this point do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged. Until this line the view fields are still unassigned
        // and init() has not run.
        setContentView(R.layout.activity_task_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Goes to the notifier installed in onCreate, which is why init_ must be called between
        // the two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the superclass has installed the content, so the id lookups in
        // onViewChanged can find the new views.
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
     * Entry point for launching this screen, for example intent(context).startForResult(code).
     */
    public static TaskMgrCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new TaskMgrCreateActivity_ .IntentBuilder_(context);
    }

    public static TaskMgrCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrCreateActivity_ .IntentBuilder_(fragment);
    }

    public static TaskMgrCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new TaskMgrCreateActivity_ .IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is absent from the current layout, and these
        // fields are assigned without a check, so code using them must tolerate null.
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtDesc = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        mIvTracing = ((ImageView) hasViews.internalFindViewById(R.id.iv_tracing));
        mStartTimeView = ((TextView) hasViews.internalFindViewById(R.id.startTimeView));
        mEndTimeView = ((TextView) hasViews.internalFindViewById(R.id.tv_cutoff));
        mStartReminerView = ((TextView) hasViews.internalFindViewById(R.id.remindView));
        mEndReminderView = ((TextView) hasViews.internalFindViewById(R.id.endReminderView));
        mGvAudios = ((GridView) hasViews.internalFindViewById(R.id.gv_audios));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        mTvPriority = ((TextView) hasViews.internalFindViewById(R.id.tv_priority));
        mSvTarget = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.sv_target));
        mTvTarget = ((TextView) hasViews.internalFindViewById(R.id.tv_target));
        mTvChooseTarget = ((TextView) hasViews.internalFindViewById(R.id.tv_choose_target));
        // These views are only needed to attach click handlers, so they are kept in locals rather
        // than fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_pictureView = hasViews.internalFindViewById(R.id.pictureView);
        View view_recordVoiceView = hasViews.internalFindViewById(R.id.recordVoiceView);
        View view_priorityLayout = hasViews.internalFindViewById(R.id.priorityLayout);
        View view_tracingLayout = hasViews.internalFindViewById(R.id.tracingLayout);
        View view_startReminderLayout = hasViews.internalFindViewById(R.id.startReminderLayout);
        View view_endReminderLayout = hasViews.internalFindViewById(R.id.endReminderLayout);
        View view_startTimeLayout = hasViews.internalFindViewById(R.id.startTimeLayout);
        View view_endTimeLayout = hasViews.internalFindViewById(R.id.endTimeLayout);
        View view_chooseTargetLayout = hasViews.internalFindViewById(R.id.chooseTargetLayout);
        View view_submitView = hasViews.internalFindViewById(R.id.submitView);
        // Each listener is attached only when its view exists, so a layout lacking one of these
        // ids skips it instead of throwing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        // All nine views after the back button share onClickView, which receives the clicked view
        // itself.
        if (view_pictureView!= null) {
            view_pictureView.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_recordVoiceView!= null) {
            view_recordVoiceView.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_priorityLayout!= null) {
            view_priorityLayout.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tracingLayout!= null) {
            view_tracingLayout.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_startReminderLayout!= null) {
            view_startReminderLayout.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_endReminderLayout!= null) {
            view_endReminderLayout.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_startTimeLayout!= null) {
            view_startTimeLayout.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_endTimeLayout!= null) {
            view_endTimeLayout.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_chooseTargetLayout!= null) {
            view_chooseTargetLayout.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_submitView!= null) {
            view_submitView.setOnClickListener(new View.OnClickListener() {
        
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Runs after every field and listener is in place, so it sees the looked-up views (or null
        // for missing ones).
        init();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the superclass showError to the UI thread through UiThreadExecutor, with a zero
        // delay and an empty id, so callers on any thread can report an error.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskMgrCreateActivity_.super.showError(e);
            }
        }, 0L);
    }

    /**
     * Builds the launch intent aimed at TaskMgrCreateActivity_ and remembers which fragment, if
     * any, should receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TaskMgrCreateActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment has to be attached when the
            // builder is created.
            super(fragment.getActivity(), TaskMgrCreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrCreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses in order: support fragment, then platform fragment, then an Activity
            // context, then a plain context. The support-fragment path passes no options bundle,
            // so lastOptions is not used there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a starter bound to the same context for follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

    }

}
