/*
 * Subclass that wires the activity up. It injects the intent extras and preferences before the
 * base onCreate, then sets the layout, which binds views and click listeners and calls onInit.
 * Each setContentView override fires the view-changed notifier, so onViewChanged and onInit run
 * again whenever content is replaced. IntentBuilder_ writes imageList and databean into the intent
 * and starts the screen from a context or either kind of fragment. It also keeps a class-keyed
 * bean map and moves showError onto the UI thread.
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
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.net.param.NotarialParam;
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

public final class HandingNotarizationPicCreateActivity_
        extends HandingNotarizationPicCreateActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_ and written by IntentBuilder_; both sides rely on these
     * same strings.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String DATABEAN_EXTRA = "databean";
    /**
     * Notifier local to this activity; setContentView fires it, which calls onViewChanged on each
     * registered listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by putBean and looked up by getBean, keyed by class; getBean returns null for a
     * class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in while init_ registers its listener, then the
        // previous one is restored. Extras are injected before super.onCreate, so databean is
        // ready when onInit runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, which binds the views and calls onInit.
        setContentView(R.layout.activity_handing_notarization_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three setContentView forms notify listeners after the base call, so views are rebound
     * each time the content is replaced.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in the current content; an id missing from the layout leaves its
        // field null, and the null checks below then skip its listener.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_submit01 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit01));
        tv_submit02 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit02));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HandingNotarizationPicCreateActivity_.this.ivBack();
                    }
                });
            }
        }
        {
            // This second listener on iv_back replaces the first, because a view keeps a single
            // click listener, so back clicks go to onClickView, which finishes.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HandingNotarizationPicCreateActivity_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HandingNotarizationPicCreateActivity_.this.onClickView(view);
                    }
                });
            }
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HandingNotarizationPicCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (tv_submit01!= null) {
            tv_submit01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HandingNotarizationPicCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (tv_submit02!= null) {
            tv_submit02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HandingNotarizationPicCreateActivity_.this.onClickView(view);
                }
            });
        }
        // onInit runs last so that it sees the bound views and the injected databean.
        onInit();
    }

    /**
     * Reads imageList as a parcelable list and databean as a serializable; keys absent from the
     * intent leave their fields unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(DATABEAN_EXTRA)) {
                databean = ((NotarialParam) extras_.getSerializable(DATABEAN_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras whenever a new intent is set.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the base showError to the UI thread with no delay, so callers on background threads
     * can use it.
     */
    @Override
    public void showError(final Throwable exception) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HandingNotarizationPicCreateActivity_.super.showError(exception);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, HandingNotarizationPicCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HandingNotarizationPicCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HandingNotarizationPicCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment if one is set, without the options bundle; otherwise it
         * uses the platform fragment, then an Activity context. Any other context cannot receive a
         * result, so it just starts the activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }  else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }  else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * These setters store values under the same keys that injectExtras_ reads back.
         */
        public IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public IntentBuilder_ databean(NotarialParam databean) {
            return super.extra(DATABEAN_EXTRA, databean);
        }

    }

}
