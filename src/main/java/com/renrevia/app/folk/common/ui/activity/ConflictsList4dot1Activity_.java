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

public final class ConflictsList4dot1Activity_
        extends ConflictsList4dot1Activity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String UNREAD_COUNT_EXTRA = "unreadCount";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this screen's notifier so the view listener registered in init_ is attached to
        // it; the previous one is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and unreadCount are already set when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout last. The setContentView override then binds the views and calls init(),
        // so init() always sees the extras.
        setContentView(R.layout.activity_confilts_list_4dot1);
    }

    /**
     * Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
     * assignment, not here.
     */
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
     * Every setContentView variant notifies, so each call binds all views again and runs init()
     * again.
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
     * Holds one bean per class: putBean replaces an earlier entry, and getBean returns null for a
     * class never put.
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

    /**
     * Missing clickable views just get no listener. init() at the end still runs and dereferences
     * the list, empty, submit and badge views, so the layout must contain them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mReceivedCount = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_count));
        mReplyCount = ((TextView) hasViews.internalFindViewById(R.id.tv_question_count));
        mSubmitText = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mSubmitView = hasViews.internalFindViewById(R.id.submitView);
        mTvUnread = ((TextView) hasViews.internalFindViewById(R.id.tv_red_dot));
        searchContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.searchContainer));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsList4dot1Activity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsList4dot1Activity_.this.onClickView(view);
                }

            }
            );
        }
        if (mSubmitText!= null) {
            mSubmitText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsList4dot1Activity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_right1!= null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsList4dot1Activity_.this.onClickView(view);
                }

            }
            );
        }
        if (searchContainer!= null) {
            searchContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsList4dot1Activity_.this.onClickView(view);
                }

            }
            );
        }
        init();
    }

    /**
     * With no extras or no key, unreadCount keeps its current value (0 on a fresh instance).
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(UNREAD_COUNT_EXTRA)) {
                unreadCount = extras_.getInt(UNREAD_COUNT_EXTRA);
            }
        }
    }

    /**
     * A replacing intent updates the unreadCount field only. The badge visibility set in init() is
     * not re-evaluated here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts with zero delay so showError can be called from any thread; the base handler always
     * runs on the UI thread.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ConflictsList4dot1Activity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ConflictsList4dot1Activity_.class);
        }

        /**
         * The fragment's activity becomes the context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConflictsList4dot1Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictsList4dot1Activity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order: support fragment, then platform fragment, then Activity context. Any other
         * context starts the activity without a result, so requestCode is dropped.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This path does not pass lastOptions.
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

        public ConflictsList4dot1Activity_.IntentBuilder_ unreadCount(int unreadCount) {
            return super.extra(UNREAD_COUNT_EXTRA, unreadCount);
        }

    }

}
