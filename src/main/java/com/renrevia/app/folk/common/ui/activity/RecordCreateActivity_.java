/*
 * Wires an activity layout for creating a record into the RecordCreateActivity base class through
 * AndroidAnnotations. It fills base fields from launch extras, binds views, attaches click
 * handlers, and offers a fluent builder for starting the screen. Creation runs in a fixed order:
 * extras and preferences are injected before super.onCreate, and setContentView then fires
 * onViewChanged. That method finds every view, attaches listeners, and calls onInit last, so
 * onInit sees bound views and injected extras. The builder writes extras under the same keys that
 * injectExtras_ reads.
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

/**
 * Final subclass that the manifest and the intent builder target in place of RecordCreateActivity;
 * it carries the injection and view-binding code for it.
 */
public final class RecordCreateActivity_
    extends RecordCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (writer) and injectExtras_ (reader); changing one string
     * breaks that field's transfer in both directions.
     */
    public final static String ACTION_EXTRA = "action";
    public final static String CREATE_TYPE_EXTRA = "createType";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String ID_EXTRA = "id";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    /**
     * Per-instance notifier; setContentView fires it so onViewChanged runs once the layout is in
     * place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry for BeanHolder, keyed by the requested class; a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the global one while init_ runs, so
        // registerOnViewChangedListener attaches this activity to its own notifier; the previous
        // one is handed back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base class already sees myPrefs and the extra-backed
        // fields during its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations from other objects do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, which leads to onViewChanged and
        // then onInit.
        setContentView(R.layout.activity_record_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current layout, which is why onViewChanged checks
        // each view before adding a listener.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preference helper bound to this activity's context; it is created on every onCreate,
        // including after recreation.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the super call, because the views must exist
        // before onViewChanged looks them up.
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
     * Entry points for callers, e.g. intent(ctx).id(5L).groupId(3L).start(); the fragment variants
     * let startForResult deliver the result to that fragment.
     */
    public static RecordCreateActivity_.IntentBuilder_ intent(Context context) {
        return new RecordCreateActivity_.IntentBuilder_(context);
    }

    public static RecordCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RecordCreateActivity_.IntentBuilder_(fragment);
    }

    public static RecordCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RecordCreateActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanType) {
        // Unchecked cast of the stored object; returns null when no bean was put for that class.
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T>void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up fields used by the base class; an id that points to a view of another type
        // fails here with ClassCastException.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_question));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTypeContainer = hasViews.internalFindViewById(R.id.type_container);
        mTvType = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mOpenView = hasViews.internalFindViewById(R.id.ll_open);
        mGroupSelector = hasViews.internalFindViewById(R.id.ll_select_group);
        mGroupName = ((TextView) hasViews.internalFindViewById(R.id.tv_group));
        mEtPhone = ((EditText) hasViews.internalFindViewById(R.id.ed_phone));
        mLlPhone = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_phone));
        mTvSend = ((TextView) hasViews.internalFindViewById(R.id.tv_send));
        mTvNumber = ((TextView) hasViews.internalFindViewById(R.id.tv_number));
        mLlQuestion_confirm = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_question_confirm));
        refreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mLlBonus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bonus_hint));
        mTvBonus = ((TextView) hasViews.internalFindViewById(R.id.tv_bonus));
        iv_publish = ((ImageView) hasViews.internalFindViewById(R.id.iv_publish));
        // These views are only needed to attach listeners, so they stay local instead of being
        // stored in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_rl_emergency_toggle = hasViews.internalFindViewById(R.id.rl_emergency_toggle);
        View view_rl_anonymous_toggle = hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        // A missing view is skipped silently, so a layout without one of these ids loses that
        // click action without an error.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Every remaining click source passes the clicked view itself to onClickView.
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_capture!= null) {
            view_tv_capture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Views also kept in fields, such as mTypeContainer, mOpenView, mTvSend and
        // mGroupSelector, reuse the field instead of doing a second lookup.
        if (mTypeContainer!= null) {
            mTypeContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mOpenView!= null) {
            mOpenView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTvSend!= null) {
            mTvSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mGroupSelector!= null) {
            mGroupSelector.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_rl_emergency_toggle!= null) {
            view_rl_emergency_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_rl_anonymous_toggle!= null) {
            view_rl_anonymous_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called after all fields and listeners are in place, so onInit may safely touch any bound
        // view.
        onInit();
    }

    private void injectExtras_() {
        // An intent without extras leaves every target field at its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked before reading, so an absent key keeps the field's default
            // instead of forcing 0 or null; for example, an intent carrying only id=5 sets
            // activityId to 5 and leaves groupId untouched.
            if (extras_.containsKey(ID_EXTRA)) {
                activityId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            // createType is read as an int, so it must be written with the int overload, which is
            // what createType(int) in the builder does.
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
        // Re-reads extras from a replacement intent; keys present in the new intent overwrite
        // fields, and absent ones keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base showError to the main thread with an empty task id and no delay, so it
        // can be called from background work that touches views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecordCreateActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Fluent builder whose setters store extras under the keys above; start or startForResult
     * launches RecordCreateActivity_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RecordCreateActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor; the choice decides which
         * object receives the result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecordCreateActivity_.class);
        }

        /**
         * Uses the fragment's host activity as context and keeps the fragment so results go to its
         * onActivityResult.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecordCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecordCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: support fragment, platform fragment, Activity context, then
         * any other context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // ActivityCompat passes the options bundle through on an Activity.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context has nowhere to deliver a result, so it starts the
                        // activity plainly and the request code is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up calls on the launching context.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under ID_EXTRA and read back into activityId.
         */
        public RecordCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public RecordCreateActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public RecordCreateActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        public RecordCreateActivity_.IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

        /**
         * Replaces the builder's usual action setter, so the value goes into the "action" extra
         * and lands in the action field, not in the intent's action.
         */
        @Override
        public RecordCreateActivity_.IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

    }

}
