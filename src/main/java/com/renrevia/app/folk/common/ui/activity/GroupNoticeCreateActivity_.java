/*
 * Subclass that runs GroupNoticeCreateActivity through the AndroidAnnotations runtime, using the
 * same start-up order as the notice list screen. Before the parent onCreate it creates the login
 * preferences and copies up to five extras (id, groupId, thirdParty, createType, action) into the
 * parent's fields. It then inflates activity_group_notice_create. The resulting view change binds
 * the form's views and sends the clicks of every listed control except the back arrow to
 * onClickView. onInit is called only after all of those fields are assigned. IntentBuilder_ writes
 * the same extra keys through typed setters, so what a caller puts in is what injectExtras_ reads
 * back.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public final class GroupNoticeCreateActivity_
    extends GroupNoticeCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must match between injectExtras_ and the IntentBuilder_ setters. ID_EXTRA fills
     * activityId, and the other keys fill fields of the same name.
     */
    public final static String ID_EXTRA = "id";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String CREATE_TYPE_EXTRA = "createType";
    public final static String ACTION_EXTRA = "action";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind the BeanHolder get and put calls, keyed by class. getBean returns
     * null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration in
        // init_ lands on this activity's notifier. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged, which binds the views and calls onInit. The extras
        // were already copied in init_, so onInit sees them.
        setContentView(R.layout.activity_group_notice_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of a different type than the caller expects fails with
        // ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the parent's onCreate already sees activityId, groupId,
        // thirdParty, createType and action.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs the full binding and calls onInit again, and the two other
        // overloads below behave the same way.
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

    public static GroupNoticeCreateActivity_.IntentBuilder_ intent(Context context) {
        return new GroupNoticeCreateActivity_.IntentBuilder_(context);
    }

    public static GroupNoticeCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupNoticeCreateActivity_.IntentBuilder_(supportFragment);
    }

    public static GroupNoticeCreateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupNoticeCreateActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id in the current content view. An id missing from the
        // inflated layout leaves that field null, and the click wiring below checks for that
        // before attaching listeners.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_question));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTypeContainer = hasViews.internalFindViewById(R.id.type_container);
        mTvType = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        mOpenView = hasViews.internalFindViewById(R.id.ll_open);
        mGroupSelector = hasViews.internalFindViewById(R.id.ll_select_group);
        mGroupName = ((TextView) hasViews.internalFindViewById(R.id.tv_group));
        mEtPhone = ((EditText) hasViews.internalFindViewById(R.id.ed_phone));
        mLlPhone = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_phone));
        mTvSend = ((TextView) hasViews.internalFindViewById(R.id.tv_send));
        mTvNumber = ((TextView) hasViews.internalFindViewById(R.id.tv_number));
        mRlEmergencyToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_emergency_toggle));
        mIvEmergencyToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_emergency_toggle));
        mRlAnonymousToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle));
        mIvAnonymousToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_anonymous_toggle));
        mLlQuestion_confirm = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_question_confirm));
        // The create layout also contains a pull-to-refresh frame, a list and an empty view, bound
        // here like the form fields.
        refreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mConfirmAgain = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        mLlBonus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bonus_hint));
        mTvBonus = ((TextView) hasViews.internalFindViewById(R.id.tv_bonus));
        iv_publish = ((ImageView) hasViews.internalFindViewById(R.id.iv_publish));
        // These views only need a click handler, so they stay local and are not stored in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Each handler passes the clicked View itself to onClickView. Since the controls all share
        // that method, the view is its only way to tell which one was tapped.
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_capture!= null) {
            view_tv_capture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Views kept in fields also get listeners. The null checks mean a layout without one of
        // them does not crash.
        if (mTypeContainer!= null) {
            mTypeContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mOpenView!= null) {
            mOpenView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTvSend!= null) {
            mTvSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mGroupSelector!= null) {
            mGroupSelector.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mRlEmergencyToggle!= null) {
            mRlEmergencyToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mRlAnonymousToggle!= null) {
            mRlAnonymousToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mConfirmAgain!= null) {
            mConfirmAgain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // onInit runs only after every field above has been assigned and every listener attached.
        onInit();
    }

    private void injectExtras_() {
        // Each key is read only if present, so an absent extra keeps the field's current value.
        // getLong and getInt return their default unless the value was stored as a long or int.
        // For example, a groupId put as an int would read back as 0, which the typed builder
        // setters avoid.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                activityId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(CREATE_TYPE_EXTRA)) {
                createType = extras_.getInt(CREATE_TYPE_EXTRA);
            }
            if (extras_.containsKey(ACTION_EXTRA)) {
                action = extras_.getString(ACTION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads all five extras so the fields follow the newest intent. This does not rebind
        // the views or call onInit.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable error) {
        // Posts the parent's showError to the UI thread with no delay, so it may be called from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNoticeCreateActivity_.super.showError(error);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupNoticeCreateActivity_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these two fields, and that choice decides how
         * startForResult launches.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupNoticeCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupNoticeCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupNoticeCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support Fragment, then platform Fragment, then an Activity context.
            // Any other Context falls back to startActivity, so requestCode has no effect there.
            // The support-Fragment branch passes no options bundle.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Stored as a long under ID_EXTRA, matching the getLong read into activityId.
         */
        public GroupNoticeCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Stored as a long here, unlike the int groupId of the notice list builder, and read back
         * with getLong.
         */
        public GroupNoticeCreateActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public GroupNoticeCreateActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        /**
         * Stored as an int, matching the getInt read into createType.
         */
        public GroupNoticeCreateActivity_.IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

        @Override
        public GroupNoticeCreateActivity_.IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

    }

}
