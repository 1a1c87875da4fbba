/*
 * Subclass that carries out what the annotations on GroupMemberActivity declare: it reads the
 * intent extras into fields, finds the views, attaches click listeners and then calls onInit.
 * onCreate points the shared view-change notifier at this instance while init_ runs, so the
 * listener registered there lands on this activity's notifier. The later setContentView fires that
 * notifier, and onViewChanged does the binding. IntentBuilder_ builds the launch intent, writing
 * extras under the same keys injectExtras_ reads.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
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

public final class GroupMemberActivity_
    extends GroupMemberActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys; injectExtras_ and IntentBuilder_ repeat these literal strings, so a rename must
     * change all three places.
     */
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String GROUP_USER_ID_EXTRA = "groupUserId";
    public static final String IS_VALIDATED_GROUP_EXTRA = "isValidatedGroup";
    public static final String MEMBERS_EXTRA = "members";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored per class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public final <T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public final <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier once super.onCreate returns keeps the swap limited to
        // this setup step.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView overrides below notify onViewChangedNotifier_ directly, so this call
        // runs onViewChanged and, through it, onInit.
        setContentView(R.layout.activity_group_member);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before onInit and onResume, which read the session and user id
        // through it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent's onCreate, so the fields hold their values by the
        // time onInit runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant re-runs the view binding, so onInit runs again, and
        // registers with EventBus again, if a layout is set more than once.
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

    public static GroupMemberActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupMemberActivity_ .IntentBuilder_(context);
    }

    public static GroupMemberActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new GroupMemberActivity_ .IntentBuilder_(fragment);
    }

    public static GroupMemberActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupMemberActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; only the click targets below are
        // null-checked.
        mGvMembers = ((GridView) hasViews.internalFindViewById(R.id.gv_member));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mLlSearch = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_search));
        emptyview = ((RelativeLayout) hasViews.internalFindViewById(R.id.emptyview));
        // The back view has no field; its click calls ivBack.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberActivity_ .this.ivBack();
                }

            }
            );
        }
        if (mLlSearch!= null) {
            // Both the search bar and the clear icon go to onClickView, which tells them apart by
            // view id.
            mLlSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // onInit runs last, after every view field and listener is set.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Only keys present overwrite fields; missing ones keep 0, false or null, and onInit turns
        // a null member list into an empty one.
        if (extras_ != null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getLong("groupId");
            }
            if (extras_.containsKey("groupUserId")) {
                groupUserId = extras_.getLong("groupUserId");
            }
            if (extras_.containsKey("isValidatedGroup")) {
                isValidatedGroup = extras_.getBoolean("isValidatedGroup");
            }
            if (extras_.containsKey("members")) {
                // The list is read back as a Serializable and cast without checking element types.
                members = ((ArrayList<GroupDetailBean.MembersBean> ) extras_.getSerializable("members"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras lets a replacement intent change groupId and the other fields; the
        // next loadGroupMember in onResume then uses the new groupId.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the parent's error display on the UI thread with no delay, so it can be called from
        // a network callback thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupMemberActivity_ .super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupMemberActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupMemberActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupMemberActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupMemberActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context;
            // a plain Context can only startActivity, so no result comes back for requestCode, and
            // the support-fragment path passes no options.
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
         * Each setter stores one extra under the key injectExtras_ reads; extras never set are
         * left out of the intent, and the fields keep their defaults.
         */
        public GroupMemberActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra("groupId", groupId);
        }

        public GroupMemberActivity_ .IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra("groupUserId", groupUserId);
        }

        public GroupMemberActivity_ .IntentBuilder_ isValidatedGroup(boolean isValidatedGroup) {
            return super.extra("isValidatedGroup", isValidatedGroup);
        }

        public GroupMemberActivity_ .IntentBuilder_ members(ArrayList<GroupDetailBean.MembersBean> members) {
            return super.extra("members", members);
        }

    }

}
