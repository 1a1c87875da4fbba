/*
 * Extends MyPointsActivity to fill in its fields and hook up its views. In onCreate it creates the
 * login preferences, reads the category extra from the launching intent and registers itself for
 * view-changed notifications. Each setContentView override then fires the notifier, which calls
 * onViewChanged to look up the list, empty view, points text and refresh layout, attach click
 * handling and call onInit. showError is moved onto the UI thread. The nested IntentBuilder_
 * builds the intent that opens this screen, carrying the category, from a Context, a platform
 * Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileInfo;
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

public final class MyPointsActivity_
    extends MyPointsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String CATEGORY_EXTRA = "category";
    /**
     * Receives the listener registered in init_ and notifies it from every setContentView
     * override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds objects stored through putBean, keyed by their class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so ours is swapped in first and the
        // previous one is restored after super.onCreate, keeping later registrations out of this
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that a setContentView call made during it finds the
        // preferences and category already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The intent is already available in onCreate, so category is set before any view callback
        // runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is attached lets onViewChanged find the views by id.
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

    public static MyPointsActivity_ .IntentBuilder_ intent(Context context) {
        return new MyPointsActivity_ .IntentBuilder_(context);
    }

    public static MyPointsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MyPointsActivity_ .IntentBuilder_(fragment);
    }

    public static MyPointsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyPointsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored; the cast is unchecked, so a wrong type
        // fails only where the result is used.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back as null; only the back view is null-checked
        // before use.
        rv_my_points = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_my_points));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        tv_my_point = ((TextView) hasViews.internalFindViewById(R.id.tv_my_point));
        refreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPointsActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPointsActivity_.this.onRightclick(view);
                }

            }
            );
        }
        // Runs after the fields above are assigned, so onInit can use them.
        onInit();
    }

    private void injectExtras_() {
        // With no extras, or no category key, category keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = ((FileInfo.FileCategory) extras_.getSerializable(CATEGORY_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so category follows the replacement intent; a new intent without the
        // key leaves the old category in place.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the call to the UI thread with no delay, so showError can be called from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyPointsActivity_.super.showError(e);
            }

        }
        , 0L);
    }

    /**
     * Wraps an intent aimed at MyPointsActivity_ and remembers which fragment, if any, should
     * launch it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyPointsActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MyPointsActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyPointsActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MyPointsActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, then an Activity
            // context; any other Context falls back to a plain startActivity, so requestCode is
            // ignored and no result is returned.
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

        public MyPointsActivity_ .IntentBuilder_ category(FileInfo.FileCategory category) {
            // Stores the value under the key that injectExtras_ reads back through
            // getSerializable.
            return super.extra(CATEGORY_EXTRA, category);
        }

    }

}
