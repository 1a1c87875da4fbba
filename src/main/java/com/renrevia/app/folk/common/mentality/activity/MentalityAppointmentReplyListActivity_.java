/*
 * Extends the reply-list activity with injected state and view binding, and provides a builder to
 * start it. onCreate installs its own notifier, then runs init_ before super.onCreate, so the
 * parent's onInit already sees myPrefs and appointmentId. Each setContentView override then fires
 * the notifier, which calls onViewChanged to bind mEmptyView and mPtrFrame and to wire the back
 * button. showError is posted to the UI thread. IntentBuilder_ writes the appointmentId extra and
 * picks how the activity is launched.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MentalityAppointmentReplyListActivity_ extends MentalityAppointmentReplyListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String APPOINTMENT_ID_EXTRA = "appointmentId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> ,Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the listener registration in init_ lands on
        // it; the previous notifier is restored after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate because the parent's onCreate fetches right away and needs
        // myPrefs and appointmentId to be set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // fetch reads the session id from these prefs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is inflated lets onViewChanged find the views it binds.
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

    public static MentalityAppointmentReplyListActivity_.IntentBuilder_ intent(Context context) {
        return new MentalityAppointmentReplyListActivity_.IntentBuilder_(context);
    }

    public static MentalityAppointmentReplyListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MentalityAppointmentReplyListActivity_.IntentBuilder_(fragment);
    }

    public static MentalityAppointmentReplyListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MentalityAppointmentReplyListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast: the map is keyed by class, and getBean returns null for a class that was
        // never put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves the matching field null.
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        View view = hasViews.internalFindViewById(R.id.iv_back);
        // The back button is optional; without it, no click handler is attached.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            });
        }
    }

    /**
     * If there are no extras or no appointmentId key, the current appointmentId is kept.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(APPOINTMENT_ID_EXTRA)) {
                appointmentId = extras_.getLong(APPOINTMENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so later fetch calls use the new intent's appointmentId; no reload
        // is started here.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Runs the parent's showError on the UI thread with no delay, so callers on any thread can
        // report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MentalityAppointmentReplyListActivity_.super.showError(e);
            }

        }, 0L);
    }

    /**
     * Chained calls such as appointmentId(…) add extras to the intent that the start methods
     * launch.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<MentalityAppointmentReplyListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MentalityAppointmentReplyListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentReplyListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentReplyListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment, then an Activity context. Only
            // the platform fragment and Activity branches pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so it falls back to a
                        // plain start and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MentalityAppointmentReplyListActivity_.IntentBuilder_ appointmentId(long appointmentId) {
            // Uses the same key that injectExtras_ reads, so the value reaches the appointmentId
            // field.
            return super.extra(APPOINTMENT_ID_EXTRA, appointmentId);
        }

    }

}
