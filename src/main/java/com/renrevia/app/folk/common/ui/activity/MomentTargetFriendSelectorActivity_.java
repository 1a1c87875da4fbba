/*
 * Subclass of the selector screen that wires it at runtime. onCreate installs this instance's
 * view-change notifier, injects preferences and the selectedItems extra, then restores the
 * previous notifier. setContentView then fires onViewChanged, which binds view fields, attaches
 * click listeners and finally calls onInItView. IntentBuilder_ builds the launching intent with
 * selectedItems under the key injectExtras_ reads, and starts the screen for a result. showError
 * is moved onto the UI thread, and beans are stored in a map keyed by class.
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
import com.renrevia.app.folk.common.bean.FrindListBean;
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

public final class MomentTargetFriendSelectorActivity_ extends MomentTargetFriendSelectorActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String SELECTED_ITEMS_EXTRA = "selectedItems";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes registerOnViewChangedListener in init_
        // register with it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and selectedItems are set before any
        // base-class setup runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout fires onViewChanged, and through it onInItView.
        setContentView(R.layout.activity_friend_selector);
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
     * Each setContentView variant notifies listeners after setting the content, so the view fields
     * are rebound whenever the layout is replaced.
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

    public static MomentTargetFriendSelectorActivity_ .IntentBuilder_ intent(Context context) {
        return new MomentTargetFriendSelectorActivity_ .IntentBuilder_(context);
    }

    public static MomentTargetFriendSelectorActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MomentTargetFriendSelectorActivity_ .IntentBuilder_(fragment);
    }

    public static MomentTargetFriendSelectorActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MomentTargetFriendSelectorActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T instance) {
        beans_.put(beanClass, instance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id. A view missing from the layout leaves its field null, and
        // the listener blocks below skip null views.
        mRightTitleText = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mRvSelectItems = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_selected_items));
        mRvAllItems = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_all_items));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        // The back view and the search row are not kept as fields and only get click listeners.
        // Back calls ivBack, and the other four views call onClickView.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (mRightTitleText!= null) {
            mRightTitleText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTvSubmit!= null) {
            mTvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last so that onInItView sees every bound field and listener.
        onInItView();
    }

    /**
     * Replaces selectedItems only when the key is present. With no extras or no key the field
     * keeps its value, and onInItView turns a null into an empty list.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_ITEMS_EXTRA)) {
                selectedItems = extras_.getParcelableArrayList(SELECTED_ITEMS_EXTRA);
            }
        }
    }

    /**
     * A new intent re-reads the extras, so selectedItems follows it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts the base error handling to the UI thread with no delay and an empty task id, so
        // calls from other threads reach the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MomentTargetFriendSelectorActivity_ .super.showError(throwable);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MomentTargetFriendSelectorActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MomentTargetFriendSelectorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MomentTargetFriendSelectorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MomentTargetFriendSelectorActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then the context if it is
         * an Activity. A plain context falls back to startActivity, which delivers no result. The
         * support-fragment path passes no options.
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
         * Stores the list under SELECTED_ITEMS_EXTRA, the key that injectExtras_ reads back.
         */
        public MomentTargetFriendSelectorActivity_ .IntentBuilder_ selectedItems(ArrayList<FrindListBean.ListBean> selectedItems) {
            return super.extra(SELECTED_ITEMS_EXTRA, selectedItems);
        }

    }

}
