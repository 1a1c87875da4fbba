/*
 * Prepares BumenChooseActivity around its parent's onCreate. onCreate makes onViewChangedNotifier_
 * current, and init_ creates myPrefs, registers this object and copies the serialized ZzjgBean
 * under "param" into param; then the parent's onCreate runs. Each setContentView fires
 * onViewChanged, which keeps tv_num and routes clicks: the back button to ivBack, and tv_num and
 * tv_yixuan to onClickView. IntentBuilder_.param writes the extra that injectExtras_ reads, and
 * showError is moved onto the UI thread.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BumenChooseActivity_ extends BumenChooseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_.param writes the literal "param" rather than this constant, so the two
     * strings must stay equal or param is never filled.
     */
    public final static String PARAM_EXTRA = "param";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate: param and myPrefs are set and the listener registered
        // before the parent can read them or call setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations do not go into this activity's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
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
        // Notifying here runs onViewChanged right after the layout is in place; tv_num is null
        // until then.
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

    public static BumenChooseActivity_.IntentBuilder_ intent(Context context) {
        return new BumenChooseActivity_.IntentBuilder_(context);
    }

    /**
     * Despite its parameter name, this takes the platform Fragment imported above, and
     * startForResult then sends the result to that fragment through fragment_.
     */
    public static BumenChooseActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BumenChooseActivity_.IntentBuilder_(supportFragment);
    }

    public static BumenChooseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new BumenChooseActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        // view_back and view_yixuan are only needed for their listeners, so they stay local; only
        // tv_num is kept as a field.
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_yixuan = hasViews.internalFindViewById(R.id.tv_yixuan);
        // Each listener is set only when its view exists, so a layout without one of these ids
        // still inflates and binds.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BumenChooseActivity_.this.ivBack();
                }

            }
            );
        }

        if (tv_num!= null) {
            tv_num.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // tv_num and tv_yixuan share onClickView, which gets the clicked view so it
                    // can tell them apart.
                    BumenChooseActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_yixuan!= null) {
            view_yixuan.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    BumenChooseActivity_.this.onClickView(view);
                }

            }
            );
        }


    }

    private void injectExtras_() {
        // Extras may be null or lack the key; either way param keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PARAM_EXTRA)) {
                // The cast throws ClassCastException if the extra holds a Serializable of another
                // type.
                param = ((ZzjgBean) extras_.getSerializable(PARAM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads param for a new intent; nothing here refreshes the screen with it.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to UiThreadExecutor with no delay, so the error is shown on
        // the main thread whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BumenChooseActivity_.super.showError(t);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BumenChooseActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BumenChooseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BumenChooseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BumenChooseActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order: the support fragment (lastOptions dropped), then the platform fragment, then an
         * Activity context via ActivityCompat. Any other context gets plain startActivity, where
         * requestCode is ignored.
         */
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the bean under "param" for injectExtras_ to read back.
         */
        public BumenChooseActivity_.IntentBuilder_ param(ZzjgBean param) {
            return super.extra("param", param);
        }

    }

}
