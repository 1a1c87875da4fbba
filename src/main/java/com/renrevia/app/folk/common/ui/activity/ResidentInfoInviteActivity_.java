/*
 * Extends ResidentInfoInviteActivity: it creates the login preferences, sets the invite layout,
 * binds the text field, map and buttons, and then calls init(). onCreate installs this activity's
 * notifier around init_ and super.onCreate, restores the previous one, and then calls
 * setContentView, which triggers onViewChanged. invite() is pushed onto a background thread and
 * showError onto the UI thread. The nested IntentBuilder_ launches the activity from a Context or
 * either Fragment type.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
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

public final class ResidentInfoInviteActivity_
    extends ResidentInfoInviteActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; each setContentView override calls it, and that
     * leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; a repeated putBean overwrites, and an unknown class
     * yields null from getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ and super.onCreate land on this activity's notifier
        // because of this swap; the earlier notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Notification uses the instance notifier, so restoring the old one first does not stop
        // onViewChanged from running here.
        setContentView(R.layout.activity_info_invite);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast: the wrong view type surfaces as ClassCastException at the caller, for
        // example at the EditText or MapView cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate, so invite() can read the session id from myPrefs by the time
        // a click reaches it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the content is set, so each call re-runs onViewChanged and with it
        // init().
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

    public static ResidentInfoInviteActivity_ .IntentBuilder_ intent(Context context) {
        return new ResidentInfoInviteActivity_ .IntentBuilder_(context);
    }

    public static ResidentInfoInviteActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ResidentInfoInviteActivity_ .IntentBuilder_(fragment);
    }

    public static ResidentInfoInviteActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ResidentInfoInviteActivity_ .IntentBuilder_(fragment);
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
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        // mMapView is filled here, and onDestroy and the location handler both dereference it.
        mMapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        // The back button gets its listener only if the layout has that view; the confirm button
        // is handled the same way.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResidentInfoInviteActivity_.this.ivBack();
                }
            });
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click goes to onViewClick, which calls invite() only for the tv_confirm
                    // id.
                    ResidentInfoInviteActivity_.this.onViewClick(view);
                }
            });
        }
        // Runs after all fields and listeners are set, so init() can use them.
        init();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Make the showError run from the UI thread
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResidentInfoInviteActivity_.super.showError(throwable);
            }
        }, 0L);
    }

    @Override
    void invite() {
        // The base invite, which builds and enqueues the request, runs on a BackgroundExecutor
        // thread; any Throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ResidentInfoInviteActivity_.super.invite();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ResidentInfoInviteActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ResidentInfoInviteActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context used to build the intent and passed to
            // PostActivityStarter.
            super(fragment.getActivity(), ResidentInfoInviteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ResidentInfoInviteActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support Fragment, then the framework Fragment, then an Activity context;
            // any other Context just starts the activity without a result. lastOptions is passed
            // on every path except the support-Fragment one.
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
