/*
 * Builds the runnable activity on top of the selector: it reads the "selectedItems" extra, binds
 * the layout's views into the parent's fields, wires the clicks, and offers a builder for the
 * launch intent. In onCreate, preferences and extras are set up first, then setContentView fires
 * the view-changed notification. That calls onViewChanged, which binds every field and only then
 * calls onInItView. Any later setContentView call binds the views again the same way.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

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

public final class ActivityCreatGroupSelectorActivity_
    extends ActivityCreatGroupSelectorActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The same key is used by the builder to write the list and by injectExtras_ to read it back.
     */
    public final static String SELECTED_ITEMS_EXTRA = "selectedItems";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is swapped in while init_ runs, so the listener it registers
        // attaches to this instance. The previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate; the overridden setContentView then triggers view
        // binding and onInItView.
        setContentView(R.layout.activity_group_selector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong expected type fails only where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are ready before any view code runs, since loadData reads the session id
        // from them.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the views are bound, so onInItView sees the passed-in selection.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so the fields are looked up again
        // whenever the content is replaced.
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

    /**
     * Static entry points to the builder, one for each kind of caller; the fragment variants let
     * results go back to the fragment.
     */
    public static ActivityCreatGroupSelectorActivity_.IntentBuilder_ intent(Context context) {
        return new ActivityCreatGroupSelectorActivity_.IntentBuilder_(context);
    }

    public static ActivityCreatGroupSelectorActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityCreatGroupSelectorActivity_.IntentBuilder_(fragment);
    }

    public static ActivityCreatGroupSelectorActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityCreatGroupSelectorActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; click listeners below are attached
        // only to views that were found.
        mRightTitleText = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mRvSelectItems = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_selected_items));
        mRvAllItems = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_all_items));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mEmpty = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        // The back view is not kept in a field; it only gets a listener that calls ivBack.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        if (mRightTitleText!= null) {
            mRightTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCreatGroupSelectorActivity_.this.onClickView(view);
                }
            });
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCreatGroupSelectorActivity_.this.onClickView(view);
                }
            });
        }
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCreatGroupSelectorActivity_.this.onClickView(view);
                }
            });
        }
        if (mTvSubmit!= null) {
            mTvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCreatGroupSelectorActivity_.this.onClickView(view);
                }
            });
        }
        // Runs last, because onInItView uses every field assigned above.
        onInItView();
    }

    private void injectExtras_() {
        // If there are no extras or the key is absent, selectedItems keeps its current value, and
        // onInItView later substitutes an empty list.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_ITEMS_EXTRA)) {
                // Unchecked cast of whatever serializable value was stored under the key.
                selectedItems = (ArrayList<GroupListBean.BaseListBean>) extras_.getSerializable(SELECTED_ITEMS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent refreshes selectedItems, but the lists already built are not
        // rebuilt here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The parent's showError always runs through UiThreadExecutor, so callers on any thread
        // can report errors.
        Runnable runnable_showError = new Runnable() {


            @Override
            public void run() {
                ActivityCreatGroupSelectorActivity_ .super.showError(t);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable_showError, 0L);
    }

    /**
     * Collects extras into an intent aimed at this activity and launches it from a context or from
     * either kind of fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityCreatGroupSelectorActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_ ;

        public IntentBuilder_(Context context) {
            super(context, ActivityCreatGroupSelectorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityCreatGroupSelectorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityCreatGroupSelectorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment, then platform fragment, then an Activity context.
            // Any other context uses plain startActivity, so no result comes back and requestCode
            // is not used.
            if (fragmentSupport_ != null) {
                // The support fragment path sends no launch options, unlike the other paths.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Puts the pre-selected groups under SELECTED_ITEMS_EXTRA, where injectExtras_ reads them
         * back.
         */
        public ActivityCreatGroupSelectorActivity_.IntentBuilder_ selectedItems(ArrayList<GroupListBean.BaseListBean> selectedItems) {
            return super.extra(SELECTED_ITEMS_EXTRA, selectedItems);
        }

    }

}
