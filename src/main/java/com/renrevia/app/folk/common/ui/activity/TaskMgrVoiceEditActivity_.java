/*
 * Concrete activity that the app launches. Before the base onCreate it creates the prefs and
 * registers for view-change notice. Setting the layout then calls onViewChanged, which binds the
 * record image and status text, hooks up the back button and calls init. IntentBuilder_ starts the
 * screen from a Context, a platform Fragment or a support Fragment.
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

public final class TaskMgrVoiceEditActivity_
    extends TaskMgrVoiceEditActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for the duration of init_ and super.onCreate, so the
        // registration goes to it, and then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; the override below fires the notifier, so views are bound and
        // init runs at this point.
        setContentView(R.layout.activity_task_create_voice);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Fills the inherited myPrefs field before the base onCreate runs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView variant notifies again, so each call rebinds the views and reruns init.
     */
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

    public static TaskMgrVoiceEditActivity_ .IntentBuilder_ intent(Context context) {
        return new TaskMgrVoiceEditActivity_ .IntentBuilder_(context);
    }

    public static TaskMgrVoiceEditActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrVoiceEditActivity_ .IntentBuilder_(fragment);
    }

    public static TaskMgrVoiceEditActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskMgrVoiceEditActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never put.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * init is called last, so the view fields are set before it reads them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mIvRecord = ((ImageView) hasViews.internalFindViewById(R.id.iv_record));
        mTvStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // The back button is wired only if the layout contains iv_back.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TaskMgrVoiceEditActivity_.this.ivBack();
                    }

                }
                );
            }
        }
        init();
    }

    /**
     * Posts to the UI thread with no delay, so callers on any thread can report errors.
     */
    @Override
    public void showError(final Throwable e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TaskMgrVoiceEditActivity_.super.showError(e);
            }

        }
        , 0);

    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TaskMgrVoiceEditActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrVoiceEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskMgrVoiceEditActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrVoiceEditActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context; any
         * other context starts the screen with no result returned.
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

    }

}
