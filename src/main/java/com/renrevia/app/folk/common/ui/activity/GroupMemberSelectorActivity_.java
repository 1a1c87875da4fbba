/*
 * Fills the fields of GroupMemberSelectorActivity for a member-selection screen. During onCreate
 * it builds the login preferences and copies the launch extras into the selection flags and group
 * ids. Once a content view is set, it looks up the list, sidebar, search and title views, wires
 * their clicks and calls onInItView. The per-instance OnViewChangedNotifier links the two phases:
 * onCreate makes it current so this activity registers with it, and every setContentView overload
 * fires it. The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;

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
 * view-change listener, and the notifier and onViewChanged rely on those three roles.
 */
public final class GroupMemberSelectorActivity_
    extends GroupMemberSelectorActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. It is the current notifier only while onCreate runs, and it is the
     * notifier that every setContentView overload fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys are shared by injectExtras_ and IntentBuilder_. If one side is renamed without
     * the other, the key is never found and the field keeps its previous value.
     */
    public final static String EDIT_EXTRA = "edit";
    public final static String IS_ADD_MEMBER_EXTRA = "isAddMember";
    public final static String IS_REMOVE_MEMBER_EXTRA = "isRemoveMember";
    public final static String NEED_CALLBACK_EXTRA = "needCallback";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String GROUP_USER_ID_EXTRA = "groupUserId";
    public final static String IS_VALIDATE_GROUP_EXTRA = "isValidateGroup";
    public final static String SELECT_MEMBER_FOR_NEW_GROUP_EXTRA = "selectMemberForNewGroup";
    /**
     * Per-activity bean map keyed by class. getBean gives null for a class that was never put, and
     * a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current and keeps the old one for restoring.
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this step must come first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the preferences and extras are already in place for anything the
        // superclass onCreate does.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that listeners registered later by other components do
        // not attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T. A view of another class fails with
        // ClassCastException where the result is assigned, and an id missing from the layout
        // yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Creates a new preferences wrapper bound to this activity before super.onCreate runs.
        com.renrevia.app.folk.common.prefs.LoginUserPrefs_ myPrefs_ = new com.renrevia.app.folk.common.prefs.LoginUserPrefs_(this);
        myPrefs = myPrefs_;
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before any view exists, so onInItView, which runs from onViewChanged,
        // already sees the launch flags.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the layout is attached lets onViewChanged find the views. Setting a layout
        // again through any of the three overloads repeats the lookup and click wiring.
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
     * Each entry point returns a builder whose setters use the keys above. The fragment forms let
     * startForResult deliver the result to that fragment.
     */
    public static GroupMemberSelectorActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupMemberSelectorActivity_ .IntentBuilder_(context);
    }

    public static GroupMemberSelectorActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupMemberSelectorActivity_ .IntentBuilder_(fragment);
    }

    public static GroupMemberSelectorActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupMemberSelectorActivity_ .IntentBuilder_(supportFragment);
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
        // A lookup may give null when the layout lacks that id. The fields are assigned anyway,
        // while the click wiring below checks for null first.
        lv_content = ((ListView) hasViews.internalFindViewById(R.id.lv_content));
        sideBar = ((EaseSidebar) hasViews.internalFindViewById(R.id.sideBar));
        ll_group = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_group));
        ll_jiagou = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_jiagou));
        iv_jiagou = ((ImageView) hasViews.internalFindViewById(R.id.iv_jiagou));
        iv_group = ((ImageView) hasViews.internalFindViewById(R.id.iv_group));
        mRightTitleText = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mRvMembers = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_members));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        // Views needed only for click wiring are held in locals rather than stored in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_ .this.ivBack();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_ .this.clickView(view);
                }

            }
            );
        }
        // The title text, clear icon and search bar all go to the single clickView handler, which
        // receives the tapped view so it can tell them apart.
        if (mRightTitleText!= null) {
            mRightTitleText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_ .this.clickView(view);
                }

            }
            );
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_ .this.clickView(view);
                }

            }
            );
        }
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupMemberSelectorActivity_ .this.clickView(view);
                }

            }
            );
        }
        // Called last, after every view field and listener is in place.
        onInItView();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, hence the guard. Each key is
        // copied only if present, so an absent key leaves its field as it was.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EDIT_EXTRA)) {
                edit = extras_.getBoolean(EDIT_EXTRA);
            }
            if (extras_.containsKey(IS_ADD_MEMBER_EXTRA)) {
                isAddMember = extras_.getBoolean(IS_ADD_MEMBER_EXTRA);
            }
            if (extras_.containsKey(IS_REMOVE_MEMBER_EXTRA)) {
                isRemoveMember = extras_.getBoolean(IS_REMOVE_MEMBER_EXTRA);
            }
            if (extras_.containsKey(NEED_CALLBACK_EXTRA)) {
                needCallback = extras_.getBoolean(NEED_CALLBACK_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                // groupId and groupUserId are read as long, matching the long setters in
                // IntentBuilder_. Example: intent(ctx).groupId(42L).isAddMember(true) gives a
                // bundle with two keys, which set groupId to 42 and isAddMember to true and leave
                // edit and the other flags untouched.
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
                groupUserId = extras_.getLong(GROUP_USER_ID_EXTRA);
            }
            if (extras_.containsKey(IS_VALIDATE_GROUP_EXTRA)) {
                isValidateGroup = extras_.getBoolean(IS_VALIDATE_GROUP_EXTRA);
            }
            if (extras_.containsKey(SELECT_MEMBER_FOR_NEW_GROUP_EXTRA)) {
                selectMemberForNewGroup = extras_.getBoolean(SELECT_MEMBER_FOR_NEW_GROUP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the replacement intent. Keys missing from it keep the values from
        // the earlier intent rather than being reset.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the superclass handler to the main thread with zero delay, so showError may be
        // called from a background thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupMemberSelectorActivity_ .super.showError(t);
            }
        }, 0L);
    }

    /**
     * Builds the launch intent for this activity and chooses how to start it from the source it
     * was created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupMemberSelectorActivity_ .IntentBuilder_>
    {

        /**
         * The matching constructor sets at most one of these. If both stay null, the source is a
         * plain Context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, GroupMemberSelectorActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Takes the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), GroupMemberSelectorActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupMemberSelectorActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of checks is: support fragment, then platform fragment, then an Activity
            // context, then any other Context. Only the first three can receive a result; the last
            // starts the activity and ignores requestCode. The support-fragment path passes no
            // options bundle.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the source context so callers can chain follow-up calls after the start.
            return new PostActivityStarter(context);
        }

        public GroupMemberSelectorActivity_ .IntentBuilder_ edit(boolean edit) {
            // Each setter stores one extra under its shared key and returns the builder for
            // chaining.
            return super.extra(EDIT_EXTRA, edit);
        }

        public GroupMemberSelectorActivity_ .IntentBuilder_ isAddMember(boolean isAddMember) {
            return super.extra(IS_ADD_MEMBER_EXTRA, isAddMember);
        }

        public GroupMemberSelectorActivity_ .IntentBuilder_ isRemoveMember(boolean isRemoveMember) {
            return super.extra(IS_REMOVE_MEMBER_EXTRA, isRemoveMember);
        }

        public GroupMemberSelectorActivity_ .IntentBuilder_ needCallback(boolean needCallback) {
            return super.extra(NEED_CALLBACK_EXTRA, needCallback);
        }

        public GroupMemberSelectorActivity_ .IntentBuilder_ groupId(long groupId) {
            // Takes a long, which is how injectExtras_ reads this key back.
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public GroupMemberSelectorActivity_ .IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra(GROUP_USER_ID_EXTRA, groupUserId);
        }

        public GroupMemberSelectorActivity_ .IntentBuilder_ isValidateGroup(boolean isValidateGroup) {
            return super.extra(IS_VALIDATE_GROUP_EXTRA, isValidateGroup);
        }

        public GroupMemberSelectorActivity_ .IntentBuilder_ selectMemberForNewGroup(boolean selectMemberForNewGroup) {
            return super.extra(SELECT_MEMBER_FOR_NEW_GROUP_EXTRA, selectMemberForNewGroup);
        }

    }

}
