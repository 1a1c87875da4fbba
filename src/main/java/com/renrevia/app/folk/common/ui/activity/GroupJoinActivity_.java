/*
 * Subclass that wires GroupJoinActivity to its layout, preferences and launch extras through
 * AndroidAnnotations helpers, and builds the intents that start it. In onCreate it creates the
 * preferences, registers itself for view-change callbacks and copies the groupId and myGroupId
 * extras before the parent onCreate runs, so the parent's first getGroupDetail already sees
 * myGroupId. The parent's setContentView call lands in the override here, which fires
 * onViewChanged to look up views and attach click listeners before initGridView uses the member
 * grid. IntentBuilder_ puts the two extras under the same keys that injectExtras_ reads.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// 1、群二维码
// 2、申请加入
public final class GroupJoinActivity_
        extends GroupJoinActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_; the builder's groupId and myGroupId methods write the same
     * literal keys.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String MY_GROUP_ID_EXTRA = "myGroupId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by putBean, keyed by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ goes to it, then restores
        // the previously active one after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the result is
        // assigned, and a missing id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before the parent onCreate, so myGroupId is already set when the
        // detail request is built.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after inflation, which calls onViewChanged to bind
        // views and listeners.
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

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks the id, and listeners are attached only
        // to views that exist.
        mSubmitView = hasViews.internalFindViewById(R.id.submitView);
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mTvGroupDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_group_desc));
        mTvMemberNum = ((TextView) hasViews.internalFindViewById(R.id.tv_member_num));
        mGvMembers = ((CustomGridVeiw) hasViews.internalFindViewById(R.id.gv_members));
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        ivQRcode = ((ImageView) hasViews.internalFindViewById(R.id.iv_qrcode));
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View ll_group_desc = hasViews.internalFindViewById(R.id.ll_group_desc);
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupJoinActivity_.this.ivBack();
                }
            });
            // setOnClickListener replaces the listener set just above, so a back tap goes to
            // onViewClick, which finishes the activity.
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupJoinActivity_.this.onViewClick(view);
                }
            });
        }
        if (mSubmitView != null) {
            mSubmitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupJoinActivity_.this.onViewClick(view);
                }
            });
        }
        if (ivQRcode != null) {
            ivQRcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupJoinActivity_.this.onViewClick(view);
                }
            });
        }
        if (ll_group_desc != null) {
            ll_group_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupJoinActivity_.this.onViewClick(view);
                }
            });
        }


    }

    private void injectExtras_() {
        // Missing keys leave the field defaults in place. Bundle.getString returns null if the
        // value was stored under another type.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getString(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(MY_GROUP_ID_EXTRA)) {
                myGroupId = extras_.getString(MY_GROUP_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras when a new intent is set, so groupId and myGroupId follow it. Nothing
        // here reloads the group; the next onResume does that through updateGroup.
        injectExtras_();
    }

    @Override
    public void showError(Throwable e) {
        // Defers the parent's showError to the UI thread with no delay, so callers on worker
        // threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupJoinActivity_.super.showError(e);
            }
        }, 0L);
    }

    /**
     * Builds the launch intent, and the constructor used decides how startForResult starts the
     * activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupJoinActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupJoinActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupJoinActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, framework fragment, an Activity context, then
            // a plain startActivity, where the request code is dropped and no result comes back.
            // The support fragment path does not pass lastOptions.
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

        public GroupJoinActivity_.IntentBuilder_ groupId(String groupId) {
            // Stored as a String extra, matching the getString call in injectExtras_.
            return super.extra("groupId", groupId);
        }

        public GroupJoinActivity_.IntentBuilder_ myGroupId(String myGroupId) {
            // myGroupId should be a decimal number, since the parent parses it with
            // Long.parseLong.
            return super.extra("myGroupId", myGroupId);
        }

    }

}
