/*
 * Runtime subclass of ZhuanfaMemberActivity that creates myPrefs, binds tv_num and the back button
 * whenever a content view is set, and runs showError on the UI thread. It reads no intent extras,
 * so its IntentBuilder_ only chooses how to launch. onCreate installs this instance's notifier
 * around init_ and the base onCreate, then restores the previous one.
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

public final class ZhuanfaMemberActivity_
    extends ZhuanfaMemberActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate limits the swap to this instance's
        // creation.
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
     * Must run before the base onCreate, which sets the layout and needs this listener registered
     * so that tv_num gets bound.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation runs onViewChanged, which binds tv_num before onInit writes to
        // it.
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

    public static ZhuanfaMemberActivity_ .IntentBuilder_ intent(Context context) {
        return new ZhuanfaMemberActivity_ .IntentBuilder_(context);
    }

    public static ZhuanfaMemberActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ZhuanfaMemberActivity_ .IntentBuilder_(fragment);
    }

    public static ZhuanfaMemberActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ZhuanfaMemberActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Returns null when nothing was put for clazz; the cast is unchecked.
        return((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only binds tv_num here; unlike the choose screen, no click handler is set on it.
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The back view, when present, calls the inherited ivBack.
                    ZhuanfaMemberActivity_.this.ivBack();
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable throwable) {
        // Runs the base showError on the UI thread with zero delay, so it may be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ZhuanfaMemberActivity_.super.showError(throwable);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ZhuanfaMemberActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ZhuanfaMemberActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ZhuanfaMemberActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ZhuanfaMemberActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context;
            // any other Context starts the activity without a result.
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
            // Returned so follow-up calls can be made against the launching context.
            return new PostActivityStarter(context);
        }

    }

}
