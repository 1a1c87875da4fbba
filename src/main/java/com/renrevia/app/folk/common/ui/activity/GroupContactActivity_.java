/*
 * Wraps GroupContactActivity with preference setup, view binding, a back-button handler, thread
 * dispatch and a builder for starting the screen. onCreate swaps in this instance's
 * OnViewChangedNotifier while init_ creates myPrefs and registers the activity as a listener, then
 * restores the earlier notifier before the parent's onCreate logic finishes and the layout is set.
 * Each setContentView overload notifies the listener, so onViewChanged binds the view fields,
 * attaches the back click and then calls onInItView. showError is moved to the UI thread and
 * getFriends to a background executor. IntentBuilder_ starts the screen from a Context, a platform
 * Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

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

public final class GroupContactActivity_
    extends GroupContactActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ so that registerOnViewChangedListener attaches this
        // activity to onViewChangedNotifier_; putting the previous notifier back afterwards leaves
        // the shared static slot unchanged for other screens.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, so view fields are still unbound
        // while that method runs; this call is what triggers onViewChanged.
        setContentView(R.layout.activity_group_contact_new);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after the parent call, so views are bound however
        // the layout is supplied.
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

    public static GroupContactActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupContactActivity_ .IntentBuilder_(context);
    }

    public static GroupContactActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupContactActivity_ .IntentBuilder_(fragment);
    }

    public static GroupContactActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupContactActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored with putBean; the cast is unchecked.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null, and the back button gets a
        // listener only when it is found.
        lv_content = hasViews.internalFindViewById(R.id.lv_content);
        sideBar = hasViews.internalFindViewById(R.id.sideBar);
        ll_group = hasViews.internalFindViewById(R.id.ll_group);
        ll_jiagou = hasViews.internalFindViewById(R.id.ll_jiagou);
        iv_jiagou = hasViews.internalFindViewById(R.id.iv_jiagou);
        iv_group = hasViews.internalFindViewById(R.id.iv_group);
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ivBack();
                    }

                }
                );
            }
        }
        // Runs last, so the parent's view setup can rely on all fields above being assigned.
        onInItView();
    }

    @Override
    public void showError(final Throwable e) {
        // Runs the parent's showError on the UI thread, so it may be called from a background task
        // such as getFriends.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupContactActivity_ .super.showError(e);
            }

        }
        , 0);
    }

    @Override
    void getFriends() {
        // The parent's getFriends runs off the UI thread, and any Throwable is passed to the
        // default uncaught handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupContactActivity_ .super.getFriends();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupContactActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GroupContactActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity serves as the Context for the intent.
            super(fragment.getActivity(), GroupContactActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupContactActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support Fragment, then the platform Fragment, then an Activity context;
            // a plain Context falls back to startActivity, so no result is delivered and
            // requestCode goes unused.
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
