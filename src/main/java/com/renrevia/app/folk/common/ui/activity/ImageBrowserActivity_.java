/*
 * Extends the image browser screen with view binding, intent-extra injection, a class-keyed bean
 * map and a fluent launch builder, using AndroidAnnotations helper types. onCreate installs this
 * activity's own OnViewChangedNotifier while init_ creates the prefs, registers the activity as a
 * view listener and copies extras into fields. Each later setContentView notifies that listener,
 * so onViewChanged binds the pager and back button and then calls init(). Callers build the launch
 * intent through intent(...) and the mImageList, mCurrentItem and isLocal setters, which write the
 * same keys that injectExtras_ reads back.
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

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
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

public final class ImageBrowserActivity_
        extends ImageBrowserActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters that write extras and by injectExtras_ that
     * reads them, so both sides stay matched through these constants.
     */
    public static final String IS_LOCAL_EXTRA = "isLocal";
    public static final String M_CURRENT_ITEM_EXTRA = "position";
    public static final String M_IMAGE_LIST_EXTRA = "OBJECT";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ is static and goes to whichever notifier is current, so
        // this one must be swapped in before init_; the previous notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, and the resulting notification runs onViewChanged and init()
        // only after the prefs and extras are already in place.
        setContentView(R.layout.activity_browser);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller that expects the wrong view type gets a
        // ClassCastException at its own assignment.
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

    public static ImageBrowserActivity_.IntentBuilder_ intent(Context context) {
        return new ImageBrowserActivity_.IntentBuilder_(context);
    }

    public static ImageBrowserActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ImageBrowserActivity_.IntentBuilder_(fragment);
    }

    public static ImageBrowserActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ImageBrowserActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for any class that was never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with these ids, mViewPager ends up null and no back listener
        // is attached.
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.vp_images));
        View view_ = hasViews.internalFindViewById(R.id.iv_back);
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImageBrowserActivity_.this.ivBack();
                }

            }
            );
        }
        // init() runs on every setContentView call, not only the first, because each one triggers
        // this method.
        init();
    }

    /**
     * A missing key leaves the matching field unchanged, and a null extras bundle leaves all three
     * unchanged.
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

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again here so the fields follow a replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable value) {
        // Posts the base error handling to the UI thread with an empty task id and no delay, so
        // callers may invoke this from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageBrowserActivity_.super.showError(value);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ImageBrowserActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ImageBrowserActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ImageBrowserActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ImageBrowserActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is support fragment, then platform fragment, then Activity context; a
            // plain Context has no result channel, so the request code is dropped there.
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
            // The starter is built from the builder's context in every branch.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the key that injectExtras_ reads with getParcelableArrayList.
         */
        public ImageBrowserActivity_.IntentBuilder_ mImageList(ArrayList<Attachment>  mImageList) {
            return super.extra(M_IMAGE_LIST_EXTRA, mImageList);
        }

        public ImageBrowserActivity_.IntentBuilder_ mCurrentItem(int mCurrentItem) {
            return super.extra(M_CURRENT_ITEM_EXTRA, mCurrentItem);
        }

        public ImageBrowserActivity_.IntentBuilder_ isLocal(boolean isLocal) {
            return super.extra(IS_LOCAL_EXTRA, isLocal);
        }

    }

}
