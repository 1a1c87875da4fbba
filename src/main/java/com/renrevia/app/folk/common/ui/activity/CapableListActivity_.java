/*
 * Completes CapableListActivity by filling its view fields, click handlers and prefs, and by
 * supplying a builder that starts it. onCreate installs this activity's own notifier while init_
 * runs, so the listener registered there is attached to that notifier; it then restores the
 * previous notifier before setContentView inflates the layout. Each setContentView overload fires
 * the notifier, which calls onViewChanged to look up views by id, attach the back and search
 * clicks and finally call onInit. beans_ holds objects keyed by class for getBean and putBean.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public final class CapableListActivity_ extends CapableListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of a map lookup: returns null when nothing was put for that class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier means registerOnViewChangedListener in init_ targets
        // onViewChangedNotifier_; restoring it after super.onCreate leaves any outer notifier as
        // it was. myPrefs is set before super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the overridden setContentView, so view binding and onInit
        // happen at the end of onCreate.
        setContentView(com.renrevia.app.folk.common.R.layout.activity_capable_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the content is set, so fields are re-bound whenever the
        // content view is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the layout lacks that id; only iv_back and mSearchView are
        // null-checked before listeners are attached.
        mViewPager = ((ViewPager) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.vp));
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tab_layout));
        mSearchView = ((ImageView) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_right1));
        mRoot = ((ViewGroup) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.root));
        mContentContainer = ((ViewGroup) hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.contentContainer));
        View view_iv_back = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_back);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CapableListActivity_.this.ivBack();
                }

            }
            );
        }
        if (mSearchView!= null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Forwards the clicked view to the onClick defined in the superclass.
                    CapableListActivity_.this.onClick(view);
                }

            }
            );
        }
        // Called last so onInit can rely on every field assigned above.
        onInit();
    }

    @Override
    public void showError(final Throwable t) {
        // Posted to the UI thread with no delay, so showError may be called from a background
        // thread and the superclass version still runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CapableListActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on which constructor was used.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CapableListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CapableListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CapableListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context;
            // the support fragment path drops lastOptions.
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is ignored on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
