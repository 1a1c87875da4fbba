/*
 * Extends MoralModelActivity to supply its preferences, intent extras and views around the normal
 * activity lifecycle. onCreate creates the login preferences, registers this object as a view
 * listener and copies the moduleId, title and requestType extras into inherited fields, all before
 * the parent onCreate runs. It then inflates activity_moral_model, and that setContentView fires
 * onViewChanged, which binds the title text, hooks the back button to ivBack and calls onInit.
 * IntentBuilder_ launches this screen, putting extras under the same keys that injectExtras_ reads
 * back. showError is rerouted onto the UI thread, and a class-keyed map serves as the bean store.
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

public final class MoralModelActivity_ extends MoralModelActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each key is written by IntentBuilder_ and read by injectExtras_; changing the string on only
     * one side leaves the matching field at its earlier value.
     */
    public static final String MODULE_ID_EXTRA = "moduleId";
    public static final String TITLE_EXTRA = "title";
    public static final String REQUEST_TYPE_EXTRA = "requestType";
    /**
     * Owned by this activity: listeners registered during init_ land here, and every
     * setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean store keyed by class; one instance per class, and a later putBean for the same class
     * replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier slot is swapped so that registerOnViewChangedListener in init_
        // attaches to this activity's notifier; the old one is put back right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extra fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating triggers notifyViewChanged and then onViewChanged, so mTvTitle and onInit's
        // work exist only after this line.
        setContentView(R.layout.activity_moral_model);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller asking for the wrong view type gets a ClassCastException at its
        // own assignment, and a missing id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static MoralModelActivity_.IntentBuilder_ intent(Context context) {
        return new MoralModelActivity_.IntentBuilder_(context);
    }

    public static MoralModelActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MoralModelActivity_.IntentBuilder_(fragment);
    }

    public static MoralModelActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MoralModelActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        View view_ = hasViews.internalFindViewById(R.id.iv_back);
        // Skips the click binding when the layout has no iv_back view.
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MoralModelActivity_.this.ivBack();
                }

            }
            );
        }
        // Called last so onInit sees mTvTitle and the back handler already bound.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys present in the bundle overwrite fields; an intent carrying just title leaves
        // moduleId and requestType at their previous values.
        if (extras_!= null) {
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = (extras_.getLong(MODULE_ID_EXTRA));
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = (extras_.getString(TITLE_EXTRA));
            }
            if (extras_.containsKey(REQUEST_TYPE_EXTRA)) {
                requestType = (extras_.getInt(REQUEST_TYPE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with no delay, so callers on background
        // threads may use it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MoralModelActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MoralModelActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, depending on which constructor built the builder;
         * startForResult checks them to pick the starter.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MoralModelActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its getActivity() becomes the builder's
            // context.
            super(fragment.getActivity(), MoralModelActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MoralModelActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Preference order: support fragment, then platform fragment, then an Activity
            // context, so the result returns to whichever component made the request; the support
            // path passes no launch options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MoralModelActivity_.IntentBuilder_ moduleId(long moduleId) {
            // extra returns this builder, so moduleId, title and requestType calls can be chained
            // before start.
            return super.extra(MODULE_ID_EXTRA, moduleId);
        }

        public MoralModelActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public MoralModelActivity_.IntentBuilder_ requestType(int requestType) {
            return super.extra(REQUEST_TYPE_EXTRA, requestType);
        }

    }

}
