/*
 * Wires up RegionSearchActivity. Before super.onCreate it creates the preference helper, registers
 * itself for view-change callbacks and reads the partentId extra. setContentView then triggers
 * onViewChanged, which binds every view field, attaches the click handlers and calls onInit last.
 * The static intent methods return IntentBuilder_, which puts partentId into the launch intent and
 * starts the screen for a result from an Activity, a framework Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegionSearchActivity_
        extends RegionSearchActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String PARTENT_ID_EXTRA = "partentId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate and the previous one is
        // then restored, so the registration done in init_ lands on this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate is what binds the views and runs onInit; each
        // setContentView overload below notifies the listener the same way.
        setContentView(R.layout.activity_capable_search);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before onInit, which reads the stored search history through it.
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
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    static public RegionSearchActivity_.IntentBuilder_ intent(Context context) {
        return new RegionSearchActivity_.IntentBuilder_(context);
    }

    static public RegionSearchActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RegionSearchActivity_.IntentBuilder_(fragment);
    }

    static public RegionSearchActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegionSearchActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound here from the layout ids before any of them is used by onInit.
        mEtSearch = hasViews.internalFindViewById(R.id.et_search);
        mIvClearSearch = hasViews.internalFindViewById(R.id.iv_clear_search);
        mLv = hasViews.internalFindViewById(R.id.lv);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mFlowLayout = hasViews.internalFindViewById(R.id.id_flowlayout);
        mRlSearchHistory = hasViews.internalFindViewById(R.id.rl_search_history);
        mPtrFrame = hasViews.internalFindViewById(R.id.ptrFrame);
        View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        View view_tvCancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_iv_delete_history = hasViews.internalFindViewById(R.id.iv_delete_history);
        if (view_ivBack != null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegionSearchActivity_.this.ivBack();
                }
            });
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegionSearchActivity_.this.onClickView(view);
                }
            });
        }
        // Cancel, delete-history and clear-search all route to onClickView, which dispatches on
        // the view id.
        if (view_tvCancel != null) {
            view_tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegionSearchActivity_.this.onClickView(view);
                }
            });
        }
        if (view_iv_delete_history != null) {
            view_iv_delete_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegionSearchActivity_.this.onClickView(view);
                }
            });
        }
        if (mIvClearSearch != null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegionSearchActivity_.this.onClickView(view);
                }
            });
        }
        // onInit runs last so every field it touches is already bound.
        onInit();
    }

    /**
     * Without the extra, partentId keeps its current value, 0 on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PARTENT_ID_EXTRA)) {
                partentId = extras_.getInt(PARTENT_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras whenever a new intent is set, so partentId follows the latest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the base showError to the UI thread with zero delay, so it can be called from the
     * network callback threads.
     */
    @Override
    public void showError(final Throwable error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegionSearchActivity_.super.showError(error);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<RegionSearchActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used;
         * both stay null for a plain Context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegionSearchActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RegionSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegionSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the framework fragment, then an Activity context,
            // so the result returns to whichever one launched it; a plain Context cannot receive a
            // result and just starts the activity.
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
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        /**
         * Stores the id under PARTENT_ID_EXTRA, the key injectExtras_ reads back.
         */
        public RegionSearchActivity_.IntentBuilder_ partentId(int partentId) {
            return super.extra(PARTENT_ID_EXTRA, partentId);
        }

    }

}
