/*
 * Hooks RescueSupplyActivity into the AndroidAnnotations runtime. It injects the login prefs and
 * the "id" extra, inflates activity_rescue_supply, and then binds views and click handlers as the
 * content view is set, ending with a call to onInit. init_ runs before super.onCreate and the
 * layout is set afterwards, so onViewChanged sees a populated view tree. IntentBuilder_ starts the
 * page and puts the rescue id into its intent.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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

public final class RescueSupplyActivity_ extends RescueSupplyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ when reading and IntentBuilder_.id when writing.
     */
    public static final String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry for BeanHolder, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed while init_ and super.onCreate run, so listener
        // registration binds to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which leads to onViewChanged and then
        // onInit.
        setContentView(R.layout.activity_rescue_supply);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so views are rebound and onInit runs again each
        // time content is set.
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

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the fields onInit reads; any id missing from the layout leaves its field null.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tv_number = ((TextView) hasViews.internalFindViewById(R.id.tv_number));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_publish = hasViews.internalFindViewById(R.id.tv_publish);
        // A view keeps only one click listener, so the second one set below is the one that runs;
        // onClickView finishes the page for iv_back.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }


);
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }


);
        }
        if (view_tv_publish!= null) {
            view_tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }


);
        }
        // onInit runs last, once all fields and listeners are in place.
        onInit();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without the extra, rescueId keeps its previous value, which is 0 on a fresh
            // instance.
            if (extras_.containsKey("id")) {
                rescueId = extras_.getLong("id");
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so rescueId follows a replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the error to the UI thread with no delay, so showError can be called from network
        // callbacks.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                RescueSupplyActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RescueSupplyActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RescueSupplyActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RescueSupplyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RescueSupplyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the support fragment first, then the platform fragment, then the
            // activity; a non-activity context can only start the page without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
            return new PostActivityStarter(context);
        }

        public RescueSupplyActivity_.IntentBuilder_ id(long id) {
            // Stores the id under "id", where injectExtras_ reads it.
            return super.extra("id", id);
        }

    }

}
