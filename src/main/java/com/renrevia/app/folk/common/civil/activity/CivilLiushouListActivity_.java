/*
 * Extends CivilLiushouListActivity with AndroidAnnotations wiring. It creates the login
 * preferences before the parent's onCreate, and it binds the empty view, refresh frame, submit bar
 * and back button when the parent sets its layout. Because setContentView here fires the notifier,
 * these fields are bound between the parent's setContentView call and its onInit, which needs
 * submitView, tv_submit and mPtrFrame. The static intent methods return a builder that starts this
 * screen from a Context, a platform Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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

public final class CivilLiushouListActivity_
    extends CivilLiushouListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener after init_; each setContentView overload fires it to
     * run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store keyed by class; a later put for the same class replaces the earlier
     * bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one so that init_ registers on it; it
        // is restored after the parent's onCreate, by which time the layout is set and the views
        // are bound.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // No layout is set in this method; the parent's onCreate calls setContentView itself, and
        // that call reaches the override below.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Must come before super.onCreate, since the parent's first fetch reads the session and
        // user id from myPrefs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set is what fills the parent's view fields before its
        // onInit uses them.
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

    public static CivilLiushouListActivity_.IntentBuilder_ intent(Context context) {
        return new CivilLiushouListActivity_.IntentBuilder_(context);
    }

    public static CivilLiushouListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CivilLiushouListActivity_.IntentBuilder_(fragment);
    }

    public static CivilLiushouListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilLiushouListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T > T getBean(Class<T> beanClass) {
        // Unchecked cast; null when nothing was put for the class.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only these four parent fields are bound here; the parent looks up recyclerView itself in
        // onInit.
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        submitView = ((LinearLayout) hasViews.internalFindViewById(R.id.submitView));
        tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        // The back button is optional in the layout, and no listener is set when the id is absent.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable e) {
        // Runs the parent's showError on the main thread through a zero-delay task, so it can be
        // called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CivilLiushouListActivity_ .super.showError(e);
            }
        }
        , 0L);
    }

    /**
     * Builds the Intent for this activity; the constructor that was used decides which component
     * starts it in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilLiushouListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilLiushouListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Reads getActivity() right away, so the fragment must already be attached.
            super(fragment.getActivity(), CivilLiushouListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilLiushouListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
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
            // The returned starter wraps the same context for steps after the start, such as a
            // transition animation.
            return new PostActivityStarter(context);
        }

    }

}
