/*
 * Wires the Epc1CreateActivity screen to its layout, extras and click handlers, using the
 * AndroidAnnotations runtime helpers. onCreate loads preferences and intent extras before the
 * parent's onCreate runs, then sets the layout. Setting the layout fires onViewChanged, which
 * binds every view field, attaches click listeners and finally calls onInit. IntentBuilder_ is the
 * matching way to start the screen: it writes the same "type", "imageList" and "epcBean" keys that
 * injectExtras_ reads back. Because onInit runs only from onViewChanged, it always sees bound
 * views and already-injected extras.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.epc.bean.EpcBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that holds the view-binding and extra-injection plumbing, so Epc1CreateActivity only
 * declares the fields and handlers. It must be the class that is actually launched, since the
 * parent never fills its own fields.
 */
public final class Epc1CreateActivity_ extends Epc1CreateActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The values of these three keys equal the literals used in injectExtras_ and IntentBuilder_,
     * so callers can build a compatible Intent by hand with them.
     */
    public static final String EPC_BEAN_EXTRA = "epcBean";
    public static final String IMAGE_LIST_EXTRA = "imageList";
    public static final String TYPE_EXTRA = "type";
    /**
     * Receives the registration made in init_ and is told about layout changes by each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean lookup keyed by class, filled through putBean and read through getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * Order matters. The notifier is swapped in first so the listener registered in init_ lands on
     * this activity's notifier. init_ runs before super.onCreate, so the parent already has prefs
     * and extras. The layout is set last, after the previous notifier is restored.
     */
    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Loads myPrefs and the extras before the parent's onCreate can use them.
        init_(bundle);
        super.onCreate(bundle);
        // Puts back whatever notifier was current, so a registration made later elsewhere does not
        // reach this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call reaches the overridden setContentView below, which triggers onViewChanged and
        // with it onInit.
        setContentView(com.renrevia.app.folk.common.R.layout.activity_epc1_create);
    }

    /**
     * The unchecked cast is checked only at the assignment in onViewChanged: an id whose view is
     * of another type throws ClassCastException there. A missing id returns null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Called once per onCreate. registerOnViewChangedListener adds this activity to whichever
     * notifier is current, which onCreate has just set to onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload runs the real layout change first, so the views exist when onViewChanged looks
     * them up. Any later setContentView rebinds the fields and calls onInit again.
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

    /**
     * Entry points for starting this screen: pass the calling Context, or a fragment so that a
     * result comes back to that fragment.
     */
    public static Epc1CreateActivity_.IntentBuilder_ intent(Context context) {
        return new Epc1CreateActivity_.IntentBuilder_(context);
    }

    public static Epc1CreateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new Epc1CreateActivity_.IntentBuilder_(fragment);
    }

    public static Epc1CreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new Epc1CreateActivity_.IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean was put for the class. The cast is unchecked, but putBean's
     * signature keeps each value matched to its key class.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClazz) {
        return ((T) beans_.get(beanClazz));
    }

    public <T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    /**
     * Runs after each setContentView. A field whose id is absent from the current layout is set to
     * null rather than kept.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.gv_image));
        mTvCount = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_count));
        mContentEdit = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_content));
        et_name = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_name));
        et_phone = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_phone));
        et_age = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_age));
        et_address = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_address));
        et_idcard = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_idcard));
        et_country = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_country));
        et_transport = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_transport));
        et_country_from = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_country_from));
        et_trans_area = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_trans_area));
        et_entry_city = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_entry_city));
        et_transport_to_yi = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_transport_to_yi));
        et_address_isolation = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_address_isolation));
        et_household = ((EditText) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.et_household));
        tv_sex = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_sex));
        tv_health = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_health));
        tv_area = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_area));
        tv_hukou = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_hukou));
        tv_isolation = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_isolation));
        tv_start_time = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_start_time));
        tv_entry_time = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_entry_time));
        tv_arrived_time_to_yi = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_arrived_time_to_yi));
        tv_start_time_isolation = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_start_time_isolation));
        tv_isolation_type = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_isolation_type));
        tv_end_time_isolation = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_end_time_isolation));
        iv_image = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_image));
        mTvPublish = ((TextView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_publish));
        // These containers are only clicked and never stored, so they stay local.
        View view_iv_back = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_back);
        View view_ll_sex = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_sex);
        View view_ll_charge = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_charge);
        View view_ll_level = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_level);
        View view_ll_health = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_health);
        View view_ll_area = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_area);
        View view_ll_start_time = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_start_time);
        View view_ll_isolation_type = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_isolation_type);
        View view_ll_entry_time = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_entry_time);
        View view_ll_isolation = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_isolation);
        View view_ll_hukou = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_hukou);
        View view_ll_arrived_time_to_yi = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.ll_arrived_time_to_yi);
        View view_start_time_layout = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.start_time_layout);
        View view_end_time_layout = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.end_time_layout);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids simply loses that click.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.ivBack();
                }

            }
            );
            // A view holds a single click listener, so this one replaces the listener set just
            // above. A back click therefore runs ivBack and then onClickView with the back view.
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.ivBack();
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // iv_image, like mTvPublish below, is a bound field, so it is tested directly rather than
        // through a local.
        if (iv_image != null) {
            iv_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_sex != null) {
            view_ll_sex.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_charge != null) {
            view_ll_charge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_level != null) {
            view_ll_level.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_health != null) {
            view_ll_health.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_area != null) {
            view_ll_area.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvPublish != null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_start_time != null) {
            view_ll_start_time.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_isolation_type != null) {
            view_ll_isolation_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_entry_time != null) {
            view_ll_entry_time.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_isolation != null) {
            view_ll_isolation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_hukou != null) {
            view_ll_hukou.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_arrived_time_to_yi != null) {
            view_ll_arrived_time_to_yi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_start_time_layout != null) {
            view_start_time_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_end_time_layout != null) {
            view_end_time_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Epc1CreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last, after every field and listener is in place.
        onInit();
    }

    /**
     * A missing key leaves its field at its current value. The first launch keeps the field
     * initializer, and a later setIntent keeps the value from the earlier intent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("type")) {
                // getInt needs an int extra. A value of another type under "type" falls back to 0.
                type = extras_.getInt("type");
            }
            if (extras_.containsKey("imageList")) {
                // The list must have been put as a Parcelable list, which the imageList builder
                // method does.
                imageList = extras_.getParcelableArrayList("imageList");
            }
            if (extras_.containsKey("epcBean")) {
                // Read as a Serializable and cast, so EpcBean must be Serializable, as the epcBean
                // builder method's extra call requires.
                epcBean = ((EpcBean) extras_.getSerializable("epcBean"));
            }
        }
    }

    /**
     * Re-reads the extras whenever the intent is replaced, so type, imageList and epcBean follow
     * the newest intent for any key it carries.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Lets background code report an error: the parent's showError is handed to the UI thread
     * through UiThreadExecutor with no delay.
     */
    public void showError(final Throwable e) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                Epc1CreateActivity_.super.showError(e);
            }

        }
        , 0);
    }

    /**
     * Builds and fires the launch Intent. Extras are added by the typed setters, and the start
     * call picks a fragment, an Activity or a plain Context as the caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<Epc1CreateActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, by the matching constructor. The Context constructor leaves
         * both null.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Epc1CreateActivity_.class);
        }

        /**
         * The fragment must be attached when this runs, since getActivity supplies the Context for
         * the Intent.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), Epc1CreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Epc1CreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the callers in a fixed order: support fragment, then framework fragment, then an
         * Activity context. The support-fragment branch does not pass lastOptions on.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity can receive a result, so requestCode reaches
                    // onActivityResult only through these branches.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot deliver a result, so requestCode is dropped and
                        // the screen is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned object is built from the Context only, whichever branch started the
            // activity.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under "type", which injectExtras_ reads back with getInt. For example, type(2)
         * makes the field type equal 2 in the new activity.
         */
        public Epc1CreateActivity_.IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

        /**
         * Stored under "imageList". injectExtras_ reads it back with getParcelableArrayList, so
         * the list must go in as Parcelable elements.
         */
        public Epc1CreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra("imageList", imageList);
        }

        /**
         * Stored under "epcBean" and cast back to EpcBean in injectExtras_. A value put under this
         * key by other code must be an EpcBean, or the cast throws.
         */
        public Epc1CreateActivity_.IntentBuilder_ epcBean(EpcBean epcBean) {
            return super.extra("epcBean", epcBean);
        }

    }

}
