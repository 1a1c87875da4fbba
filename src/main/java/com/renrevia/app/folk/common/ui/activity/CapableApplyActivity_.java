/*
 * Builds the capable-apply screen on top of CapableApplyActivity. During onCreate it makes its own
 * view-change notifier current, creates the login preferences, registers itself as a listener and
 * copies intent extras into inherited fields, then inflates activity_able_person_apply. Inflating
 * through any setContentView overload fires onViewChanged. That method looks up the views,
 * attaches the click handlers and calls onInit last, so onInit sees both views and extras already
 * set. The nested IntentBuilder_ is the launching side: it writes extras under the keys
 * injectExtras_ reads and starts the screen from a context or from either kind of fragment.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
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

public final class CapableApplyActivity_
    extends CapableApplyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_. The builder setters below write the same literal strings,
     * so changing a key here means changing it there as well.
     */
    public final static String IS_FROM_CAPABLE_INFO_ACTIVITY_EXTRA = "isFromCapableInfoActivity";
    public final static String SUPERIOR_NAME_EXTRA = "superiorName";
    public final static String SUPERIOR_TYPES_EXTRA = "superiorTypes";
    public final static String SUPERIOR_TYPE_DESC_EXTRA = "superiorTypeDesc";
    public final static String SUPERIOR_FIELD_EXTRA = "superiorField";
    public final static String SUPERIOR_BRIEF_EXTRA = "superiorBrief";
    public final static String IDENTITY_NUMBER_EXTRA = "identityNumber";
    /**
     * Notifier owned by this instance. It is current only while init_ and super.onCreate run, so
     * the registration in init_ lands here and not in another screen's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Storage for BeanHolder, keyed by class. getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier and keeps the previous one so it can be restored once
        // super.onCreate returns. Without the restore, listeners registered later elsewhere would
        // attach to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore but still reaches this activity's listeners, because the
        // setContentView overrides notify onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_able_person_apply);
    }

    /**
     * Lets onViewChanged resolve views through the HasViews interface. The result is null when the
     * id is not in the inflated layout.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so myPrefs and the extra-backed fields are already set when the
     * parent's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after inflating so that the lookups in onViewChanged find the new
        // hierarchy. Calling setContentView again rebinds the views and runs onInit again.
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
     * Launch entry points. Each returns a builder; extras are chained onto it before starting.
     */
    public static CapableApplyActivity_ .IntentBuilder_ intent(Context context) {
        return new CapableApplyActivity_ .IntentBuilder_(context);
    }

    public static CapableApplyActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CapableApplyActivity_ .IntentBuilder_(fragment);
    }

    public static CapableApplyActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CapableApplyActivity_ .IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast: the result is whatever putBean stored for this class.
        return((T) beans_ .get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    /**
     * Binds view fields and click handlers, then calls onInit last, so onInit can rely on every
     * found view being assigned. A view missing from the layout stays null and gets no handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title_capable));
        mEtIdNumber = ((EditText) hasViews.internalFindViewById(R.id.et_id_number));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvCategory = ((TextView) hasViews.internalFindViewById(R.id.tv_category));
        mEtExpertise = ((EditText) hasViews.internalFindViewById(R.id.et_expertise));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mTvPrompt = ((TextView) hasViews.internalFindViewById(R.id.tv_prompt));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_category = hasViews.internalFindViewById(R.id.ll_category);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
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
                    CapableApplyActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // Submit, the category row, the category text and the confirm view all route to the same
        // onClickView, which tells them apart by the clicked view.
        if (mTvSubmit!= null) {
            mTvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableApplyActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_category!= null) {
            view_ll_category.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableApplyActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mTvCategory!= null) {
            mTvCategory.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableApplyActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableApplyActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // Called on every view change, after all the bindings above.
        onInit();
    }

    /**
     * Copies only keys that are present, so a missing extra leaves the field at its earlier value.
     * With no extras bundle at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(IS_FROM_CAPABLE_INFO_ACTIVITY_EXTRA)) {
                isFromCapableInfoActivity = extras_.getBoolean(IS_FROM_CAPABLE_INFO_ACTIVITY_EXTRA);
            }
            if (extras_.containsKey(SUPERIOR_TYPES_EXTRA)) {
                superiorTypes = extras_.getIntegerArrayList(SUPERIOR_TYPES_EXTRA);
            }
            if (extras_.containsKey(SUPERIOR_TYPE_DESC_EXTRA)) {
                superiorTypeDesc = extras_.getString(SUPERIOR_TYPE_DESC_EXTRA);
            }
            if (extras_.containsKey(SUPERIOR_FIELD_EXTRA)) {
                superiorField = extras_.getString(SUPERIOR_FIELD_EXTRA);
            }
            if (extras_.containsKey(SUPERIOR_BRIEF_EXTRA)) {
                superiorBrief = extras_.getString(SUPERIOR_BRIEF_EXTRA);
            }
            if (extras_.containsKey(IDENTITY_NUMBER_EXTRA)) {
                identityNumber = extras_.getString(IDENTITY_NUMBER_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras whenever a new intent is set, so the fields follow the latest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the parent's showError onto the UI thread with no delay, so callers on a background
     * thread can report errors.
     */
    @Override
    public void showError(final Throwable throwable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CapableApplyActivity_ .super.showError(throwable);
            }

        }
        , 0);
    }

    /**
     * Fluent builder: every setter returns this builder, and startForResult decides how the screen
     * is launched.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CapableApplyActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CapableApplyActivity_ .class);
        }

        /**
         * When launching from a fragment, the context comes from its activity. The fragment itself
         * is kept so that the result is delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CapableApplyActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CapableApplyActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, an Activity
         * context with the request code, and otherwise a plain start with no result. A
         * non-Activity context cannot receive a result. The support fragment path passes no
         * options.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads. For example,
         * identityNumber("x") puts "x" under identityNumber, and injectExtras_ then copies it into
         * the identityNumber field.
         */
        public CapableApplyActivity_ .IntentBuilder_ isFromCapableInfoActivity(boolean isFromCapableInfoActivity) {
            return super.extra("isFromCapableInfoActivity", isFromCapableInfoActivity);
        }

        public CapableApplyActivity_ .IntentBuilder_ superiorName(String superiorName) {
            return super.extra("superiorName", superiorName);
        }

        public CapableApplyActivity_ .IntentBuilder_ superiorTypes(ArrayList<Integer> superiorTypes) {
            return super.extra("superiorTypes", superiorTypes);
        }

        public CapableApplyActivity_ .IntentBuilder_ superiorTypeDesc(String superiorTypeDesc) {
            return super.extra("superiorTypeDesc", superiorTypeDesc);
        }

        public CapableApplyActivity_ .IntentBuilder_ superiorField(String superiorField) {
            return super.extra("superiorField", superiorField);
        }

        public CapableApplyActivity_ .IntentBuilder_ superiorBrief(String superiorBrief) {
            return super.extra("superiorBrief", superiorBrief);
        }

        public CapableApplyActivity_ .IntentBuilder_ identityNumber(String identityNumber) {
            return super.extra("identityNumber", identityNumber);
        }

    }

}
