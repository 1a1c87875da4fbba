/*
 * Subclass of SignMothActivity built on AndroidAnnotations' api that wires up its views and
 * preferences. Before the parent's onCreate it points the process-wide view notifier at its own
 * instance, sets myPrefs and registers itself as a listener. When the parent then calls
 * setContentView, the override notifies that instance, and onViewChanged binds the calendar and
 * month label and hooks up the back button. It also offers intent builders for starting the screen
 * from a Context or from either Fragment type. A bean map keyed by class is provided, and
 * showError is routed through the UI-thread executor.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.CalendarView.ScheduleCalendarView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignMothActivity_
    extends SignMothActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity. It is current for the process only while onCreate runs, so listeners
     * registered in init_ land here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class. putBean replaces an earlier bean of that class, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. It is put back afterwards
        // so registrations made by other screens do not land on this activity. init_ must run
        // between the swap and super.onCreate, because the parent's onCreate calls setContentView
        // and then uses the bound views and myPrefs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; if the caller asks for the wrong view type, a ClassCastException
        // surfaces where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Must be set before super.onCreate, because the parent's doSign and month query read the
        // session id from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the content is in place lets the lookups find views of the new layout.
        // Calling setContentView again rebinds the fields and sets the back listener again.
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
     * Each intent overload returns a builder whose start or startForResult launches this class.
     */
    public static SignMothActivity_.IntentBuilder_ intent(Context context) {
        return new SignMothActivity_.IntentBuilder_(context);
    }

    public static SignMothActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SignMothActivity_.IntentBuilder_(fragment);
    }

    public static SignMothActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SignMothActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no such id these fields become null; only the back button is checked
        // for null.
        cv_signMoth = ((ScheduleCalendarView) hasViews.internalFindViewById(R.id.cv_signMoth));
        tv_month = ((TextView) hasViews.internalFindViewById(R.id.tv_month));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Calls the inherited ivBack when the back view is tapped.
                    SignMothActivity_.this.ivBack();
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable throwable) {
        // Wraps the parent's showError in a task handed to UiThreadExecutor with an empty id and
        // no delay. The SignMothActivity_.super call goes straight to the parent, avoiding a loop
        // back into this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignMothActivity_.super.showError(throwable);
            }

        }
        , 0L);
    }

    /**
     * Builder around an Intent targeting SignMothActivity_. It remembers which fragment, if any,
     * created it so results can go back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SignMothActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SignMothActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment should be attached when the
            // builder is made.
            super(fragment.getActivity(), SignMothActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SignMothActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches through the support fragment first, then the platform fragment, then an
         * Activity context. A context that is not an Activity falls back to a plain startActivity,
         * which drops requestCode so no result comes back. The support-fragment branch does not
         * pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            // Returned so callers can chain a transition call on the same context.
            return new PostActivityStarter(context);
        }

    }

}
