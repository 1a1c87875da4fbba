/*
 * Extends VillageInfoActivity with view binding, injection of intent extras and a launcher
 * builder. onCreate installs its own OnViewChangedNotifier and runs init_ (preferences, listener
 * registration, extras) before the superclass onCreate, then sets the layout. That setContentView
 * call fires onViewChanged, which looks up the refresh layout, list and empty view, wires the back
 * button and finally calls onInit. The nested IntentBuilder_ writes the title and actionParam
 * extras under the same keys injectExtras_ reads, so a launch through it fills those fields before
 * the superclass onCreate runs.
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
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VillageInfoActivity_ extends VillageInfoActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key names shared by IntentBuilder_ (writing) and injectExtras_ (reading); changing one side
     * alone leaves the field unset.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String ACTION_PARAM_EXTRA = "actionParam";
    /**
     * Collects the listeners registered in init_ and is notified on every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this activity's notifier is
        // swapped in first and the caller's is restored afterwards, before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs, title and actionParam are already set when the
        // superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, so views are bound and onInit runs only
        // after the superclass onCreate has finished.
        setContentView(R.layout.activity_village_infos);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the caller's
        // assignment, and an id missing from the layout yields null.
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
        // Rebinding after every content change keeps the view fields pointing at the current
        // layout; onInit runs again each time.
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

    public static VillageInfoActivity_.IntentBuilder_ intent(Context context) {
        return new VillageInfoActivity_.IntentBuilder_(context);
    }

    public static VillageInfoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VillageInfoActivity_.IntentBuilder_(fragment);
    }

    public static VillageInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new VillageInfoActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for exactly this class; subclasses are not matched.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned without null checks, so a layout lacking these ids leaves the fields null.
        refreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.empty);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back view is optional: without it no click handler is attached.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageInfoActivity_.this.ivBack();
                }
            });
        }
        // Called last, so onInit can rely on every field above being bound.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys actually present overwrite fields; with no extras at all, every field keeps
        // its current value.
        if (extras_ != null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(ACTION_PARAM_EXTRA)) {
                actionParam = extras_.getString(ACTION_PARAM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a new intent's values replace the old ones; keys absent from the new
        // intent leave earlier values in place.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the superclass showError to the main thread with zero delay and an empty id, so
        // callers on a background thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VillageInfoActivity_.super.showError(e);
            }
        }
                , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<VillageInfoActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used; both
         * stay null for the Context constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VillageInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VillageInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VillageInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Choice order: support fragment (lastOptions is not passed), then framework fragment,
            // then an Activity context, so the result returns to whichever of these started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ title(String title) {
            // Stored under TITLE_EXTRA, which injectExtras_ reads back with getString.
            return super.extra(TITLE_EXTRA, title);
        }

        public IntentBuilder_ actionParam(String actionParam) {
            return super.extra(ACTION_PARAM_EXTRA, actionParam);
        }
    }
}
