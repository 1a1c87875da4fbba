/*
 * Subclass of PendingDisputesActivity that sets up login preferences, binds the list screen's
 * views and back button, and provides an intent builder to start it. onCreate makes this
 * instance's notifier current while init_ registers it and super.onCreate runs, restores the old
 * notifier, then sets the layout. That setContentView reaches onViewChanged, which assigns
 * mEmptyView, mPtrFrame and mRecyclerView and then calls onInit, so the parent's list setup
 * follows view binding. init_ reads no intent extras, and the builder adds none.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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

public final class PendingDisputesActivity_
    extends PendingDisputesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_ and, on every setContentView, passes this activity
     * to the registered listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store; nothing in this class fills it, so getBean returns null until
     * putBean is called.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current only for the span of init_ and super.onCreate, so the registration in init_
        // targets this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after the parent's onCreate, is what binds the views and starts
        // onInit.
        setContentView(R.layout.activity_pending_disputes);
    }

    @Override
    public<T extends View > T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; an id not in the layout gives null and a mismatched
        // type fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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

    public static PendingDisputesActivity_ .IntentBuilder_ intent(Context context) {
        return new PendingDisputesActivity_ .IntentBuilder_(context);
    }

    public static PendingDisputesActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PendingDisputesActivity_ .IntentBuilder_(fragment);
    }

    public static PendingDisputesActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PendingDisputesActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_ . get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_ . put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned without null checks; onInit goes on to call methods on mRecyclerView and
        // mPtrFrame, so the layout must contain these ids.
        mEmptyView = hasViews.internalFindViewById(R.id.empty);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_pending_disputes));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ivBack();
                    }

                }
                );
                // A view keeps only its most recent click listener, so this one replaces the
                // ivBack listener set just above and taps go to OnViewClick, which finishes the
                // activity after the fast-click check.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OnViewClick(view);
                    }

                }
                );
            }
        }
        // Runs after all three fields are bound and the back button's listener is set.
        onInit();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the parent's showError to the main thread with a delay of 0, so network callbacks
        // can report errors from their own thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PendingDisputesActivity_.super.showError(e);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PendingDisputesActivity_ .IntentBuilder_>
    {

        /**
         * Set by the matching fragment constructor; both stay null when the builder is made from a
         * Context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PendingDisputesActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PendingDisputesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PendingDisputesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
             else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
                 else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
