/*
 * Wires up CivilPolicyConsultationListActivity at runtime using AndroidAnnotations helpers.
 * onCreate makes this class's notifier current, creates the login preferences and registers as a
 * view listener, then runs the parent onCreate. The parent's setContentView call fires
 * onViewChanged while the notifier is still installed, and that binds the empty view, the refresh
 * frame, the submit bar and the back button. This happens before the parent's onInit uses them.
 * IntentBuilder_ lets callers launch the list, and showError is moved onto the UI thread.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public final class CivilPolicyConsultationListActivity_ extends CivilPolicyConsultationListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the registration from init_. Each setContentView overload fires it, which is how
     * the parent's fields get bound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class. A repeated put for the same class
     * overwrites.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be installed before init_ registers this listener, because registration goes to the
        // current notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent calls setContentView and then onInit inside this call, so view binding
        // completes before onInit reads submitView and tv_submit.
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so this activity's setup does not affect
        // later registrations.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A mismatched view type fails with ClassCastException where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before super.onCreate, because the parent's fetch reads the session
        // id from it.
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CivilPolicyConsultationListActivity_.IntentBuilder_ intent(final Context context) {
        return new CivilPolicyConsultationListActivity_.IntentBuilder_(context);
    }

    public static CivilPolicyConsultationListActivity_.IntentBuilder_ intent(final Fragment fragment) {
        return new CivilPolicyConsultationListActivity_.IntentBuilder_(fragment);
    }

    public static CivilPolicyConsultationListActivity_.IntentBuilder_ intent(final android.support.v4.app.Fragment fragment) {
        return new CivilPolicyConsultationListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanType) {
        // Returns null when nothing was put for that class.
        return ((T) beans_.get(beanType));
    }

    @Override
    public<T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids absent from the layout leave these fields null. The parent checks mEmptyView for
        // null but uses the others directly.
        this.mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        this.mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        this.submitView = ((LinearLayout) hasViews.internalFindViewById(R.id.submitView));
        this.tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        View view_view = hasViews.internalFindViewById(R.id.iv_back);
        // The back listener is attached only when the layout has an iv_back view.
        if (view_view!= null) {
            view_view .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationListActivity_.this.ivBack();
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the parent's showError to the main thread with zero delay, so failures reported
        // from request threads can update the UI.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationListActivity_.super.showError(t);
            }
        }
        , 0);
    }

    /**
     * Fluent builder for launching the list. It has no extras of its own, so only the options and
     * flags from the base builder apply.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilPolicyConsultationListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyConsultationListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationListActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a framework fragment, then an Activity context.
            // A plain Context falls back to startActivity, so requestCode has no effect there.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the launching context for calls made after the start.
            return new PostActivityStarter(context);
        }

    }

}
