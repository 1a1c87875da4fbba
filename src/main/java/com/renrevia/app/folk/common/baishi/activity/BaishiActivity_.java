/*
 * Extends BaishiActivity to supply its view binding, click handling, login preference object,
 * main-thread error display and a launch builder. onCreate makes its own view-change notifier
 * current while init_ registers the activity as a listener, then restores the previous notifier.
 * Setting the layout afterwards fires onViewChanged, which looks up each view into the parent's
 * fields, attaches click handlers and finally calls onInit. A class-keyed map holds beans for the
 * BeanHolder contract, and IntentBuilder_ starts the activity from a context or from either
 * fragment type.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Activity;
import android.content.Context;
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

public final class BaishiActivity_
    extends BaishiActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; a listener registered while this is the current notifier is told
     * each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current first is what makes the registration inside init_ attach
        // here; restoring the previous one afterwards leaves other notifiers unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout last means onViewChanged, and so onInit, runs only after
        // super.onCreate has returned.
        setContentView(R.layout.activity_baishi);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong class shows up as a ClassCastException
        // where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the parent class can already read myPrefs there.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so the view fields are bound again whenever the
        // content is replaced.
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

    public static BaishiActivity_.IntentBuilder_ intent(Context context) {
        return new BaishiActivity_.IntentBuilder_(context);
    }

    public static BaishiActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BaishiActivity_.IntentBuilder_(fragment);
    }

    public static BaishiActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaishiActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // HashMap.get gives null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are assigned without checks; only the click targets below are null-checked
        // before use.
        recyclerView3 = hasViews.internalFindViewById(R.id.recyclerView3);
        recyclerView2 = hasViews.internalFindViewById(R.id.recyclerView2);
        title_layout = hasViews.internalFindViewById(R.id.title_layout);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        refreshLayout = hasViews.internalFindViewById(R.id.refreshLayout);
        appbar = hasViews.internalFindViewById(R.id.appbar);
        mCommentEditor = hasViews.internalFindViewById(R.id.et_comment);
        mCommentEditorLayout = hasViews.internalFindViewById(R.id.commentEditLayout);
        rl_comment = hasViews.internalFindViewById(R.id.rl_comment);
        tv_chooseScope = hasViews.internalFindViewById(R.id.tv_chooseScope);
        ll_more = hasViews.internalFindViewById(R.id.ll_more);
        mRootView = hasViews.internalFindViewById(R.id.root);
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_rightIcon = hasViews.internalFindViewById(R.id.iv_right1);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiActivity_.this.ivBack();
                }

            }
            );
            // This listener replaces the one set just above, so a back click runs ivBack and then
            // onClickView with the back view.
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiActivity_.this.ivBack();
                    BaishiActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mMsgView!= null) {
            mMsgView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (tv_chooseScope!= null) {
            tv_chooseScope.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_rightIcon!= null) {
            view_rightIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // Called last so every field above is assigned when it runs.
        onInit();
    }

    @Override
    public void showError(final Throwable e) {
        // Posting with zero delay lets showError be called from any thread while the parent's
        // handling runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaishiActivity_.super.showError(e);
            }

        }
            , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaishiActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context for building and starting the intent.
            super(fragment.getActivity(), BaishiActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target is chosen in order: support fragment, then platform fragment, then the
            // context as an Activity; the support-fragment path passes no launch options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so it starts
                        // the activity plainly and the request code is unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
