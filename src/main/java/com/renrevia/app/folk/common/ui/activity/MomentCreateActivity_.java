/*
 * Adds AndroidAnnotations plumbing to the moment-creation screen. It sets preferences and intent
 * extras before the base onCreate runs, then binds views and click handlers once a layout is set.
 * onCreate briefly installs this instance's notifier so that init_ registers the activity as a
 * view listener. setContentView then fires that notifier, which calls onViewChanged to look up
 * views, attach listeners and finally call onInit. The nested IntentBuilder_ writes the image list
 * under the same key that injectExtras_ reads, so callers and the screen always use one key.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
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

public final class MomentCreateActivity_
    extends MomentCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.imageList and injectExtras_. Any caller that builds the Intent
     * by hand must use this exact key or the list is never read.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    /**
     * Per-instance notifier. Listeners can register with it only while onCreate has it installed
     * as the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, holding one object per class key.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration inside init_ lands here rather
        // than on whatever notifier was current. The previous notifier is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and imageList are already set when the base
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The override below notifies
        // onViewChangedNotifier_ directly, so view binding and onInit happen here, once the base
        // onCreate has finished.
        setContentView(R.layout.activity_moment_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies after the layout is in place. Each call therefore
     * rebinds all view fields, attaches fresh listeners and runs onInit again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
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

    /**
     * Returns null when nothing was stored for the class. putBean replaces any earlier bean of the
     * same class.
     */
    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each view by id in the current layout. A field gets null when that layout lacks
        // the id.
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mImageGrid = hasViews.internalFindViewById(R.id.gv_image);
        mOptionsGroup = hasViews.internalFindViewById(R.id.option_layout);
        mCover = hasViews.internalFindViewById(R.id.cover);
        mContentEdit = hasViews.internalFindViewById(R.id.et_content);
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View btnTypeText = hasViews.internalFindViewById(R.id.tv_back);
        View btnTypeImage = hasViews.internalFindViewById(R.id.tv_capture);
        View btnTypeVideo = hasViews.internalFindViewById(R.id.tv_gallery);
        View mTvCancelOption = hasViews.internalFindViewById(R.id.tv_cancel);
        View btnPublish = hasViews.internalFindViewById(R.id.tv_publish);
        // The null checks let a layout without one of these ids skip that listener instead of
        // failing.
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MomentCreateActivity_.this.ivBack();
                }
            });
        }
        // These five views all route to onClickView, which has to tell them apart by the view it
        // receives.
        if (btnTypeText!= null) {
            btnTypeText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (btnTypeImage!= null) {
            btnTypeImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (btnTypeVideo!= null) {
            btnTypeVideo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mTvCancelOption!= null) {
            mTvCancelOption.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (btnPublish!= null) {
            btnPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        // Runs last, so onInit sees every view field bound and every listener attached.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or with the key absent, imageList keeps its current value. If the key is
        // present but holds null, imageList becomes null.
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so imageList follows the new Intent. Views are not rebound and onInit is
        // not rerun.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base showError to the main thread with zero delay, so callers on background
        // threads can report an error while the view work stays on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MomentCreateActivity_.super.showError(t);
            }
        }
        , 0);
    }

    /**
     * Fluent builder for the Intent that opens this screen. The constructors record the fragment,
     * if any, so that startForResult can deliver the result back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MomentCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the builder's Context.
            super(fragment.getActivity(), MomentCreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), MomentCreateActivity_ .class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks in this order: support fragment, then framework fragment, then an Activity
            // context. Any other Context falls back to startActivity, where requestCode is ignored
            // and no result comes back.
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
            // The returned starter is bound to the same context the launch used.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // Stores the list under IMAGE_LIST_EXTRA, the key that injectExtras_ reads on the
            // receiving side.
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

    }

}
