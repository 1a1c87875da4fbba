/*
 * Subclass that injects intent extras, binds views and click handlers, and offers a builder for
 * launching the map screen. onCreate swaps in its own view notifier and reads preferences and
 * extras before the parent runs. setContentView then fires onViewChanged, which finds the title
 * button, map view and pin, wires the back and right-title clicks, and finally calls init.
 * IntentBuilder_ stores the five extras under the key constants and starts the activity from a
 * context, a framework fragment or a support fragment.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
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

public final class MapActivity_
    extends MapActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the IntentBuilder_ setters and injectExtras_; a missing key leaves the
     * parent's default.
     */
    public static final String IS_SHOW_LOCATION_EXTRA = "isShowLocation";
    public static final String LAT_LNG_EXTRA = "latLng";
    public static final String NEED_LOCATE_EXTRA = "needLocate";
    public static final String SHOW_CONFIRM_BTN_EXTRA = "showConfirmBtn";
    public static final String SHOW_POINT_EXTRA = "showPoint";
    /**
     * Collects the listeners registered during init_ and notifies them after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration in init_ goes to this instance's
        // notifier. It is restored afterwards so the static slot returns to its previous value.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras must be read before init runs, because init branches on showPoint, isShowLocation
        // and needLocate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and therefore init, with the flags already
        // injected.
        setContentView(R.layout.activity_map);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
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
        // Each setContentView variant notifies listeners, so views are rebound and init runs again
        // after any layout change.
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

    public static MapActivity_.IntentBuilder_ intent(Context context) {
        return new MapActivity_.IntentBuilder_(context);
    }

    public static MapActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MapActivity_.IntentBuilder_(supportFragment);
    }

    public static MapActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MapActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Views whose id is missing stay null, and their click listeners are skipped. init is called
     * last so the fields are bound before it reads them.
     */
    public void onViewChanged(HasViews hasViews) {
        mTvRight = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mMapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
        mPointView = ((ImageView) hasViews.internalFindViewById(R.id.iv_point));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapActivity_.this.ivBack();
                }
            });
        }
        if (mTvRight!= null) {
            mTvRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapActivity_.this.onClickView(view);
                }
            });
        }
        init();
    }

    /**
     * A missing bundle or key leaves the defaults: showPoint, showConfirmBtn and needLocate stay
     * true, isShowLocation stays false and latLng stays null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(LAT_LNG_EXTRA)) {
                latLng = ((LatLng) extras_.getParcelable(LAT_LNG_EXTRA));
            }
            if (extras_.containsKey(IS_SHOW_LOCATION_EXTRA)) {
                isShowLocation = extras_.getBoolean(IS_SHOW_LOCATION_EXTRA);
            }
            if (extras_.containsKey(SHOW_POINT_EXTRA)) {
                showPoint = extras_.getBoolean(SHOW_POINT_EXTRA);
            }
            if (extras_.containsKey(SHOW_CONFIRM_BTN_EXTRA)) {
                showConfirmBtn = extras_.getBoolean(SHOW_CONFIRM_BTN_EXTRA);
            }
            if (extras_.containsKey(NEED_LOCATE_EXTRA)) {
                needLocate = extras_.getBoolean(NEED_LOCATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MapActivity_.super.showError(throwable);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MapActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MapActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MapActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MapActivity_.class);
            fragment_ = fragment;
        }

        /**
         * The support fragment takes precedence, then the framework fragment, so the result goes
         * back to the fragment. Otherwise an Activity context starts for a result, and any other
         * context starts the activity plainly with no result delivered.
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
            return new PostActivityStarter(context);
        }

        /**
         * Each setter adds one extra under its key constant and returns the builder for chaining.
         */
        public MapActivity_.IntentBuilder_ latLng(LatLng latLng) {
            return super.extra(LAT_LNG_EXTRA, latLng);
        }

        public MapActivity_.IntentBuilder_ isShowLocation(boolean isShowLocation) {
            return super.extra(IS_SHOW_LOCATION_EXTRA, isShowLocation);
        }

        public MapActivity_.IntentBuilder_ showPoint(boolean showPoint) {
            return super.extra(SHOW_POINT_EXTRA, showPoint);
        }

        public MapActivity_.IntentBuilder_ showConfirmBtn(boolean showConfirmBtn) {
            return super.extra(SHOW_CONFIRM_BTN_EXTRA, showConfirmBtn);
        }

        public MapActivity_.IntentBuilder_ needLocate(boolean needLocate) {
            return super.extra(NEED_LOCATE_EXTRA, needLocate);
        }

    }

}
