/*
 * Extends the feedback-entry activity with view binding, intent-extra injection, a bean map and
 * thread dispatch. onCreate installs this instance's notifier and runs init_, which sets the
 * prefs, registers the activity as listener and reads extras, before the parent's onCreate runs.
 * Each setContentView override then fires the notifier, which calls onViewChanged to look up views
 * and attach click handlers. showError is posted to the UI thread and submitFeedBack runs as a
 * background task, while the nested IntentBuilder_ builds the launching intent with an optional id
 * extra.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackAddActivity_
        extends FeedbackAddActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key of the launch extra read by injectExtras_; IntentBuilder_.id writes the same key as the
     * literal "id".
     */
    public final static String ID_EXTRA = "id";
    /**
     * Owned by this instance; init_ registers the activity on it while it is the current notifier,
     * so every later setContentView reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; putBean with a class already present replaces the old value, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object > beans_ = new HashMap<Class<?> , Object >();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this notifier as the current one and returns the old one, which
        // is restored after the parent's onCreate so that listeners registered later do not land
        // on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate, so myPrefs and itemId are set and a
        // setContentView call made inside the parent's onCreate already triggers view binding.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read here, ahead of the parent's onCreate, so itemId is available there.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout is in place at this point, so the notifier can bind fields; the other two
        // overloads follow the same order.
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
     * Entry points that return a builder; call start or startForResult on it to launch the
     * activity.
     */
    public static FeedbackAddActivity_.IntentBuilder_ intent(Context context) {
        return new FeedbackAddActivity_.IntentBuilder_(context);
    }

    public static FeedbackAddActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FeedbackAddActivity_.IntentBuilder_(supportFragment);
    }

    public static FeedbackAddActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FeedbackAddActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T > T getBean(Class<T> clazz) {
        // Unchecked cast; the caller must have stored a value of type T under clazz, or a
        // ClassCastException appears at the call site.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id, and that field then stays null;
        // click listeners below are attached only to views that were found.
        mRootView = hasViews.internalFindViewById(R.id.root);
        imageContainer = hasViews.internalFindViewById(R.id.imageContainer);
        mIvClose = ((ImageView) hasViews.internalFindViewById(R.id.iv_close));
        mImageGrid = ((CustomGridVeiw) hasViews.internalFindViewById(R.id.lv_feedAdd));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        et_title = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        et_phone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tv_titleNum = ((TextView) hasViews.internalFindViewById(R.id.tv_titleNum));
        tv_contentNum = ((TextView) hasViews.internalFindViewById(R.id.tv_contentNum));
        mGvAudios = ((GridView) hasViews.internalFindViewById(R.id.gv_audios));
        cb_location = ((CheckBox) hasViews.internalFindViewById(R.id.cb_location));
        mLlLocationChecker = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_location));
        mLlAnno = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_anno));
        mSubmitView = hasViews.internalFindViewById(R.id.btn_submit);
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        mMapView = ((TextureMapView) hasViews.internalFindViewById(R.id.mapView));
        // These four views get click handlers but are not kept in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_add = hasViews.internalFindViewById(R.id.iv_add);
        View view_iv_record = hasViews.internalFindViewById(R.id.iv_record);
        View view_ll_choseType = hasViews.internalFindViewById(R.id.ll_choseType);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The back view calls ivBack, and every other handler here passes the clicked
                    // view to onViewClick so the parent can branch on its id.
                    FeedbackAddActivity_.this.ivBack();
                }

            }
            );
        }
        if (mIvClose!= null) {
            mIvClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_iv_add!= null) {
            view_iv_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_iv_record!= null) {
            view_iv_record.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_choseType!= null) {
            view_ll_choseType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mSubmitView!= null) {
            mSubmitView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mLlLocationChecker!= null) {
            mLlLocationChecker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mLlAnno!= null) {
            mLlAnno.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedbackAddActivity_.this.onViewClick(view);
                }

            }
            );
        }
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras, and itemId then keeps its current
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // A value of another Serializable type under this key throws ClassCastException,
                // and a key mapped to null sets itemId to null.
                itemId = ((Long) extras_.getSerializable(ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so itemId follows the replacement intent; views are not bound again.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the main thread with an empty id and zero delay, so
        // errors raised on the background task can be shown.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FeedbackAddActivity_.super.showError(e);
            }

        }
        , 0L);
    }

    @Override
    void submitFeedBack(final boolean isAnno) {
        // Moves the parent's submitFeedBack off the UI thread as a task with an empty id, zero
        // delay and an empty serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FeedbackAddActivity_.super.submitFeedBack(isAnno);
                } catch (Throwable throwable) {
                    // Hands any failure to the default uncaught-exception handler with the worker
                    // thread, instead of dropping it inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for this activity and remembers which fragment, if any, started it, so a
     * result goes back to that caller.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<FeedbackAddActivity_ .IntentBuilder_ >
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedbackAddActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            // The fragment's host activity is the context; the fragment is kept so startForResult
            // can start from it.
            super(fragmentSupport.getActivity(), FeedbackAddActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackAddActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice is support fragment, then framework fragment, then activity context;
            // the support branch passes no options, and a non-activity context falls back to
            // startActivity with no request code, so no result is delivered.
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
         * Stores the id under the key that injectExtras_ reads into itemId.
         */
        public FeedbackAddActivity_ .IntentBuilder_ id(Long id) {
            return super.extra("id", id);
        }

    }

}
