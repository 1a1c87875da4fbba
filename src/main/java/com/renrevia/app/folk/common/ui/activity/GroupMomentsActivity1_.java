/*
 * Fills the fields of GroupMomentsActivity1 for a group moments screen. onCreate builds the login
 * preferences and copies the group's id, name, description, icon, third-party value, user id and
 * member total from the launch extras. It then sets activity_group_moments_1 as the layout.
 * Setting the layout fires this instance's notifier, and onViewChanged then binds the refresh
 * frame, list, publish, chat, comment and toolbar views, routes their clicks to ivBack or
 * onClickView, and finally calls onInit. IntentBuilder_ writes the same keys that injectExtras_
 * reads.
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Being final, it cannot be subclassed further. It acts as its own bean holder, view source and
 * view-change listener.
 */
public final class GroupMomentsActivity1_
    extends GroupMomentsActivity1
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. It is current only during the notifier swap in onCreate, but the
     * setContentView overloads fire it at any time.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys shared with IntentBuilder_. A mismatch between the two sides means the field is never
     * filled from the intent.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String GROUP_NAME_EXTRA = "groupName";
    public final static String GROUP_DESC_EXTRA = "groupDesc";
    public final static String ICON_EXTRA = "icon";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String GROUP_USER_ID_EXTRA = "groupUserId";
    public final static String MEMBER_TOTAL_EXTRA = "memberTotal";
    /**
     * Bean map keyed by class. Lookups for an unregistered class give null, and a repeated put for
     * the same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so that the registration inside init_ attaches to
        // it. The old notifier is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Preferences and extras are already set before the superclass onCreate runs.
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so that later registrations elsewhere do not attach here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, yet onViewChanged still fires.
        // setContentView notifies onViewChangedNotifier_ directly, and this activity registered
        // with it in init_. The views are therefore bound only after super.onCreate returns.
        setContentView(R.layout.activity_group_moments_1);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast chosen by the caller's target type. A wrong type fails at the assignment,
        // and an absent id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences wrapper is bound to this activity and assigned before any lifecycle code
        // in the superclass runs.
        com.renrevia.app.folk.common.prefs.LoginUserPrefs_ myPrefs_ = new com.renrevia.app.folk.common.prefs.LoginUserPrefs_(this);
        myPrefs = myPrefs_;
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads extras before the layout is set, so onInit sees the group data.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is attached so that the view lookups succeed. Each call
        // repeats the binding and click wiring.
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
     * Static entry points returning a builder. The fragment variants route results back to that
     * fragment.
     */
    public static GroupMomentsActivity1_ .IntentBuilder_ intent(Context context) {
        return new GroupMomentsActivity1_ .IntentBuilder_(context);
    }

    public static GroupMomentsActivity1_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupMomentsActivity1_ .IntentBuilder_(fragment);
    }

    public static GroupMomentsActivity1_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupMomentsActivity1_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // A plain map lookup followed by a cast to the requested type.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups whose id is absent from the layout leave the field null. Only the click wiring
        // below guards against that.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // The empty, publish, chat and root views are kept as plain View, since only View methods
        // are needed on them.
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPublishView = hasViews.internalFindViewById(R.id.ll_publish);
        mChatView = hasViews.internalFindViewById(R.id.rl_chat);
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mRootView = hasViews.internalFindViewById(R.id.root);
        mTvUnread = ((TextView) hasViews.internalFindViewById(R.id.tv_unread));
        mToolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbarImage));
        mTvMomentTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_moment_title));
        // These views are needed only as click targets and are not stored.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_expand = hasViews.internalFindViewById(R.id.tv_expand);
        View view_iv_search = hasViews.internalFindViewById(R.id.iv_search);
        View view_iv_qr_code = hasViews.internalFindViewById(R.id.iv_qr_code);
        View view_tv_member_num = hasViews.internalFindViewById(R.id.tv_member_num);
        View view_iv_icon = hasViews.internalFindViewById(R.id.iv_icon);
        // Back goes to ivBack. Every other clickable view goes to onClickView, which gets the
        // tapped view to distinguish them.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_ .this.ivBack();
                }

            }
            );
        }
        if (view_tv_expand!= null) {
            view_tv_expand.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_ .this.onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_ .this.onClickView(view);
                }

            }
            );
        }
        if (mChatView!= null) {
            mChatView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_search!= null) {
            view_iv_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_qr_code!= null) {
            view_iv_qr_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_member_num!= null) {
            view_tv_member_num.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_icon!= null) {
            view_iv_icon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMomentsActivity1_ .this.onClickView(view);
                }

            }
            );
        }
        // Runs once all fields and listeners are set.
        onInit();
    }

    private void injectExtras_() {
        // getExtras gives null for an intent without extras, hence the guard. Keys that are absent
        // leave their fields unchanged.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_NAME_EXTRA)) {
                // String extras are copied as stored, so a key present with a null value sets the
                // field to null.
                groupName = extras_.getString(GROUP_NAME_EXTRA);
            }
            if (extras_.containsKey(GROUP_DESC_EXTRA)) {
                groupDesc = extras_.getString(GROUP_DESC_EXTRA);
            }
            if (extras_.containsKey(ICON_EXTRA)) {
                icon = extras_.getString(ICON_EXTRA);
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
                // groupUserId is read with getInt to match the int setter below. A long stored
                // under this key is not an int, and getInt then returns 0.
                groupUserId = extras_.getInt(GROUP_USER_ID_EXTRA);
            }
            if (extras_.containsKey(MEMBER_TOTAL_EXTRA)) {
                memberTotal = extras_.getInt(MEMBER_TOTAL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-applies extras from the new intent. Keys missing from it keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Forwards to the superclass handler on the main thread with zero delay, so callers on any
        // thread are fine.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupMomentsActivity1_ .super.showError(t);
            }
        }, 0L);
    }

    /**
     * Builds the launch intent and chooses the start call that matches its source.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupMomentsActivity1_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor. Both null means a Context
         * source.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, GroupMomentsActivity1_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The host activity supplies the context, so the fragment must be attached at this
            // point.
            super(fragment.getActivity(), GroupMomentsActivity1_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupMomentsActivity1_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, platform fragment, Activity context, then other
            // Context. The support-fragment call drops lastOptions.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot get a result back, so requestCode is
                        // unused on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain calls after the start.
            return new PostActivityStarter(context);
        }

        public GroupMomentsActivity1_ .IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public GroupMomentsActivity1_ .IntentBuilder_ groupName(String groupName) {
            // Each setter adds one extra under its shared key and returns the builder.
            return super.extra(GROUP_NAME_EXTRA, groupName);
        }

        public GroupMomentsActivity1_ .IntentBuilder_ groupDesc(String groupDesc) {
            return super.extra(GROUP_DESC_EXTRA, groupDesc);
        }

        public GroupMomentsActivity1_ .IntentBuilder_ icon(String icon) {
            return super.extra(ICON_EXTRA, icon);
        }

        public GroupMomentsActivity1_ .IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        public GroupMomentsActivity1_ .IntentBuilder_ groupUserId(int groupUserId) {
            // Stores an int, which matches the getInt read in injectExtras_.
            return super.extra(GROUP_USER_ID_EXTRA, groupUserId);
        }

        public GroupMomentsActivity1_ .IntentBuilder_ memberTotal(int memberTotal) {
            // The member total travels as an int and is read back with getInt.
            return super.extra(MEMBER_TOTAL_EXTRA, memberTotal);
        }

    }

}
