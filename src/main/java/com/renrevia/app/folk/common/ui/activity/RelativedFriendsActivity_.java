/*
 * Subclass of RelativedFriendsActivity that performs its annotation-driven wiring: it creates the
 * login preferences, finds the list view, hooks the back button and then calls initView once a
 * layout is set. During onCreate it installs its own OnViewChangedNotifier so that init_ registers
 * the activity with it. Each setContentView override then fires that notifier, which calls back
 * into onViewChanged. The nested IntentBuilder_ starts this screen from a context, a support
 * fragment or a platform fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RelativedFriendsActivity_ extends RelativedFriendsActivity
    implements BeanHolder, HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Per-instance notifier; it calls onViewChanged each time it is notified, which happens on
     * every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; it holds at most one object per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this instance's notifier must be
        // installed before init_ and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, so view binding and
        // initView run only once the views exist.
        setContentView(R.layout.activity_relatived_friends);
    }

    @SuppressWarnings({
        "hiding",
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before onResume runs loadData, which reads the session id from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change reruns onViewChanged, which rebinds the views and calls initView
        // again, building a new adapter.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RelativedFriendsActivity_.IntentBuilder_ intent(Context context) {
        return new RelativedFriendsActivity_.IntentBuilder_(context);
    }

    public static RelativedFriendsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RelativedFriendsActivity_.IntentBuilder_(supportFragment);
    }

    public static RelativedFriendsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RelativedFriendsActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field is assigned before initView is called below, because initView configures
        // mRecyclerView directly.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back button may be absent from the layout; in that case no handler is set.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        initView();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the base showError to the UI thread with zero delay, so callers on any thread can
        // report errors.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                RelativedFriendsActivity_.super.showError(e);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RelativedFriendsActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used;
         * startForResult checks them to choose who receives the result.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, RelativedFriendsActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RelativedFriendsActivity_.class);
            fragmentSupport = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RelativedFriendsActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then an Activity context.
            // The support-fragment path does not pass lastOptions, and a non-Activity context
            // starts the screen plainly, with the request code unused.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

    }

}
