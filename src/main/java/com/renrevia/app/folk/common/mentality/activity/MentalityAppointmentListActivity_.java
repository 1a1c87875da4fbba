/*
 * Prepares MentalityAppointmentListActivity before and after its own onCreate and provides the
 * intent builder that launches it. onCreate makes this instance's notifier current, builds myPrefs
 * and registers against that notifier, runs the base onCreate, restores the prior notifier and
 * then sets the list layout. That setContentView call reaches onViewChanged, which fills the three
 * view fields, hooks the back button and calls onInit. IntentBuilder_ adds no extras, and init_
 * reads none.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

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

public final class MentalityAppointmentListActivity_ extends MentalityAppointmentListActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Receives this activity as a listener in init_ and is fired from every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds objects set through putBean, one per class, returned unchecked by getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current before is kept and restored once super.onCreate returns,
        // so this activity's notifier is current only during init_ and the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Same layout as the base class's @EActivity; views are looked up only once this call
        // notifies.
        setContentView(R.layout.activity_mentality_person);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Unlike the detail screen, nothing is read from the intent here; only the prefs are built and
     * the listener registered.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Any later call to a setContentView overload rebinds the fields and runs onInit a second
        // time, which calls loadData again.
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

    public static MentalityAppointmentListActivity_.IntentBuilder_ intent(Context context) {
        return new MentalityAppointmentListActivity_.IntentBuilder_(context);
    }

    public static MentalityAppointmentListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MentalityAppointmentListActivity_.IntentBuilder_(supportFragment);
    }

    public static MentalityAppointmentListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MentalityAppointmentListActivity_.IntentBuilder_(fragment);
    }

    public <T> T getBean(java.lang.Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(java.lang.Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids match the base class's @ViewById fields. onInit runs only after these
        // assignments, because initRefresh and loadData use mPtrFrame and mListView.
        mListView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        // The back view is looked up only to attach the listener; a layout without it gets no back
        // handler.
        View view__back2 = hasViews.internalFindViewById(R.id.iv_back);
        if (view__back2 != null) {
            view__back2.setOnClickListener(
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ivBack();
                        }
                    });
        }
        onInit();
    }

    @Override
    public void showError(final java.lang.Throwable t) {
        // Posts the base showError to the main thread with zero delay, so it may be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MentalityAppointmentListActivity_.super.showError(t);
            }
        }, 0);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MentalityAppointmentListActivity_.IntentBuilder_> {
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MentalityAppointmentListActivity_.class);
        }

        /**
         * The host activity serves as the context; the fragment is kept so that a result is
         * delivered to it.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentListActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentListActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Same fallback order as the detail screen's builder: support fragment, then platform
         * fragment, then Activity context, and finally plain startActivity, where no result
         * returns.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }  else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }  else {
                    if ((context instanceof Activity)) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
