/*
 * Subclass of LocationInfoActivity that reads the task id extra, binds the list view and click
 * handlers, and offers a builder that launches the activity with that extra. onCreate makes this
 * instance's notifier current, creates myPrefs, registers the activity and reads the extras before
 * the parent's onCreate runs, so the parent's getData() already has myPrefs and id. The parent's
 * own setContentView call reaches the override here, which fires onViewChanged and assigns
 * lv_locationInfo before the parent attaches its adapter.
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationInfoActivity_
    extends LocationInfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Written by IntentBuilder_.id and read by injectExtras_; the two meet only through this key.
     */
    public final static String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration in init_ targets the current notifier, so this one is swapped in
        // first and the previous one restored after the parent finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent calls setContentView inside this call while onViewChangedNotifier_ already
        // holds the listener, so the views are bound partway through it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose type the caller chooses; null for an absent id.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Must come before super.onCreate because the parent's getData() reads the session from
        // myPrefs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is attached so onViewChanged can find the views; a later call
        // rebinds them.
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

    public static LocationInfoActivity_.IntentBuilder_ intent(Context context) {
        return new LocationInfoActivity_.IntentBuilder_(context);
    }

    public static LocationInfoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LocationInfoActivity_.IntentBuilder_(fragment);
    }

    public static LocationInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LocationInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T>
    T getBean(Class<T> beanClass) {
        // Returns null for a class never stored; a repeated put replaces the earlier bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>
    void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast fails if this id is not a ListView; a layout without it leaves the field null,
        // and the parent's setAdapter would then throw.
        lv_locationInfo = ((ListView) hasViews.internalFindViewById(R.id.lv_locationInfo));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_down = hasViews.internalFindViewById(R.id.iv_down);
        // Each listener is attached only when its view exists in the layout.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            });
        }
        if (view_down!= null) {
            view_down.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    // Routed to the parent's OnViewClick with the tapped view.
                    OnViewClick(view);
                }

            });
        }
    }

    private void injectExtras_() {
        // With no extras, id keeps its value, which is null on a fresh instance.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // Read as Serializable and cast to Long, matching the boxed value the builder
                // passes; a value of another type under this key throws ClassCastException.
                id = ((Long) extras_.getSerializable(ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the id when the intent is replaced; data already loaded is not fetched again.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posted to the UI thread with zero delay, so background callbacks may call showError.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LocationInfoActivity_ .super.showError(e);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LocationInfoActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LocationInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LocationInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LocationInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment, then the platform fragment, then an Activity context decides
            // who receives the result; a plain context just starts the activity with no result.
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

        public LocationInfoActivity_.IntentBuilder_ id(Long id) {
            // The boxed Long is handed to the builder's extra, which injectExtras_ reads back with
            // getSerializable.
            return super.extra(ID_EXTRA, id);
        }

    }

}
