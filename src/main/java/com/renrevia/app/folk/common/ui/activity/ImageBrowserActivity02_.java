/*
 * Connects ImageBrowserActivity02 to the AndroidAnnotations runtime. Before the base onCreate, it
 * registers for view notifications and copies extras into the base fields. Afterwards it sets the
 * activity_browser layout, and the resulting notification reaches onViewChanged, which binds the
 * pager and back button and then calls init(). The nested builder writes the same three extra keys
 * that injectExtras_ reads, so callers launch the screen through intent(...).
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.uikit.common.Bean.Attachment;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageBrowserActivity02_
    extends ImageBrowserActivity02
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registration in init_ lands on it, then
        // restores the previous notifier so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the extras are already injected when the view notification
        // runs init().
        setContentView(R.layout.activity_browser);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs before the base onCreate. It creates myPrefs, registers this activity as a view
     * listener and injects the intent extras.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies listeners; that notification is what drives
     * onViewChanged and therefore init().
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

    public static ImageBrowserActivity02_ .IntentBuilder_ intent(Context context) {
        return new ImageBrowserActivity02_ .IntentBuilder_(context);
    }

    public static ImageBrowserActivity02_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new ImageBrowserActivity02_ .IntentBuilder_(supportFragment);
    }

    public static ImageBrowserActivity02_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ImageBrowserActivity02_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds mViewPager before calling init(), which depends on it. The back button is wired only
     * if the layout contains it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.vp_images));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImageBrowserActivity02_ .this.ivBack();
                }

            }
            );
        }
        init();
    }

    /**
     * Only keys present in the extras overwrite fields. Without "OBJECT", mImageList stays null,
     * which lets receivedDataFromIntent build a one-item list instead.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_IMAGE_LIST_EXTRA)) {
                mImageList = extras_.getParcelableArrayList(M_IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(M_CURRENT_ITEM_EXTRA)) {
                mCurrentItem = extras_.getInt(M_CURRENT_ITEM_EXTRA);
            }
            if (extras_.containsKey(IS_LOCAL_EXTRA)) {
                isLocal = extras_.getBoolean(IS_LOCAL_EXTRA);
            }
        }
    }

    /**
     * Copies the extras of the new intent into the fields.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the base showError on the UI thread with zero delay, so it can be called from worker
     * threads.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageBrowserActivity02_ .super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * These keys are shared by the builder methods and injectExtras_, so they must match on both
     * sides for the hand-off to work.
     */
    public static final String M_IMAGE_LIST_EXTRA = "OBJECT";
    public static final String M_CURRENT_ITEM_EXTRA = "position";
    public static final String IS_LOCAL_EXTRA = "isLocal";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImageBrowserActivity02_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ImageBrowserActivity02_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ImageBrowserActivity02_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ImageBrowserActivity02_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches from the most specific caller it holds: a support fragment, then a framework
         * fragment, then an activity. A plain context cannot receive a result, so it simply starts
         * the activity. The support-fragment path does not pass lastOptions.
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
         * Stores the list under "OBJECT", the same key as M_IMAGE_LIST_EXTRA; the two methods
         * below likewise match M_CURRENT_ITEM_EXTRA and IS_LOCAL_EXTRA.
         */
        public ImageBrowserActivity02_ .IntentBuilder_ mImageList(ArrayList<Attachment> mImageList) {
            return super.extra("OBJECT", mImageList);
        }

        public ImageBrowserActivity02_ .IntentBuilder_ mCurrentItem(int mCurrentItem) {
            return super.extra("position", mCurrentItem);
        }

        public ImageBrowserActivity02_ .IntentBuilder_ isLocal(boolean isLocal) {
            return super.extra("isLocal", isLocal);
        }

    }

}
