/*
 * Extends MyCollectionActivity with login preferences, view binding, UI-thread error reporting and
 * launch helpers. onCreate creates the preferences and registers this activity for view-change
 * callbacks before the parent onCreate, then sets the collection layout. That layout change fires
 * onViewChanged, which binds the empty container, list and refresh frame, wires the back button
 * and then calls onInit, so onInit always sees the bound views. IntentBuilder_ starts the screen
 * from a context or a fragment, routing any result to the object it was built from.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

public final class MyCollectionActivity_  extends MyCollectionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as a listener during onCreate; every setContentView overload here
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; one bean per class, later puts overwrite.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ target this instance's notifier; the old
        // notifier returns after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The collection layout is set only after the parent onCreate, so the view fields are
        // still unset while that runs.
        setContentView(R.layout.activity_my_collection);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; an id absent from the current layout returns null.
        return ((T)(findViewById(id)));
    }

    /**
     * Must run before the parent onCreate so myPrefs exists for it and for loadData later.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the views are attached; setting content again would rebind fields and run
        // onInit a second time.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Usage: intent(context).start(); the fragment overloads deliver results to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Yields null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave these fields null; onInit then uses mLv and mPtrFrame
        // without checking.
        mEmpty = ((ViewGroup) hasViews.internalFindViewById(R.id.empty));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }

            });
        }
        // Called last so mLv, mEmpty and mPtrFrame are set before the refresh handler is
        // installed.
        onInit();
    }

    public void showError(final Throwable e) {
        // Hands the parent's showError to the UI thread with zero delay so network callbacks on
        // other threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MyCollectionActivity_ . super .showError(e);
            }
        }, 0);
    }

    /**
     * Holds at most one source fragment, set by the constructor chosen.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyCollectionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must already be attached.
            super(fragment.getActivity(), MyCollectionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyCollectionActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an activity context; any
         * other context gets a plain start that ignores requestCode. The support fragment path
         * passes no options bundle.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
