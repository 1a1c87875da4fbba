/*
 * Subclass of RegionChooseActivity that sets up its preferences, its bean extra and its views
 * before the parent's onCreate logic runs. onCreate installs a per-instance OnViewChangedNotifier.
 * When the parent calls any setContentView overload, onViewChanged then binds tv_num and attaches
 * click handlers to the back, tv_num and tv_yixuan views. The ZzjgBean passed under BEAN_EXTRA is
 * read from the launching intent at creation, and again whenever setIntent replaces that intent.
 * IntentBuilder_ builds the intent and starts the activity from a Context, a platform Fragment or
 * a support Fragment.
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

public final class RegionChooseActivity_
    extends RegionChooseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String BEAN_EXTRA = "bean";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap super.onCreate so that the listener registered in init_ lands on this
        // instance's notifier. Restoring the previous notifier afterwards puts the global slot
        // back as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and bean are already set by the time the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view with this id has another type, the ClassCastException
        // appears at the caller's assignment, not here. An id that is not in the layout gives
        // null.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation is what triggers onViewChanged, so fields such as tv_num stay
        // null until one of these overloads has run.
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

    public static RegionChooseActivity_.IntentBuilder_ intent(Context context) {
        return new RegionChooseActivity_.IntentBuilder_(context);
    }

    public static RegionChooseActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegionChooseActivity_.IntentBuilder_(fragment);
    }

    public static RegionChooseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegionChooseActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks the id, which is why every listener
        // below is guarded.
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num) );
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_yixuan = hasViews.internalFindViewById(R.id.tv_yixuan);
        if (view_iv_back!= (null)) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegionChooseActivity_.this.ivBack();
                }

            }
            );
        }
        if (tv_num!= (null)) {
            // tv_num and tv_yixuan both route to the same onClickView handler, which receives the
            // tapped view.
            tv_num.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegionChooseActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_yixuan!= (null)) {
            view_tv_yixuan.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegionChooseActivity_.this.onClickView(view);
                }

            }
            );
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= (null)) {
            // When the key is absent, bean keeps whatever value it already had. The cast throws
            // ClassCastException if some other Serializable type was stored under this key.
            if (extras_.containsKey(BEAN_EXTRA)) {
                bean = (com.renrevia.app.folk.common.workstation.bean.ZzjgBean) extras_.getSerializable(BEAN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again here lets a replacement intent update bean after creation.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the main thread with zero delay and an empty task id, so
        // it can be called from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RegionChooseActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegionChooseActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegionChooseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context; a fragment that is not yet attached
            // returns null here.
            super(fragment.getActivity(), RegionChooseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegionChooseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // This order decides who receives the result: the support fragment first, then the
            // platform fragment, then an Activity context. The support-fragment path does not pass
            // lastOptions.
            if (fragmentSupport_!= (null)) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= (null)) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A Context that is not an Activity cannot receive a result, so this falls
                        // back to a plain start and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RegionChooseActivity_.IntentBuilder_ bean(ZzjgBean bean) {
            // Stores the bean under BEAN_EXTRA, the same key injectExtras_ reads back, and returns
            // the builder for chaining.
            return super.extra(BEAN_EXTRA, bean);
        }

    }

}
