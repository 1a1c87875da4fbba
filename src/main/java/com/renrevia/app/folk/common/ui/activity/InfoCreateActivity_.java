/*
 * Extends InfoCreateActivity with reading of launch extras, view binding, click wiring and a
 * fluent launcher. onCreate reads the moduleId and title extras into fields and creates the login
 * preferences. It then runs the base onCreate and sets the layout. Setting any content view tells
 * the private notifier, which calls onViewChanged to look up the views, attach click handlers and
 * finally call onInit. The static intent(...) methods return an IntentBuilder_ that stores
 * moduleId and title under the same keys injectExtras_ reads, so the launched screen has them as
 * fields before its views exist.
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

public final class InfoCreateActivity_ extends InfoCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them,
     * so both sides always use the same string.
     */
    public final static String MODULE_ID_EXTRA = "moduleId";
    public final static String TITLE_EXTRA = "title";
    /**
     * Per-instance notifier; only listeners registered while it is swapped in during onCreate hear
     * about view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by exact class; there is one bean per class,
     * and a second put for the same class replaces the first.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ goes to whichever notifier is current, so this activity's
        // notifier is made current first and the previous one is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so moduleId, title and myPrefs are already set when the base
        // class sets itself up.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Done last: this triggers onViewChanged, which binds the fields and calls onInit, so
        // onInit sees both the extras and the views.
        setContentView(R.layout.activity_info_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload reports the new view tree, so swapping the layout later
        // rebinds the fields and runs onInit again.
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

    public static InfoCreateActivity_.IntentBuilder_ intent(Context context) {
        return new InfoCreateActivity_.IntentBuilder_(context);
    }

    public static InfoCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InfoCreateActivity_.IntentBuilder_(supportFragment);
    }

    public static InfoCreateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new InfoCreateActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when no bean was stored for that class.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the current layout lacks that id; the fields are assigned
        // either way, while the click handlers below are attached only to views that exist.
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mEtTitle = hasViews.internalFindViewById(R.id.et_title);
        mEtContent = hasViews.internalFindViewById(R.id.et_content);
        tvNum = hasViews.internalFindViewById(R.id.tv_num);
        mRecyclerView = hasViews.internalFindViewById(R.id.rv_images);
        mTvPublish = hasViews.internalFindViewById(R.id.tv_publish);
        et_bianji = hasViews.internalFindViewById(R.id.et_bianji);
        et_from = hasViews.internalFindViewById(R.id.et_from);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoCreateActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Called after every field is bound and every handler is attached, so onInit can rely on
        // them.
        onInit();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite a field; a missing key leaves that field with its
        // previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = extras_.getLong(MODULE_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so moduleId and title follow the new intent; the views are not
        // rebound and onInit is not re-run here.
        injectExtras_();
    }

    @Override
    public void showError(Throwable e) {
        // Posts the base showError to the main thread with zero delay, so callers may report
        // errors from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoCreateActivity_.super.showError(e);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InfoCreateActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InfoCreateActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Uses the fragment's host activity as the context; getActivity() returns null for a
            // fragment that is not attached.
            super(fragment.getActivity(), InfoCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), InfoCreateActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment (both send the result back
            // to that fragment), then an Activity context; any other context can only start the
            // screen, so no result comes back for requestCode.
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
         * 模块id
         */
        public InfoCreateActivity_.IntentBuilder_ moduleId(long moduleId) {
            return super.extra(MODULE_ID_EXTRA, moduleId);
        }

        public InfoCreateActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
