/*
 * Extends ResidentInfoEditListActivity: it creates the login preferences, sets the list layout and
 * binds views and clicks before handing over to init(). onCreate puts this activity's notifier in
 * place while init_ registers the activity as its listener, then restores the previous notifier.
 * The setContentView call that follows fires notifyViewChanged, which runs onViewChanged to look
 * up the list and buttons. submit() is moved onto a background thread and showError onto the UI
 * thread. The nested IntentBuilder_ starts the activity from a Context or from either kind of
 * Fragment.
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

public final class ResidentInfoEditListActivity_ extends ResidentInfoEditListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_ and is told of every setContentView call, which is
     * what leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class: a second putBean for the same class replaces the
     * first value, and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public void onCreate(Bundle savedInstanceState) {
        // The swap covers init_ and super.onCreate, so listeners registered during them attach to
        // this activity's notifier; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the old notifier is back, but the override below notifies through the
        // instance field, so views are bound and init() runs before onCreate returns.
        setContentView(R.layout.activity_info_edit_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type only fails with ClassCastException
        // where the caller uses it, such as the ListView cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Built before super.onCreate, so myPrefs is already set when onViewChanged calls init().
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after the content is in place, so calling any of
        // them again re-runs onViewChanged, rebinding views and calling init() again.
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

    public static ResidentInfoEditListActivity_ .IntentBuilder_ intent(Context context) {
        return new ResidentInfoEditListActivity_ .IntentBuilder_(context);
    }

    public static ResidentInfoEditListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ResidentInfoEditListActivity_ .IntentBuilder_(fragment);
    }

    public static ResidentInfoEditListActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ResidentInfoEditListActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list is assigned as found; the two buttons below get listeners only when the layout
        // contains them.
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResidentInfoEditListActivity_.this.ivBack();
                }
            });
        }
        if (view_tv_submit!= null) {
            view_tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResidentInfoEditListActivity_.this.onViewClick(view);
                }
            });
        }
        // Called last, so init() can rely on mLv and both click listeners already being set.
        init();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Make the showError run from the UI thread
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResidentInfoEditListActivity_.super.showError(throwable);
            }
        }, 0L);
    }

    @Override
    void submit() {
        // The base submit runs on a BackgroundExecutor thread, so submit() returns at once; any
        // Throwable from it goes to the default uncaught-exception handler instead of escaping the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ResidentInfoEditListActivity_.super.submit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ResidentInfoEditListActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ResidentInfoEditListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() becomes the builder's context, which is also what the
            // returned PostActivityStarter receives.
            super(fragment.getActivity(), ResidentInfoEditListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ResidentInfoEditListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support Fragment, then framework Fragment, then an Activity
            // context. A plain Context cannot deliver a result, so it just starts the activity and
            // requestCode goes unused. The support-Fragment call is the only one that does not
            // pass lastOptions.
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
            return new PostActivityStarter(context);
        }

    }

}
