/*
 * Hosts a screen of LiveCollectionActivity that fills the parent's preference, intent-extra and
 * view fields with AndroidAnnotations. onCreate installs this instance's notifier, then runs init_
 * (preferences, listener registration, extra injection), and only then the parent's onCreate. Each
 * setContentView override fires onViewChanged, which looks up views and attaches click handlers.
 * The nested IntentBuilder_ builds the launching intent with an optional city id. It starts the
 * intent from a context, a platform fragment or a support fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveCollectionActivity_ extends LiveCollectionActivity implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key for the city id int: the builder's cityId() writes it and injectExtras_ reads it back,
     * so both sides must use this same key.
     */
    public final static String CITY_ID_EXTRA = "cityId";
    /**
     * Owned by this instance; onCreate makes it the current notifier so that
     * registerOnViewChangedListener in init_ attaches this activity to it, and every
     * setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backs getBean and putBean; keyed by class, so putting a second bean of the same class
     * replaces the first.
     */
    private final Map<Class<?> ,Object> beans_ = new HashMap();

    /**
     * The order matters: swapping the notifier first lets init_ register with it, and init_ runs
     * before super.onCreate so myPrefs and cityId are set and view binding is armed when the
     * parent's onCreate runs. The previous notifier is restored afterwards so later registrations
     * elsewhere are not routed here.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: a mismatched T fails only where the result is assigned, and an id absent
     * from the layout yields null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * The parent inflates the layout first; the notify then calls onViewChanged, so the bound
     * fields stay null until some setContentView overload has run.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LiveCollectionActivity_ .IntentBuilder_ intent(Context context) {
        return new LiveCollectionActivity_ .IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never put.
     */
    public<T >T getBean(Class<T> beanClazz) {
        return ((T) beans_ .get(beanClazz));
    }

    public<T >void putBean(Class<T> beanClazz, T bean) {
        beans_ .put(beanClazz, bean);
    }

    /**
     * Binds the parent's view fields from the current layout; each null check leaves out the
     * listener when that id is not in the layout.
     */
    public void onViewChanged(HasViews hasViews) {
        FB_pt = ((PullToRefreshScrollView) hasViews.internalFindViewById(R.id.FB_pt));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        tv_ok = ((TextView) hasViews.internalFindViewById(R.id.tv_ok));
        View vIvBack = hasViews.internalFindViewById(R.id.iv_back);
        View vLlCollection = hasViews.internalFindViewById(R.id.ll_Collection);
        if (vIvBack!= null) {
            vIvBack.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }
            }
            );
            vIvBack.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }
            }
            );
        }
        if (tv_ok!= null) {
            tv_ok.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }
            }
            );
        }
        if (vLlCollection!= null) {
            vLlCollection.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }
            }
            );
        }
    }

    /**
     * cityId changes only when extras exist and contain the key; otherwise it keeps its previous
     * value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CITY_ID_EXTRA)) {
                cityId = extras_.getInt(CITY_ID_EXTRA);
            }
        }
    }

    /**
     * Re-running injection lets a replacement intent update cityId; an intent without the key
     * leaves the old value in place.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the parent's showError to the UI thread with no delay, so callers on any thread can
     * report errors.
     */
    public void showError(final Throwable throwable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LiveCollectionActivity_ .super.showError(throwable);
            }
        }
        , 0);
    }

    /**
     * Keeps the launching fragment, if any, so startForResult can deliver the result to that
     * fragment rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LiveCollectionActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), LiveCollectionActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LiveCollectionActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * A plain Context falls back to startActivity, which ignores requestCode and returns no
         * result. The support-fragment path does not pass lastOptions.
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
         * Stored under CITY_ID_EXTRA, where injectExtras_ reads it back as an int.
         */
        public LiveCollectionActivity_ .IntentBuilder_ cityId(int cityId) {
            return super.extra(CITY_ID_EXTRA, cityId);
        }

    }

}
