/*
 * Extends QuestionCreateActivity to supply view binding, click wiring, intent-extra injection and
 * UI-thread error display. In onCreate the activity registers itself with its own
 * OnViewChangedNotifier and copies intent extras into inherited fields. It then sets the
 * question-create layout, which fires onViewChanged to look up views, attach click listeners and
 * finally call onInit. The nested IntentBuilder_ writes the same extra keys, with the same types,
 * that injectExtras_ reads back. A class-keyed map serves as the bean store for the BeanHolder
 * contract.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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

public final class QuestionCreateActivity_
    extends QuestionCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * One notifier per instance; listeners registered while it is the static current notifier are
     * called each time any setContentView overload below runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class; a later putBean with the same class replaces the earlier
     * bean.
     */
    private final Map<Class<?> ,Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one, so the
        // registerOnViewChangedListener call inside init_ lands on it; the notifier it replaces is
        // kept and put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the prefs and extra fields are already filled when the
        // parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, so the view fields are bound and
        // onInit runs only after the parent's onCreate has returned.
        setContentView(R.layout.activity_question_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller assigns to decides T, so a mismatched view type
        // fails with ClassCastException at the caller, and an id absent from the layout gives
        // null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // A new LoginUserPrefs_ is built on this activity's context for each instance.
        myPrefs = new LoginUserPrefs_(this);
        // Registers on whatever notifier is current, which is this instance's own only because
        // onCreate swapped it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the content is set, so onViewChanged finds the new
        // views.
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
     * Starting points for this screen; the fragment forms keep the fragment so startForResult can
     * route the result back to it.
     */
    public static QuestionCreateActivity_.IntentBuilder_ intent(Context context) {
        return new QuestionCreateActivity_.IntentBuilder_(context);
    }

    public static QuestionCreateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new QuestionCreateActivity_.IntentBuilder_(fragment);
    }

    public static QuestionCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QuestionCreateActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when nothing was put for that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the id is not in the current layout; the fields keep that
        // null, while the click wiring below only attaches listeners to views that were found.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_question));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        mSelectRangeView = hasViews.internalFindViewById(R.id.ll_select_range);
        mTvRange = ((TextView) hasViews.internalFindViewById(R.id.tv_range));
        mTvSend = ((TextView) hasViews.internalFindViewById(R.id.tv_send));
        mTvNumber = ((TextView) hasViews.internalFindViewById(R.id.tv_number));
        mRlEmergencyToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_emergency_toggle));
        mIvEmergencyToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_emergency_toggle));
        mRlAnonymousToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle));
        mIvAnonymousToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_anonymous_toggle));
        mLlQuestion_confirm = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_question_confirm));
        refreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mConfirmAgain = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        mLlBonus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bonus_hint));
        mTvBonus = ((TextView) hasViews.internalFindViewById(R.id.tv_bonus));
        this.iv_publish = ((ImageView) hasViews.internalFindViewById(R.id.iv_publish));
        this.tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        this.ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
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
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // These listeners pass the clicked view to onClickView, which receives it as its argument
        // and can tell the sources apart by id.
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_capture!= null) {
            view_tv_capture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (this.ll_type!= null) {
            this.ll_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (this.mTvSend!= null) {
            this.mTvSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (this.mSelectRangeView!= null) {
            this.mSelectRangeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (this.mRlEmergencyToggle!= null) {
            this.mRlEmergencyToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (this.mRlAnonymousToggle!= null) {
            this.mRlAnonymousToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (this.mConfirmAgain!= null) {
            this.mConfirmAgain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Called last, after every field above is bound and every listener attached, so onInit can
        // rely on them.
        onInit();
    }

    private void injectExtras_() {
        // Only keys present in the bundle are copied, and absent keys leave their field as it was.
        // For example, an intent built with id(42) alone sets id to 42L and leaves groupId,
        // thirdParty, createType and action untouched. A null bundle skips everything.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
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
        super.setIntent(newIntent);
        // Re-reads extras whenever a new intent is set, so the fields follow it; keys missing from
        // the new intent keep their earlier values.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // The parent's showError is wrapped so that it runs on the UI thread, whichever thread
        // called this override.
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                QuestionCreateActivity_.super.showError(throwable);
            }

        }
        ;
        // Hands the task to the library's UI-thread executor with a delay of zero milliseconds.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    /**
     * Keys shared by the IntentBuilder_ setters and injectExtras_. The types must agree on both
     * sides: id and groupId are long, createType is int, and thirdParty and action are String.
     */
    public static final String ID_EXTRA = "id";
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String THIRD_PARTY_EXTRA = "thirdParty";
    public static final String CREATE_TYPE_EXTRA = "createType";
    public static final String ACTION_EXTRA = "action";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuestionCreateActivity_.IntentBuilder_>
    {

        /**
         * Set by the constructor that was used, so at most one of the two is non-null; both stay
         * null when the builder was made from a Context.
         */
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, QuestionCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The intent is built against the fragment's host activity, while the fragment itself
            // is kept for result routing.
            super(fragment.getActivity(), QuestionCreateActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), QuestionCreateActivity_.class);
            this.fragmentSupport = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in a fixed order: support fragment, then platform fragment, then
            // an Activity context, then any other context. Only the last branch uses plain
            // startActivity, which takes no request code.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context the builder was made with.
            return new PostActivityStarter(context);
        }

        public QuestionCreateActivity_.IntentBuilder_ id(long id) {
            // Each setter returns the builder for chaining. For example,
            // intent(ctx).id(7).groupId(3) puts 7L under "id" and 3L under "groupId", which
            // injectExtras_ later reads with getLong.
            return super.extra(ID_EXTRA, id);
        }

        public QuestionCreateActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public QuestionCreateActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        public QuestionCreateActivity_.IntentBuilder_ createType(int createType) {
            // Stored as an int extra, matching the getInt read in injectExtras_.
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

        @Override
        public QuestionCreateActivity_.IntentBuilder_ action(String action) {
            // Overrides the base builder's action method so that the value goes into the intent as
            // the ACTION_EXTRA string extra, which injectExtras_ copies into the action field.
            return super.extra(ACTION_EXTRA, action);
        }

    }

}
