/*
 * Hosts a map screen whose fields are filled from launch extras and whose views and click handlers
 * are bound once a layout is set. onCreate registers this object with a private notifier, reads
 * the extras, and runs the parent setup. It then sets the layout, which fires onViewChanged to
 * look up views, attach listeners and call init(). The nested IntentBuilder_ writes extras under
 * the same key constants that injectExtras_ reads, so a caller's values arrive in the matching
 * fields. A class-keyed map supplies the BeanHolder lookups.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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

public final class AlarmLocationSupplementActivity_ extends AlarmLocationSupplementActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder setters and injectExtras_; renaming one in only one
     * place would leave the field at its default.
     */
    public static final String LAT_LNG_EXTRA = "latLng";
    public static final String ID_EXTRA = "id";
    public static final String SHOW_POINT_EXTRA = "showPoint";
    public static final String ALARM_TYPE_EXTRA = "alarmType";
    public static final String SHOW_CONFIRM_BTN_EXTRA = "showConfirmBtn";
    public static final String NEED_LOCATE_EXTRA = "needLocate";
    /**
     * Collects listeners registered during init_; each setContentView override notifies them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class key; a second putBean with the same class replaces the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call in init_ goes to whichever notifier is current, so this one is
        // swapped in first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and the extra-backed fields are already set
        // when the parent's setup code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which binds the views and then calls
        // init().
        setContentView(R.layout.activity_alarm_location_supplement);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException only
        // where the result is assigned.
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
        // Each overload notifies, so setting content again rebinds every view and runs init()
        // again.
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
     * A caller might chain, for example, intent(ctx).id(5L).showPoint(true).start(); the new
     * activity then reads policeId 5 and showPoint true.
     */
    public static AlarmLocationSupplementActivity_.IntentBuilder_ intent(android.content.Context context) {
        return new AlarmLocationSupplementActivity_.IntentBuilder_(context);
    }

    public static AlarmLocationSupplementActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new AlarmLocationSupplementActivity_.IntentBuilder_(supportFragment);
    }

    public static AlarmLocationSupplementActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new AlarmLocationSupplementActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings(value = "unchecked")
    public <T> T getBean(Class<T> rawClass) {
        // Returns null when nothing was put for this exact class.
        return ((T) beans_.get(rawClass));
    }

    @Override
    public <T> void putBean(Class<T> rawClass, T bean) {
        beans_.put(rawClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when a view is missing, so absent ids leave them null; only the
        // listener code below checks for null.
        mRootView = hasViews.internalFindViewById(R.id.root);
        mTitleView = hasViews.internalFindViewById(R.id.title_layout);
        mTvRight = (TextView) hasViews.internalFindViewById(R.id.tv_right_title);
        mCvAddress = (CardView) hasViews.internalFindViewById(R.id.cv_address);
        mMapView = (MapView) hasViews.internalFindViewById(R.id.mapView);
        mPointView = (ImageView) hasViews.internalFindViewById(R.id.iv_point);
        mTvPoi = (TextView) hasViews.internalFindViewById(R.id.tv_poi);
        mTvAddress = (TextView) hasViews.internalFindViewById(R.id.tv_address);
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        View view_relocate = hasViews.internalFindViewById(R.id.iv_re_locate);
        View view_explain = hasViews.internalFindViewById(R.id.v_explain);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        // The right-title, cancel, confirm, relocate and explain views all share onClickView,
        // which must tell them apart by the view passed in.
        if (mTvRight!= null) {
            mTvRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_confirm!= null) {
            view_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_relocate!= null) {
            view_relocate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_explain!= null) {
            view_explain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Called last so that every field and listener above is in place before init() uses them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, every field keeps its declared default.
        if (extras_!= null) {
            // Each field is written only when its key is present, so a missing key never
            // overwrites an earlier value with a type default.
            if (extras_.containsKey(LAT_LNG_EXTRA)) {
                latLng = ((LatLng) extras_.getParcelable(LAT_LNG_EXTRA));
            }
            if (extras_.containsKey(ID_EXTRA)) {
                policeId = extras_.getLong(ID_EXTRA);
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
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; keys missing from it leave the values taken from
        // the earlier intent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the call to the UI-thread executor with an empty id and zero delay, so the
        // parent's showError runs on the main thread whichever thread reported the error.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AlarmLocationSupplementActivity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlarmLocationSupplementActivity_.IntentBuilder_> {

        /**
         * At most one of these two is set, depending on which fragment constructor was used;
         * startForResult checks them in this order.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(android.content.Context context) {
            super(context, AlarmLocationSupplementActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), AlarmLocationSupplementActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AlarmLocationSupplementActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through a fragment sends the result to that fragment; otherwise it goes to
            // the calling activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so this path
                        // starts the screen plainly and does not use the request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ latLng(LatLng latLng) {
            // Each setter returns the builder so calls can be chained; the value goes under the
            // key injectExtras_ reads for the matching field.
            return super.extra(LAT_LNG_EXTRA, latLng);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ id(long id) {
            // Stored under "id" and read back into policeId.
            return super.extra(ID_EXTRA, id);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ showPoint(boolean showPoint) {
            return super.extra(SHOW_POINT_EXTRA, showPoint);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ alarmType(int alarmType) {
            return super.extra(ALARM_TYPE_EXTRA, alarmType);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ showConfirmBtn(boolean showConfirmBtn) {
            return super.extra(SHOW_CONFIRM_BTN_EXTRA, showConfirmBtn);
        }

        public AlarmLocationSupplementActivity_.IntentBuilder_ needLocate(boolean needLocate) {
            return super.extra(NEED_LOCATE_EXTRA, needLocate);
        }

    }

}
