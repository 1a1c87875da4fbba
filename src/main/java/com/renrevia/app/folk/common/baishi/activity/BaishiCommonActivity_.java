/*
 * Extends the list activity with the wiring it depends on. Before the base onCreate runs, it
 * creates myPrefs and copies the civilTabBean, regionLevel and title extras into the inherited
 * fields. Each setContentView call then triggers onViewChanged, which assigns the inherited view
 * fields and click listeners. Because the base onCreate calls setContentView before onInit, every
 * view and extra is in place when onInit reads them. IntentBuilder_ writes extras under the keys
 * injectExtras_ reads, and the class also keeps a class-keyed bean map and moves showError onto
 * the main thread.
 */
package com.renrevia.app.folk.common.baishi.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaishiCommonActivity_
    extends BaishiCommonActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder's setters and injectExtras_.
     */
    public final static String CIVIL_TAB_BEAN_EXTRA = "civilTabBean";
    public final static String REGION_LEVEL_EXTRA = "regionLevel";
    public final static String TITLE_EXTRA = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ attaches to it, then
        // restores the previous notifier once creation is done.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extras are set when the base onCreate
        // reaches onInit.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type only fails where the result is used.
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
        // Binds views through onViewChanged right after the layout is inflated, before control
        // returns to the base onCreate.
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

    public static BaishiCommonActivity_.IntentBuilder_ intent(Context context) {
        return new BaishiCommonActivity_.IntentBuilder_(context);
    }

    public static BaishiCommonActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BaishiCommonActivity_.IntentBuilder_(fragment);
    }

    public static BaishiCommonActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaishiCommonActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The base onInit uses these fields without null checks; an id missing from the layout
        // leaves its field null.
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mCommentEditorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.commentEditLayout));
        rl_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.rl_comment));
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        if (view_iv_back!= null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCommonActivity_.super.ivBack();
                }

            }
            ;
            view_iv_back.setOnClickListener(onClickListener);
        }
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        if (view_iv_back!= null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCommonActivity_.super.onClickView(view);
                }

            }
            ;
            view_iv_back.setOnClickListener(onClickListener);
        }
        // The search icon and the floating button both go to onClickView, which tells them apart
        // by view id.
        if (view_iv_right1!= null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCommonActivity_.super.onClickView(view);
                }

            }
            ;
            view_iv_right1.setOnClickListener(onClickListener);
        }
        // The floating button also carries the drag listener from initMsgView, which consumes the
        // release after a drag, so this click fires only for a tap.
        if (view_v_msg!= null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCommonActivity_.super.onClickView(view);
                }

            }
            ;
            view_v_msg.setOnClickListener(onClickListener);
        }
    }

    private void injectExtras_() {
        // Each key is read only if present, so a missing extra leaves its field unchanged: null or
        // 0 on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CIVIL_TAB_BEAN_EXTRA)) {
                civilTabBean = ((CivilTabBean) extras_.getSerializable(CIVIL_TAB_BEAN_EXTRA));
            }
            if (extras_.containsKey(REGION_LEVEL_EXTRA)) {
                regionLevel = extras_.getInt(REGION_LEVEL_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent, and fields whose keys are absent keep their old
        // values. onInit does not run again, but later fetch calls read the updated regionLevel
        // and civilTabBean.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the base showError to the main thread with no delay, so callers on any thread can
        // use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaishiCommonActivity_.super.showError(e);
            }

        }, 0L);
    }

    /**
     * Builds the launch intent; each setter adds an extra under the key injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiCommonActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaishiCommonActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiCommonActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiCommonActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, so the result returns to
            // the fragment that started it. An Activity context receives the result itself, and
            // any other context can only start the screen, with no result.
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
         * Needed for every launch, since onInit reads civilTabBean's name and params without a
         * null check.
         */
        public BaishiCommonActivity_.IntentBuilder_ civilTabBean(CivilTabBean civilTabBean) {
            return super.extra(CIVIL_TAB_BEAN_EXTRA, civilTabBean);
        }

        public BaishiCommonActivity_.IntentBuilder_ regionLevel(int regionLevel) {
            return super.extra(REGION_LEVEL_EXTRA, regionLevel);
        }

        public BaishiCommonActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
