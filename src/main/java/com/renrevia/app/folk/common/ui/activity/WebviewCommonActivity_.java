/*
 * Extends WebviewCommonActivity with view binding, click wiring, injection of nine launch extras
 * and a typed launcher. onCreate makes this instance's notifier current and runs init_, which
 * builds the preferences object, registers for view changes and copies extras into fields.
 * onCreate then calls the parent's onCreate and restores the previous notifier. When a content
 * view is set, the notifier calls onViewChanged. onViewChanged binds the title-bar views, sends
 * back clicks to ivBack and right-side clicks to onClickView, then calls onInit. The builder
 * writes the same keys injectExtras_ reads, so every field here can be set from the launching
 * side.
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
import android.widget.RelativeLayout;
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

public final class WebviewCommonActivity_ extends WebviewCommonActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier made current in onCreate so that init_ registers this activity on it;
     * the setContentView overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store for getBean and putBean keyed by Class: one value per class, later puts replace
     * earlier ones, and absent classes give null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: swap, init_, parent onCreate, restore. Registering before the swap would
        // not reach this activity's notifier, and onViewChanged would not run for this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and myPrefs are in place before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked generic cast; a type mismatch shows up as a ClassCastException where the result is
     * assigned, not inside this method.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Listeners are notified after the parent installs the layout, so lookups in onViewChanged
     * find the new views; each further call rebinds the fields and runs onInit again.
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

    public static WebviewCommonActivity_.IntentBuilder_ intent(Context context) {
        return new WebviewCommonActivity_.IntentBuilder_(context);
    }

    public static WebviewCommonActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebviewCommonActivity_.IntentBuilder_(fragment);
    }

    public static WebviewCommonActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WebviewCommonActivity_.IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Fields for ids absent from the layout stay null, and the null checks skip their handlers.
     * iv_back is both kept as a field and wired to ivBack, while the three right-title views are
     * needed only for wiring and so stay local.
     */
    public void onViewChanged(HasViews hasViews) {
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        iv_right1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_close = ((ImageView) hasViews.internalFindViewById(R.id.iv_close));
        mTitleLayout = hasViews.internalFindViewById(R.id.title_layout);
        empty = hasViews.internalFindViewById(R.id.empty);
        ll_title_common = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_title_common));
        final View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        final View view_iv_left_of_right_title = hasViews.internalFindViewById(R.id.iv_left_of_right_title);
        final View view_tv_right_title3 = hasViews.internalFindViewById(R.id.tv_right_title3);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        // All right-side controls share onClickView, which receives the clicked view.
        if (iv_right1!= null) {
            iv_right1.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_left_of_right_title!= null) {
            view_iv_left_of_right_title.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_right_title3!= null) {
            view_tv_right_title3.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last so onInit sees every field bound above.
        onInit();
    }

    /**
     * Each field changes only when its key is present, so unset extras keep their existing values.
     * Bundle getters return defaults for a key holding another type: a String stored under
     * ID_EXTRA gives id 0, and an int under BACK_CLOSE_EXTRA gives false.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = (extras_.getString(URL_EXTRA));
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = (extras_.getLong(ID_EXTRA));
            }
            if (extras_.containsKey(IS_FIRST_ENTER_APPLIED_EXTRA)) {
                isFirstEnterApplied = (extras_.getBoolean(IS_FIRST_ENTER_APPLIED_EXTRA));
            }
            if (extras_.containsKey(FROM_WORK_STATION_EXTRA)) {
                fromWorkStation = (extras_.getBoolean(FROM_WORK_STATION_EXTRA));
            }
            if (extras_.containsKey(WITHOUT_TITLE_EXTRA)) {
                withoutTitle = (extras_.getBoolean(WITHOUT_TITLE_EXTRA));
            }
            if (extras_.containsKey(BACK_CLOSE_EXTRA)) {
                backClose = (extras_.getBoolean(BACK_CLOSE_EXTRA));
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = (extras_.getString(TITLE_EXTRA));
            }
            if (extras_.containsKey(SUB_TITLE_EXTRA)) {
                sub_title = (extras_.getString(SUB_TITLE_EXTRA));
            }
            if (extras_.containsKey(SUB_URL_EXTRA)) {
                sub_url = (extras_.getString(SUB_URL_EXTRA));
            }
        }
    }

    /**
     * Keeps the nine extra-backed fields in step with a replacement intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the parent's showError to the main thread through UiThreadExecutor with zero delay,
     * letting background work report errors.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebviewCommonActivity_.super.showError(t);
            }
        }, 0);
    }

    /**
     * Keys shared with the builder setters; a value arrives only when both sides use the same
     * string.
     */
    public final static String URL_EXTRA = "url";
    public final static String ID_EXTRA = "id";
    public final static String IS_FIRST_ENTER_APPLIED_EXTRA = "isFirstEnterApplied";
    public final static String FROM_WORK_STATION_EXTRA = "fromWorkStation";
    public final static String WITHOUT_TITLE_EXTRA = "withoutTitle";
    public final static String BACK_CLOSE_EXTRA = "backClose";
    public final static String TITLE_EXTRA = "title";
    public final static String SUB_TITLE_EXTRA = "sub_title";
    public final static String SUB_URL_EXTRA = "sub_url";

    /**
     * Chained launcher: pick a factory by caller type, add extras, then call start or
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebviewCommonActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebviewCommonActivity_.class);
        }

        /**
         * Takes its context from the fragment's host activity, so the fragment must already be
         * attached, since getActivity returns null otherwise.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WebviewCommonActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebviewCommonActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses who receives the result: support fragment first, then platform fragment, then an
         * Activity context. A plain Context cannot receive results, so it only starts the activity
         * and the request code goes unused.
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
         * Setters return this builder. For example,
         * intent(ctx).url(u).backClose(true).withoutTitle(true).start() leaves url set to u and
         * backClose and withoutTitle true, while the other six fields keep their existing values.
         */
        public WebviewCommonActivity_ .IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public WebviewCommonActivity_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public WebviewCommonActivity_ .IntentBuilder_ isFirstEnterApplied(boolean isFirstEnterApplied) {
            return super.extra(IS_FIRST_ENTER_APPLIED_EXTRA, isFirstEnterApplied);
        }

        public WebviewCommonActivity_ .IntentBuilder_ fromWorkStation(boolean fromWorkStation) {
            return super.extra(FROM_WORK_STATION_EXTRA, fromWorkStation);
        }

        public WebviewCommonActivity_ .IntentBuilder_ withoutTitle(boolean withoutTitle) {
            return super.extra(WITHOUT_TITLE_EXTRA, withoutTitle);
        }

        public WebviewCommonActivity_ .IntentBuilder_ backClose(boolean backClose) {
            return super.extra(BACK_CLOSE_EXTRA, backClose);
        }

        public WebviewCommonActivity_ .IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public WebviewCommonActivity_ .IntentBuilder_ sub_title(String sub_title) {
            return super.extra(SUB_TITLE_EXTRA, sub_title);
        }

        public WebviewCommonActivity_ .IntentBuilder_ sub_url(String sub_url) {
            return super.extra(SUB_URL_EXTRA, sub_url);
        }

    }

}
