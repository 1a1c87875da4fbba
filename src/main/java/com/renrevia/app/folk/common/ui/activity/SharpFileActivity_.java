/*
 * Subclass of SharpFileActivity that wires up its views and click handlers, then starts its setup.
 * In onCreate it installs its own OnViewChangedNotifier and registers itself as a listener before
 * super.onCreate runs; the base setContentView call then reaches the overridden setContentView,
 * which notifies onViewChanged. onViewChanged looks up each view by id, attaches click handlers
 * and finally calls initView, so initView always sees bound fields. A bean map and an intent
 * builder let callers fetch stored objects and start this screen from a context or either kind of
 * fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharpFileActivity_
    extends SharpFileActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the duration of super.onCreate, so the listener
        // registered in init_ goes to this activity's notifier, and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Creates the login preferences object for myPrefs and registers this activity to hear when
     * the content view is set.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView variant notifies after the layout is attached, so onViewChanged can find
     * the views.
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

    public static SharpFileActivity_.IntentBuilder_ intent(Context context) {
        return new SharpFileActivity_.IntentBuilder_(context);
    }

    public static SharpFileActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SharpFileActivity_.IntentBuilder_(supportFragment);
    }

    public static SharpFileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SharpFileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view whose id is missing from the layout is left null. The click handlers below are
        // attached only to views that were found.
        tv_right = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mImageGrid = ((CustomGridVeiw) hasViews.internalFindViewById(R.id.gv_capture));
        vp_rescue = ((ViewPager) hasViews.internalFindViewById(R.id.vp_rescue));
        tv_jieping = ((TextView) hasViews.internalFindViewById(R.id.tv_jieping));
        tv_luping = ((TextView) hasViews.internalFindViewById(R.id.tv_luping));
        mLlSelectDel = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_select_del));
        mTvSelectAll = ((TextView) hasViews.internalFindViewById(R.id.tv_select));
        mTvDel = ((TextView) hasViews.internalFindViewById(R.id.tv_del));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SharpFileActivity_.this.ivBack();
                    }

                });
            }
        }
        if (tv_right!= null) {
            tv_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SharpFileActivity_.this.onViewClick(view);
                }

            });
        }
        if (mTvSelectAll!= null) {
            mTvSelectAll.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SharpFileActivity_.this.onViewClick(view);
                }

            });
        }
        if (mTvDel!= null) {
            mTvDel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SharpFileActivity_.this.onViewClick(view);
                }

            });
        }
        // initView runs last, after every field and listener above is in place.
        initView();
    }

    /**
     * Holds one instance per class key; getBean returns null for a class that was never put and
     * casts without checking.
     */
    private final Map<Class<?> , Object>beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, (bean));
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts the base showError to the UI thread with no delay, so callers on any thread can
        // report an error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SharpFileActivity_.super.showError(throwable);
            }

        }, 0L);
    }

    /**
     * Builds the start intent for SharpFileActivity_ and remembers which fragment, if any, should
     * start it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SharpFileActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SharpFileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SharpFileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SharpFileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in order: support fragment first (launch options are not
            // passed), then platform fragment, then an Activity context. A plain context cannot
            // receive results, so it starts the activity without the request code.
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

    }

}
