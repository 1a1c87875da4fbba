/*
 * Extends WebViewX5Activity with extra injection, back-button wiring and a typed launcher that
 * carries a title and a URL. onCreate makes this instance's notifier current and runs init_, which
 * builds the preferences object, registers for view changes and reads the extras. onCreate then
 * calls the parent's onCreate and restores the previous notifier. Any setContentView call made
 * afterward fires the notifier, which wires the back view and then calls onInit. The builder's
 * title and url setters write the same keys that injectExtras_ reads.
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

public final class WebViewX5Activity_ extends WebViewX5Activity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_ so the registration there lands on this activity's notifier, and
        // restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fills myPrefs, title and url before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Views are bound, and onInit runs, only when a content view is set through one of these
     * overloads, each of which fires the notifier after the parent installs the layout.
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

    public static WebViewX5Activity_.IntentBuilder_ intent(Context context) {
        return new WebViewX5Activity_.IntentBuilder_(context);
    }

    public static WebViewX5Activity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebViewX5Activity_.IntentBuilder_(fragment);
    }

    public static WebViewX5Activity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WebViewX5Activity_.IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Only the back view is looked up; if the layout lacks it, no handler is attached. onInit runs
     * on every notification, including repeated setContentView calls.
     */
    public void onViewChanged(HasViews hasViews) {
        final View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        onInit();
    }

    /**
     * Absent keys leave title and url at their existing values, and a missing extras bundle
     * changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = (extras_.getString(TITLE_EXTRA));
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = (extras_.getString(URL_EXTRA));
            }
        }
    }

    /**
     * Re-reads title and url so they follow a replacement intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the parent's showError on the main thread through UiThreadExecutor, so callers on
     * worker threads can report errors.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewX5Activity_.super.showError(t);
            }
        }, 0);
    }

    public final static String TITLE_EXTRA = "title";
    public final static String URL_EXTRA = "url";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewX5Activity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewX5Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WebViewX5Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewX5Activity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch owner precedence: support fragment, then platform fragment, then an Activity
         * context, then a plain context, where the request code is unused and no result returns.
         */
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
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key read by injectExtras_ and returns the builder
         * for chaining; a null string is stored as null and read back as null.
         */
        public WebViewX5Activity_ .IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public WebViewX5Activity_ .IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

    }

}
