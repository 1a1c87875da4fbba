/*
 * Subclass of LocationGetActivity that fills its fields from intent extras, binds its views and
 * click handlers, and offers a fluent builder for launching it. onCreate makes this instance's
 * view-change notifier current, then creates myPrefs, registers the activity as a listener and
 * reads the extras. It then runs the parent's onCreate, restores the previous notifier and sets
 * the layout. Setting the layout fires onViewChanged, which looks up the views, attaches listeners
 * and calls init() last, so init sees both the extras and the bound views. The builder writes
 * extras under the same keys that injectExtras_ reads back.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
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

public final class LocationGetActivity_
    extends LocationGetActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them; only
     * these constants keep the two sides in step.
     */
    public final static String LAT_LNG_EXTRA = "latLng";
    public final static String ID_EXTRA = "id";
    public final static String SHOW_POINT_EXTRA = "showPoint";
    public final static String ALARM_TYPE_EXTRA = "alarmType";
    public final static String SHOW_CONFIRM_BTN_EXTRA = "showConfirmBtn";
    public final static String NEED_LOCATE_EXTRA = "needLocate";
    public final static String IS_ONLY_GET_LOCATION_EXTRA = "isOnlyGetLocation";
    /**
     * Notifier owned by this instance; a listener registered while it is the current notifier
     * lands here, and each setContentView overload calls it directly.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store for BeanHolder, holding one object per class key; a second put for
     * the same class replaces the first, and a missing class gives null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so swapping this one in
        // first is what makes onViewChanged fire for this activity; the old notifier is kept so it
        // can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so myPrefs and the extra-backed fields are already
        // set when the parent code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView; the listener already sits in onViewChangedNotifier_,
        // which the overrides call directly, so binding still happens.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which binds the views and then calls init().
        setContentView(R.layout.activity_alarm_location_supplement);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast where the caller's target type decides T, so a wrong type only fails as a
        // ClassCastException where the result is used; an absent id returns null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Created before super.onCreate so the parent can read login preferences during its own
        // onCreate.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the layout is attached, so lookups in onViewChanged find
        // the new views; calling any overload again rebinds every field and listener and runs
        // init() again.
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

    public static LocationGetActivity_.IntentBuilder_ intent(Context context) {
        return new LocationGetActivity_.IntentBuilder_(context);
    }

    public static LocationGetActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LocationGetActivity_.IntentBuilder_(fragment);
    }

    public static LocationGetActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LocationGetActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T>
    T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored for this class; null if nothing was put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>
    void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        //get all contents
        mRootView = hasViews.internalFindViewById(R.id.root);
        mTitleView = hasViews.internalFindViewById(R.id.title_layout);
        // These casts throw ClassCastException if the layout declares the ids with another view
        // type; an id missing from the layout leaves its field null.
        mTvRight = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mCvAddress = ((CardView) hasViews.internalFindViewById(R.id.cv_address));
        mMapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
        mPointView = ((ImageView) hasViews.internalFindViewById(R.id.iv_point));
        mTvPoi = ((TextView) hasViews.internalFindViewById(R.id.tv_poi));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        // Click-only views are kept in locals; each gets a listener only if present, so a layout
        // without one of these ids simply lacks that handler.
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        View view_refresh = hasViews.internalFindViewById(R.id.iv_re_locate);
        View view_explain = hasViews.internalFindViewById(R.id.v_explain);
        //register onclick for contents
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    // Back has its own handler; every other clickable view below shares
                    // onClickView, which must tell them apart by the view it is passed.
                    ivBack();
                }

            });
        }
        if (mTvRight!= null) {
            mTvRight.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (view_confirm!= null) {
            view_confirm.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (view_refresh!= null) {
            view_refresh.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (view_explain!= null) {
            view_explain.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        // Called last so init() can rely on every field above and on the listeners already being
        // attached.
        init();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras, and then every field keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras(); //get intent data
        if (extras_!= null) {
            // Each key is read only if present, so an absent extra leaves the field's previous
            // value; for example, an intent carrying only needLocate=true changes just needLocate.
            if (extras_.containsKey(LAT_LNG_EXTRA)) {
                latLng = ((LatLng) extras_.getParcelable(LAT_LNG_EXTRA));
            }
            if (extras_.containsKey(ID_EXTRA)) {
                // Read as a primitive long; Bundle.getLong gives 0 if the key holds a value of
                // another type.
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(SHOW_POINT_EXTRA)) {
                showPoint = extras_.getBoolean(SHOW_POINT_EXTRA);
            }
            if (extras_.containsKey(ALARM_TYPE_EXTRA)) {
                alarmType = extras_.getInt(ALARM_TYPE_EXTRA);
            }
            if (extras_.containsKey(SHOW_CONFIRM_BTN_EXTRA)) {
                showConfirmBtn = extras_.getBoolean(SHOW_CONFIRM_BTN_EXTRA);
            }
            if (extras_.containsKey(NEED_LOCATE_EXTRA)) {
                needLocate = extras_.getBoolean(NEED_LOCATE_EXTRA);
            }
            if (extras_.containsKey(IS_ONLY_GET_LOCATION_EXTRA)) {
                isOnlyGetLocation = extras_.getBoolean(IS_ONLY_GET_LOCATION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; the views are not rebound and
        // init() is not rerun here.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the call to the UI thread with an empty task id and zero delay, so showError may
        // be called from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches LocationGetActivity's showError rather than
                // this override, so it does not loop back into runTask.
                LocationGetActivity_ .super.showError(e);
            }

        }
        , 0L);
    }

    /**
     * Fluent builder in which each setter stores one extra and returns the builder, while
     * startForResult chooses who launches the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LocationGetActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor; when both are null, the launch
         * goes through the context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LocationGetActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), LocationGetActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LocationGetActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context,
            // so the result returns to whoever asked; the support-fragment call takes no options,
            // so lastOptions is not passed on that path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up calls on the same context.
            return new PostActivityStarter(context);
        }

        public LocationGetActivity_.IntentBuilder_ latLng(LatLng latLng) {
            // Stored as a Parcelable, matching the getParcelable read in injectExtras_.
            return super.extra(LAT_LNG_EXTRA, latLng);
        }

        public LocationGetActivity_.IntentBuilder_ id(long id) {
            // Stored as a primitive long, matching extras_.getLong on the reading side.
            return super.extra(ID_EXTRA, id);
        }

        public LocationGetActivity_.IntentBuilder_ showPoint(boolean showPoint) {
            return super.extra(SHOW_POINT_EXTRA, showPoint);
        }

        public LocationGetActivity_.IntentBuilder_ alarmType(int alarmType) {
            return super.extra(ALARM_TYPE_EXTRA, alarmType);
        }

        public LocationGetActivity_.IntentBuilder_ showConfirmBtn(boolean showConfirmBtn) {
            return super.extra(SHOW_CONFIRM_BTN_EXTRA, showConfirmBtn);
        }

        public LocationGetActivity_.IntentBuilder_ needLocate(boolean needLocate) {
            return super.extra(NEED_LOCATE_EXTRA, needLocate);
        }

        public LocationGetActivity_.IntentBuilder_ isOnlyGetLocation(boolean isOnlyGetLocation) {
            return super.extra(IS_ONLY_GET_LOCATION_EXTRA, isOnlyGetLocation);
        }

    }

}
