/*
 * Wraps GrassrootsActivity02 with AndroidAnnotations wiring. During onCreate it opens the login
 * preferences and reads the launch intent's entry and villageManage extras, then inflates the
 * layout. Each setContentView overload fires onViewChanged, which binds the views, wires the back
 * and submit clicks, and ends by calling onInit. Because of this order, onInit runs only after
 * extras, prefs and views are all in place. The nested IntentBuilder_ is the launching side: it
 * writes the same extra keys that injectExtras_ reads and chooses how the activity is started.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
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

public final class GrassrootsActivity02_
    extends GrassrootsActivity02
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the setContentView overloads notify it directly, so view binding does
     * not depend on which notifier is globally current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean, keyed by class, so a later putBean for the same class
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();
    /**
     * IntentBuilder_ writes these keys and injectExtras_ reads them; changing one side alone
     * leaves the field unset.
     */
    public final static String ENTRY_EXTRA = "entry";
    public final static String VILLAGE_MANAGE_EXTRA = "villageManage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the listener registered inside init_
        // attaches to it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and the extras fields are already set when
        // the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged through the overridden setContentView, so the view
        // fields stay null until this call completes.
        setContentView(R.layout.activity_organization02);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call of any overload rebinds all view fields and calls onInit again, so setting
        // content a second time repeats onInit's setup.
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

    public static GrassrootsActivity02_.IntentBuilder_ intent(Context context) {
        return new GrassrootsActivity02_.IntentBuilder_(context);
    }

    public static GrassrootsActivity02_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GrassrootsActivity02_.IntentBuilder_(fragment);
    }

    public static GrassrootsActivity02_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GrassrootsActivity02_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for a class never stored with putBean.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout id that points at another widget type throws ClassCastException here, while a
        // missing id just leaves the field null.
        mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        mContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_main));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mSubmitView = hasViews.internalFindViewById(R.id.v_submit);
        mSubmitTextView = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GrassrootsActivity02_.this.ivBack();
                    }

                }
                );
            }
        }
        if (mSubmitTextView!= null) {
            mSubmitTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GrassrootsActivity02_.this.onClickView(view);
                }

            }
            );
        }
        // Called last so that onInit sees every bound view and its listeners.
        onInit();
    }

    private void injectExtras_() {
        // With no extras both fields keep their current values; each key is read only if present,
        // so a partial intent updates only what it carries.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ENTRY_EXTRA)) {
                entry = ((com.renrevia.app.folk.common.bean.village.VillageEntryData.VillageEntry) extras_.getSerializable(ENTRY_EXTRA));
            }
            if (extras_.containsKey(VILLAGE_MANAGE_EXTRA)) {
                villageManage = extras_.getInt(VILLAGE_MANAGE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras means a later setIntent overwrites entry and villageManage with the
        // new intent's values, while keys absent from it leave the old values in place.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the base error handling through UiThreadExecutor with zero delay, so showError can
        // be called from background callbacks while the base implementation still runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrassrootsActivity02_.super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GrassrootsActivity02_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor ran; startForResult checks the
         * support fragment first.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GrassrootsActivity02_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GrassrootsActivity02_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GrassrootsActivity02_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Who receives the result depends on the starter: support fragment, then platform
            // fragment, then an Activity context through ActivityCompat.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so requestCode goes unused and
                        // the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GrassrootsActivity02_.IntentBuilder_ entry(VillageEntryData.VillageEntry entry) {
            // Stored as a Serializable extra, which matches the getSerializable cast in
            // injectExtras_.
            return super.extra(ENTRY_EXTRA, entry);
        }

        public GrassrootsActivity02_.IntentBuilder_ villageManage(int villageManage) {
            return super.extra(VILLAGE_MANAGE_EXTRA, villageManage);
        }

    }

}
