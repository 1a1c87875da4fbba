/*
 * Subclass of SelectCityActivity that supplies what the parent expects before its onCreate runs:
 * the preferences object, the "city" and "locatedCity" extras, and the view fields with their
 * click listeners. Setting the layout triggers onViewChanged through a notifier that is active
 * only during onCreate, so views are found right after setContentView. Callers start the screen
 * through IntentBuilder_, which stores the two extras and chooses fragment or activity to receive
 * the result.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CityBean;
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

public final class SelectCityActivity_ extends SelectCityActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys; "city" is also the key under which the chosen CityBean is returned.
     */
    public static final String LOCATED_CITY_EXTRA = "locatedCity";

    public static final String CITY_EXTRA = "city";
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Per-activity object store used by getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * init_ runs before super.onCreate so the parent already sees myPrefs, city and locatedCity.
     * The notifier is swapped in for the call so the parent's setContentView reaches
     * onViewChanged, then the previous notifier is restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: the caller's declared type must match the view at that id or a
     * ClassCastException follows where it is used.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload fires the notifier after the layout is set, which rebinds every
     * view field.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Binds the view fields the parent uses; a listener is attached only when its view exists in
     * the layout. tv_cancel and tv_loc_city both route to onViewClick, which tells them apart by
     * id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        lv_scity = hasViews.internalFindViewById(R.id.lv_scity);
        et_search = hasViews.internalFindViewById(R.id.et_search);
        ll_recentArea = hasViews.internalFindViewById(R.id.ll_recentArea);
        ll_recentCity = hasViews.internalFindViewById(R.id.ll_recentCity);
        mTvCity = hasViews.internalFindViewById(R.id.tv_loc_city);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivBack();
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v);
                }
            });
        }
        if (mTvCity != null) {
            mTvCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v);
                }
            });
        }
    }

    /**
     * Copies extras only when their keys are present, so absent keys leave city and locatedCity
     * unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CITY_EXTRA)) {
                city = extras_.getString(CITY_EXTRA);
            }
            if (extras_.containsKey(LOCATED_CITY_EXTRA)) {
                locatedCity = ((CityBean) extras_.getSerializable(LOCATED_CITY_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras whenever a new intent replaces the current one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the parent's showError onto the UI thread with zero delay, so callers may report
     * errors from any thread.
     */
    @Override
    public void showError(final Throwable object) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SelectCityActivity_.super.showError(object);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectCityActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SelectCityActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelectCityActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the framework fragment, then an Activity
         * context; a non-Activity context starts the screen plainly and no result is delivered.
         * The support-fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);

                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ city(String city) {
            return super.extra("city", city);
        }

        public IntentBuilder_ locatedCity(CityBean locatedCity) {
            return super.extra("locatedCity", locatedCity);
        }
    }
}
