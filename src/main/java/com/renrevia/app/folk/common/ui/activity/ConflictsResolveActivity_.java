/*
 * Subclasses ConflictsResolveActivity to wire it to the AndroidAnnotations runtime. onCreate
 * injects the preferences and the unreadCount extra, then sets the layout. Setting the layout
 * fires onViewChanged, which binds the view fields, attaches click handlers and finally calls
 * init. The nested IntentBuilder_ starts the screen from a Context or a fragment and can attach
 * the unread count.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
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

public final class ConflictsResolveActivity_
        extends ConflictsResolveActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This is the extra key that injectExtras_ reads into unreadCount.
     */
    public final static String UNREAD_COUNT_EXTRA = "unreadCount";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current, so that the listener registration in init_
        // attaches to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView notifies onViewChangedNotifier_ directly, which binds the
        // views and runs init.
        setContentView(R.layout.activity_confilts_resolve_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies, so replacing the content rebinds every field and runs
     * init again.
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

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Maps each bean class to its instance; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null here, and a view of another type throws ClassCastException on
        // the cast.
        mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mReceivedCount = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_count));
        mReplyCount = ((TextView) hasViews.internalFindViewById(R.id.tv_question_count));
        mSubmitText = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mSubmitView = hasViews.internalFindViewById(R.id.submitView);
        mTvUnread = ((TextView) hasViews.internalFindViewById(R.id.tv_red_dot));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsResolveActivity_.this.ivBack();
                }

            }
            );
            // A view holds a single click listener, so this later one handles back clicks and
            // passes them to onClickView.
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsResolveActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mSubmitText!= null) {
            mSubmitText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsResolveActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_right1!= null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsResolveActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last, because init reads the fields bound above.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // If the extra is absent, unreadCount keeps its current value, which is 0 on a fresh
        // instance.
        if (extras_!= null) {
            if (extras_.containsKey(UNREAD_COUNT_EXTRA)) {
                unreadCount = extras_.getInt(UNREAD_COUNT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so unreadCount follows the new intent; the red dot is not updated
        // here.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts to the UI thread with no delay, so showError can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ConflictsResolveActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ConflictsResolveActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConflictsResolveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictsResolveActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the platform fragment, then the context. A
         * non-Activity context falls back to startActivity, which delivers no result for
         * requestCode.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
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
         * Stores the count under UNREAD_COUNT_EXTRA, where injectExtras_ reads it back.
         */
        public ConflictsResolveActivity_.IntentBuilder_ unreadCount(int unreadCount) {
            return super.extra(UNREAD_COUNT_EXTRA, unreadCount);
        }

    }

}
