/*
 * Subclass of AlarmMapActivity that fills in the parent's state: it reads launch extras into
 * fields, creates the login preferences, binds layout views and click handlers, and offers a
 * fluent builder for starting the screen. In onCreate, extras and preferences are set before the
 * parent's onCreate runs, and the layout is set only afterwards. Setting any content view fires
 * onViewChanged, which looks up the views, attaches listeners and finally calls the parent's
 * init(). The static intent(...) methods return an IntentBuilder_ whose setters write the same
 * five extra keys that injectExtras_ reads. A small map keyed by class serves as the bean store.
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

public final class AlarmMapActivity_
        extends AlarmMapActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; listeners registered while it is the current notifier are
     * told each time a content view is set here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class; a later putBean for the same class replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_; renaming one side
     * alone makes that extra silently ignored.
     */
    public static final String LAT_LNG_EXTRA = "latLng";
    public static final String SHOW_POINT_EXTRA = "showPoint";
    public static final String ALARM_TYPE_EXTRA = "alarmType";
    public static final String SHOW_CONFIRM_BTN_EXTRA = "showConfirmBtn";
    public static final String NEED_LOCATE_EXTRA = "needLocate";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current, so registerOnViewChangedListener in init_
        // attaches to it; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extra fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, which binds the view fields and
        // calls init(); until this line those fields are null.
        setContentView(R.layout.activity_alarm_map);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the content is set, so the lookups in onViewChanged
        // find the new views.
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

    public static AlarmMapActivity_.IntentBuilder_ intent(Context context) {
        return new AlarmMapActivity_.IntentBuilder_(context);
    }

    public static AlarmMapActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AlarmMapActivity_.IntentBuilder_(supportFragment);
    }

    public static AlarmMapActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AlarmMapActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave the field null; the casts below assume each id names a
        // view of the stated type.
        mRootView = hasViews.internalFindViewById(R.id.root);
        mTitleView = hasViews.internalFindViewById(R.id.title_layout);
        mTvRight = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mCvAddress = ((CardView) hasViews.internalFindViewById(R.id.cv_address));
        mMapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
        mPointView = ((ImageView) hasViews.internalFindViewById(R.id.iv_point));
        mTvPoi = ((TextView) hasViews.internalFindViewById(R.id.tv_poi));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mIvAlarm = ((ImageView) hasViews.internalFindViewById(R.id.iv_alarm));
        mTvTip = ((TextView) hasViews.internalFindViewById(R.id.tv_tip));
        mNoteView = hasViews.internalFindViewById(R.id.ll_note);
        tv_loc = ((TextView) hasViews.internalFindViewById(R.id.tv_loc));
        tv_mic = ((TextView) hasViews.internalFindViewById(R.id.tv_mic));
        tv_camera = ((TextView) hasViews.internalFindViewById(R.id.tv_camera));
        {
            // Each listener is attached only when its view exists, so a layout lacking an id just
            // skips that handler.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmMapActivity_.this.ivBack();
                    }
                });
            }
        }
        {
            // Both mTvRight (tv_right_title) and tv_cancel route to onClickView, which gets the
            // clicked view and can tell them apart by its id.
            View view = hasViews.internalFindViewById(R.id.tv_cancel);
            if (mTvRight != null) {
                mTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmMapActivity_.this.onClickView(view);
                    }
                });
            }
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmMapActivity_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_confirm);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmMapActivity_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_re_locate);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmMapActivity_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.v_explain);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmMapActivity_.this.onClickView(view);
                    }
                });
            }
        }
        // Called after every field and listener is in place, so init() can use any bound view.
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic return type lets callers assign the result without their own cast; the cast
        // here is unchecked.
        return ((T) findViewById(id));
    }

    private void injectExtras_() {
        // With no extras bundle nothing changes; with a bundle, only keys present overwrite, so an
        // intent carrying just alarmType leaves latLng at its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(LAT_LNG_EXTRA)) {
                // Reads back the Parcelable written by IntentBuilder_.latLng.
                latLng = ((LatLng) extras_.getParcelable(LAT_LNG_EXTRA));
            }
            if (extras_.containsKey(SHOW_POINT_EXTRA)) {
                showPoint = (extras_.getBoolean(SHOW_POINT_EXTRA));
            }
            if (extras_.containsKey(ALARM_TYPE_EXTRA)) {
                alarmType = (extras_.getInt(ALARM_TYPE_EXTRA));
            }
            if (extras_.containsKey(SHOW_CONFIRM_BTN_EXTRA)) {
                showConfirmBtn = (extras_.getBoolean(SHOW_CONFIRM_BTN_EXTRA));
            }
            if (extras_.containsKey(NEED_LOCATE_EXTRA)) {
                needLocate = (extras_.getBoolean(NEED_LOCATE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent so the fields follow setIntent; keys absent from it
        // keep their old values.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the parent's showError to UiThreadExecutor with zero delay and an empty id, so
        // callers on any thread get the error shown on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AlarmMapActivity_.super.showError(e);
            }
        }, 0L);

    }

    /**
     * Fluent builder; each setter stores one extra in the intent and returns the builder for
     * chaining.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<AlarmMapActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmMapActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AlarmMapActivity_.class);
            // Keeping the fragment makes startForResult launch through it, so the result returns
            // to that fragment.
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AlarmMapActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in order: support fragment, then framework fragment, then an
            // Activity context; the support-fragment path passes no options, so lastOptions is not
            // used there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain Context cannot receive a result, so here the activity starts without
                    // the request code.
                    context.startActivity(intent, lastOptions);
                }
            }
            // The returned starter wraps the launching context for calls made after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Writes under LAT_LNG_EXTRA, which injectExtras_ reads with getParcelable.
         */
        public AlarmMapActivity_.IntentBuilder_ latLng(LatLng latLng) {
            return super.extra(LAT_LNG_EXTRA, latLng);
        }

        public AlarmMapActivity_.IntentBuilder_ showPoint(boolean showPoint) {
            return super.extra(SHOW_POINT_EXTRA, showPoint);
        }

        public AlarmMapActivity_.IntentBuilder_ alarmType(int alarmType) {
            // Stored as an int; when the key is absent, injectExtras_ leaves alarmType unchanged.
            return super.extra(ALARM_TYPE_EXTRA, alarmType);
        }

        public AlarmMapActivity_.IntentBuilder_ showConfirmBtn(boolean showConfirmBtn) {
            return super.extra(SHOW_CONFIRM_BTN_EXTRA, showConfirmBtn);
        }

        public AlarmMapActivity_.IntentBuilder_ needLocate(boolean needLocate) {
            return super.extra(NEED_LOCATE_EXTRA, needLocate);
        }

    }

}
