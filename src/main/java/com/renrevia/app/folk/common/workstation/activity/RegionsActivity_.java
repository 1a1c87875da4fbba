/*
 * Subclass of RegionsActivity that sets up its preferences and binds its views before the parent's
 * onCreate logic runs; it reads no intent extras. onCreate installs this instance's
 * OnViewChangedNotifier around super.onCreate, so the parent's setContentView call reaches
 * onViewChanged. onViewChanged assigns tv_num and attaches the back and tv_yixuan click handlers.
 * showError is redirected to the main thread. IntentBuilder_ builds and starts this activity from
 * a Context, a platform Fragment or a support Fragment, and chooses which of them receives a
 * result.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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

public final class RegionsActivity_
    extends RegionsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier for the length of super.onCreate is what makes the parent's
        // setContentView call bind tv_num before onInit reads it. The previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast; a type mismatch fails where the caller assigns the result.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before super.onCreate, because the parent's onInit reaches
        // getRegions, which reads the session id from it.
        myPrefs = new LoginUserPrefs_(this);
        // Registers on whichever notifier is current, which at this point is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after inflating, so whichever one the parent uses triggers
        // onViewChanged.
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

    public static RegionsActivity_.IntentBuilder_ intent(Context context) {
        return new RegionsActivity_.IntentBuilder_(context);
    }

    public static RegionsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegionsActivity_.IntentBuilder_(fragment);
    }

    public static RegionsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegionsActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for beanClass.
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids yields null, so each listener is attached only when
        // its view exists.
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num) );
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_yixuan = hasViews.internalFindViewById(R.id.tv_yixuan);
        if (view_iv_back!= (null)) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegionsActivity_.this.ivBack();
                }

            }
            );
        }
        if (tv_num!= (null)) {
            tv_num.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // Both tv_num and tv_yixuan route to onClickView, which opens the same member
                    // screen.
                    RegionsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_yixuan!= (null)) {
            view_tv_yixuan.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegionsActivity_.this.onClickView(view);
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable t) {
        // The parent's showError always runs on the main thread, posted with zero delay under an
        // empty task id, so callers on other threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RegionsActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegionsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegionsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // A fragment that is not yet attached returns null from getActivity, which leaves the
            // builder without a context.
            super(fragment.getActivity(), RegionsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegionsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Result routing goes to the support fragment first, then the platform fragment, then
            // an Activity context; the support path drops lastOptions.
            if (fragmentSupport_!= (null)) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= (null)) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so requestCode
                        // is dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
