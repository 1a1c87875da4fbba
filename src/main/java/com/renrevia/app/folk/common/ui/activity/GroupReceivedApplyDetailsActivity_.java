/*
 * Subclass of GroupReceivedApplyDetailsActivity that fills its fields before the parent's logic
 * runs. onCreate creates the login preferences, reads the serialized bean extra and registers for
 * view callbacks, then sets the apply-details layout. That fires onViewChanged, which binds the
 * avatar, text and handle views and routes back, agree, refuse and avatar taps to the parent's
 * handlers. Its last step is to call onInit, which renders the bean. IntentBuilder_ launches the
 * screen and stores the bean under the same key that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.GroupApplyListData;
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

public final class GroupReceivedApplyDetailsActivity_
    extends GroupReceivedApplyDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key written by IntentBuilder_.bean and read by injectExtras_.
     */
    public final static String BEAN_EXTRA = "bean";
    /**
     * Fired by every setContentView overload, so onViewChanged rebinds the views whenever the
     * content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind getBean and putBean, one object per class key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ attaches here; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so bean and myPrefs are set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged and then onInit, so setData sees bound
        // views.
        setContentView(R.layout.activity_group_apply_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a mismatched view type throws
        // ClassCastException at the assignment, and an absent id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload calls the parent first so the new views exist before listeners are notified.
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

    public static GroupReceivedApplyDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new GroupReceivedApplyDetailsActivity_.IntentBuilder_(context);
    }

    public static GroupReceivedApplyDetailsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupReceivedApplyDetailsActivity_.IntentBuilder_(fragment);
    }

    public static GroupReceivedApplyDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupReceivedApplyDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null when nothing was stored for the class.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields stay null for ids absent from the layout; only the click listeners below are
        // guarded against null.
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        mTvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        mTvDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_desc));
        mTvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mLlHandleView = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_handler));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Agree and refuse are only needed here to attach listeners, so they stay local.
        View mTvAgree = hasViews.internalFindViewById(R.id.tv_agree);
        View mTvRefuse = hasViews.internalFindViewById(R.id.tv_refuse);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        // A view keeps a single click listener, so this assignment replaces the one above and back
        // taps reach onClickView, which finishes the activity.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Agree and refuse both go to onClickView, which tells them apart by view id; with a
        // status-0 bean the bar is visible and an agree tap calls handleApply(1).
        if (mTvAgree!= null) {
            mTvAgree.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTvRefuse!= null) {
            mTvRefuse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Avatar taps open the applicant's contact detail, but only when bean is present.
        if (mIvAvatar!= null) {
            mIvAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last so the bean is rendered into views that are already bound.
        onInit();
    }

    private void injectExtras_() {
        // getExtras is null for an intent without extras; with no bean extra, bean stays null and
        // setData only hides the handle bar. The value is read with getSerializable and cast, so a
        // value of another type under this key throws ClassCastException.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(BEAN_EXTRA)) {
                bean = ((GroupApplyListData.GroupApplyListBean) extras_.getSerializable(BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so bean follows a replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the main thread with zero delay; the empty string is the
        // task id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupReceivedApplyDetailsActivity_.super.showError(e);
            }

        }
        , 0);
    }

    /**
     * Fluent builder that targets this subclass, so the injection above runs on the screen it
     * starts.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupReceivedApplyDetailsActivity_.IntentBuilder_>
    {

        /**
         * At most one is set, by the matching fragment constructor; it decides which object starts
         * the activity for a result.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupReceivedApplyDetailsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupReceivedApplyDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupReceivedApplyDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference is support fragment, then platform fragment, then an Activity
            // context; the support fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // ignored and the activity is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the bean under the same key as BEAN_EXTRA.
         */
        public GroupReceivedApplyDetailsActivity_.IntentBuilder_ bean(GroupApplyListData.GroupApplyListBean bean) {
            return super.extra("bean", bean);
        }

    }

}
