/*
 * Extends InfoSearchListActivity with reading of launch extras, view binding and a fluent
 * launcher. onCreate installs a private notifier and reads moduleId, type and modules from the
 * intent. It then runs the base onCreate and sets the layout. That layout change calls
 * onViewChanged, which binds the ViewPager, wires the back button and calls onInit. IntentBuilder_
 * writes the same three keys that injectExtras_ reads, and makeArguments in the parent reuses
 * MODULE_ID_EXTRA and MODULES_EXTRA when it forwards values to the fragment.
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

public final class InfoSearchListActivity_ extends InfoSearchListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys written by IntentBuilder_ and read by injectExtras_; makeArguments also reuses two of
     * them as fragment argument keys.
     */
    public final static String MODULE_ID_EXTRA = "moduleId";
    public final static String TYPE_EXTRA = "type";
    public final static String MODULES_EXTRA = "modules";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for getBean and putBean with one entry per class; getBean returns null for a
     * class that was never put.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to the current notifier, so this activity's notifier is
        // made current first and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so the base class and onInit both see moduleId,
        // type and modules.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds mViewPager before onInit builds the pager on it.
        setContentView(R.layout.activity_search_info_list);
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
        // Each setContentView overload rebinds through onViewChanged, and onInit runs again each
        // time.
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

    public static InfoSearchListActivity_.IntentBuilder_ intent(Context context) {
        return new InfoSearchListActivity_.IntentBuilder_(context);
    }

    public static InfoSearchListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InfoSearchListActivity_.IntentBuilder_(supportFragment);
    }

    public static InfoSearchListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new InfoSearchListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout needs a viewPager id: onInit calls setAdapter on this field without a null
        // check.
        mViewPager = hasViews.internalFindViewById(R.id.viewPager);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoSearchListActivity_.this.ivBack();
                }

            }
            );
        }
        // Runs last, after the pager is bound and the back handler is attached.
        onInit();
    }

    private void injectExtras_() {
        // Absent keys leave the fields as they were: with no type extra, type keeps -1, and with
        // no modules extra, modules stays null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = extras_.getLong(MODULE_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(MODULES_EXTRA)) {
                modules = extras_.getIntegerArrayList(MODULES_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps the fields in step with a new intent; the arguments already given to the existing
        // fragment are not rebuilt.
        injectExtras_();
    }

    @Override
    public void showError(Throwable e) {
        // Runs the base showError on the main thread with no delay, so any thread may call this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoSearchListActivity_.super.showError(e);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InfoSearchListActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InfoSearchListActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // getActivity() returns null for a detached fragment, so create the builder while the
            // fragment is attached.
            super(fragment.getActivity(), InfoSearchListActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), InfoSearchListActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, so the result returns to
            // that fragment. Otherwise an Activity context is used, and any other context starts
            // the screen with no result.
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
         * 模块ID
         */
        public InfoSearchListActivity_.IntentBuilder_ moduleId(long moduleId) {
            return super.extra(MODULE_ID_EXTRA, moduleId);
        }

        public InfoSearchListActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        /**
         * The list travels as an integer ArrayList extra, and injectExtras_ reads it back with
         * getIntegerArrayList.
         */
        public InfoSearchListActivity_.IntentBuilder_ modules(ArrayList<Integer> modules) {
            return super.extra(MODULES_EXTRA, modules);
        }

    }

}
