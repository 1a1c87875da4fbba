/*
 * Subclass of MyRegionActivity that binds its views, reads the contentType extra and builds launch
 * intents. onCreate installs this activity's view-change notifier while init_ runs. init_ creates
 * the prefs, registers the activity as a listener and reads the extras. setContentView then
 * notifies the listener, so onViewChanged looks up each view, attaches click handlers and calls
 * init. The nested IntentBuilder_ starts the screen from a context or either kind of fragment.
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

public final class MyRegionActivity_
    extends MyRegionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The key under which IntentBuilder_.contentType stores the value and under which
     * injectExtras_ reads it.
     */
    public final static String CONTENT_TYPE_EXTRA = "contentType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A per-activity object store keyed by class. getBean returns null for any class that was
     * never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ so that registerOnViewChangedListener attaches
        // this activity to its own notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and contentType are ready before any base-class
        // setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, which binds the fields and then calls init.
        setContentView(R.layout.activity_my_region);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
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
        // Each setContentView overload notifies the listener, so init runs once per content-view
        // change.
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

    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_ .get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = hasViews.internalFindViewById(R.id.refreshView);
        mEtSearch = hasViews.internalFindViewById(R.id.et_search);
        mIvClearSearch = hasViews.internalFindViewById(R.id.iv_clear_search);
        mSearchEdit = hasViews.internalFindViewById(R.id.search_edit);
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_llSearch = hasViews.internalFindViewById(R.id.ll_search);
        // Only the second listener stays attached, so a back tap goes to onClickView, which sets
        // RESULT_OK and finishes.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            })
            ;
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyRegionActivity_.this.onClickView(view);
                }
            });
        }
        if (view_llSearch!= null) {
            // onClickView has no case for this id, so taps here do nothing.
            view_llSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyRegionActivity_.this.onClickView(view);
                }
            });
        }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyRegionActivity_.this.onClickView(view);
                }
            });
        }
        // Called last, so init sees every bound view.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Without the extra, contentType keeps its current value, which is 0 on first
            // creation.
            if (extras_.containsKey(CONTENT_TYPE_EXTRA)) {
                contentType = extras_.getLong(CONTENT_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The extras are read again so that a replacement intent updates contentType.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the base error handling to the UI thread with no delay, so showError can be called
        // from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyRegionActivity_.super.showError(e);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyRegionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyRegionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyRegionActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The request goes to the support fragment first, then the platform fragment, then an
         * Activity context. A context that is not an Activity can only use startActivity, so no
         * result is returned.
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

        public IntentBuilder_ contentType(long contentType) {
            // The value is stored as a long, which matches getLong in injectExtras_.
            return super.extra(CONTENT_TYPE_EXTRA, contentType);
        }

    }

}
