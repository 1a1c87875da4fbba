/*
 * Binds the views, reads the intent extra and wires clicks for the friend-share screen. In
 * onCreate it installs its own view-change notifier, creates the prefs, registers itself and reads
 * the shareBean extra, then restores the previous notifier after the parent onCreate. Setting the
 * layout fires that notifier, and onViewChanged looks up the views, attaches the back, search and
 * clear handlers, and finally calls onInItView. IntentBuilder_ builds an intent carrying the
 * ShareBean and starts the screen for a result from an activity, a fragment or a support fragment.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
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

public final class FriendListShareActivity_ extends FriendListShareActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This key is written by IntentBuilder_.shareBean and read by injectExtras_.
     */
    public static final String SHARE_BEAN_EXTRA = "shareBean";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ land on this activity's notifier; restoring
        // the previous one afterwards keeps other screens unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent onCreate, so view binding and onInItView happen inside this call.
        setContentView(R.layout.activity_friend_share);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The prefs must exist before onInItView, because loading friends reads the session id
        // from them.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant re-notifies, so each call rebinds the views and runs
        // onInItView again.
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

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves that field null, and onInItView would then fail
        // on it, for example on lv_content.
        mEtSearch = (EditText) hasViews.internalFindViewById(R.id.et_search);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mEmptyText = (TextView) hasViews.internalFindViewById(R.id.emptyTextView);
        lv_content = (ListView) hasViews.internalFindViewById(R.id.lv_content);
        mIvClear = (ImageView) hasViews.internalFindViewById(R.id.iv_clear);
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh);
        mScrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FriendListShareActivity_.this.ivBack();
                }
            });
        }
        if (view_ll_search != null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FriendListShareActivity_.this.onClickView(view);
                }
            });
        }
        if (mIvClear != null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FriendListShareActivity_.this.onClickView(view);
                }
            });
        }
        // Runs last, after every field and click handler has been assigned.
        onInItView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no such key, shareBean keeps its current value, which is null on
        // first creation.
        if (extras_ != null) {
            if (extras_.containsKey(SHARE_BEAN_EXTRA)) {
                shareBean = (ShareBean) extras_.getSerializable(SHARE_BEAN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces shareBean only when it carries the key.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The error display is posted to the UI thread with no delay, so showError can be called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FriendListShareActivity_.super.showError(t);
            }
        }, 0L);
    }

    @SuppressWarnings("unused")
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FriendListShareActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FriendListShareActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendListShareActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority, then a fragment, then an activity. A plain
            // Context cannot receive a result, so the screen is started normally and the 10000 or
            // -1 result is lost.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ shareBean(ShareBean shareBean) {
            // ShareBean must be Serializable, because injectExtras_ reads it back with
            // getSerializable.
            return super.extra(SHARE_BEAN_EXTRA, shareBean);
        }
    }

}
