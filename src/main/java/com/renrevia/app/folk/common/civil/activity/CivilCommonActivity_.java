/*
 * Supplies CivilCommonActivity with its moduleId and title extras, binds its list, refresh and
 * empty views, hooks the back button, and offers an intent builder to launch it. onCreate installs
 * its own view-change notifier and runs init_, which creates the prefs, registers for view changes
 * and reads the extras. It then runs the base onCreate and restores the previous notifier. The
 * base onCreate calls setContentView, whose override here triggers onViewChanged, so the views are
 * bound before the base onInit fetches the first page with the injected moduleId.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public final class CivilCommonActivity_ extends CivilCommonActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder's moduleId and title methods and by injectExtras_.
     */
    public final static String MODULE_ID_EXTRA = "moduleId";
    public final static String TITLE_EXTRA = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate, because the base onInit reads title, moduleId and
        // myPrefs, and its setContentView needs this activity registered.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored only after super.onCreate, because the setContentView call inside the base
        // onCreate is what fires onViewChanged.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Gives onViewChanged access to findViewById. The cast is unchecked, so a view of the wrong
     * type fails at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Notifies after the base call, so the views are rebound each time the content is set,
     * whichever overload is used.
     */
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

    public static CivilCommonActivity_.IntentBuilder_ intent(Context context) {
        return new CivilCommonActivity_.IntentBuilder_(context);
    }

    public static CivilCommonActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CivilCommonActivity_.IntentBuilder_(fragment);
    }

    public static CivilCommonActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilCommonActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Class-keyed store: an absent class returns null, and a second put for the same class
     * replaces the first.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Unlike the tab screen, this does not call onInit; the base onCreate calls it right after
     * setContentView returns.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // Only the back view is null-checked before use; a tap on it calls ivBack.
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

    /**
     * Keys absent from the intent keep the field values: moduleId stays 0 and title stays null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = extras_.getInt(MODULE_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras when the intent is replaced; the list is not fetched again here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Switches to the UI thread before calling the base showError, so it may be called from any
     * thread.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CivilCommonActivity_.super.showError(t);
            }

        }, 0);
    }

    /**
     * The fragment constructors take the context from fragment.getActivity(), which needs the
     * fragment attached, and keep the fragment so it receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilCommonActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilCommonActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CivilCommonActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilCommonActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, then platform fragment, then
         * activity. A non-activity context cannot deliver a result, so that branch only starts the
         * activity and requestCode goes unused.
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
         * Stored as an int extra, which injectExtras_ reads back with getInt.
         */
        public CivilCommonActivity_.IntentBuilder_ moduleId(int moduleId) {
            return super.extra(MODULE_ID_EXTRA, moduleId);
        }

        public CivilCommonActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
