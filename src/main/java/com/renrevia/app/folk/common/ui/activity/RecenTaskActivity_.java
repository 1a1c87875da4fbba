/*
 * Extends RecenTaskActivity to bind its views and back button, move getData and showError onto
 * suitable threads, and offer a builder for launching it. onCreate installs this instance's
 * notifier and registers itself before the parent's onCreate, so the layout set there triggers
 * onViewChanged and assigns RT_PT and lv_taskIndex before the parent's initPTview reads them.
 * getData is overridden so the parent's request setup runs on a background executor, while
 * showError is routed back to the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;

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

public final class RecenTaskActivity_
    extends RecenTaskActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No layout is set here: the parent's onCreate calls setContentView while this notifier is
        // current, which is what fires onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later listener registrations elsewhere are not
        // captured by this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type surfaces as a ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must be set before the parent's onCreate, because getData reads the session id
        // from it.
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

    public static RecenTaskActivity_ .IntentBuilder_ intent(Context context) {
        return new RecenTaskActivity_ .IntentBuilder_(context);
    }

    public static RecenTaskActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new RecenTaskActivity_ .IntentBuilder_(fragment);
    }

    public static RecenTaskActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new RecenTaskActivity_ .IntentBuilder_(fragment);
    }

    public<T > T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for that exact class; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields must resolve here; the parent dereferences them in initPTview without null
        // checks.
        RT_PT = ((PullToRefreshScrollView) hasViews.internalFindViewById(R.id.RT_PT));
        lv_taskIndex = ((ListView) hasViews.internalFindViewById(R.id.lv_taskIndex));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back view is optional; its click is routed to ivBack only when the layout has it.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecenTaskActivity_ .this.ivBack();
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable t) {
        // Re-posts the parent's showError to the main thread, so error reporting may start from
        // background work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecenTaskActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    @Override
    void getData() {
        // Runs the parent's getData off the UI thread; that method builds the call and enqueues
        // it, and the results come back through MyCallback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RecenTaskActivity_.super.getData();
                } catch (Throwable e) {
                    // Any exception is passed to the default uncaught-exception handler rather
                    // than being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder with no extra setters; it only decides which component launches the screen.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<RecenTaskActivity_ .IntentBuilder_ > {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        /**
         * A plain Context start uses the context given here; the fragment constructors below take
         * the fragment's activity, so the fragment must be attached.
         */
        public IntentBuilder_(Context context) {
            super(context, RecenTaskActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecenTaskActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecenTaskActivity_ .class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context; a
            // non-Activity context starts the screen without a request code, so no result returns.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
