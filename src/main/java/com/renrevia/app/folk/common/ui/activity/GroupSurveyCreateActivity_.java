/*
 * Extends the survey-creation screen with wiring. On creation it builds the login preferences,
 * reads a group id and third-party string from the launching intent, and inflates the vote layout;
 * setting that layout binds the view fields and click handlers and then calls onInit. A private
 * notifier links the stages: init_ registers this activity with it while it is installed as the
 * current notifier, and each setContentView override fires it. The nested builder creates and
 * launches intents carrying the same two extras from a context, framework fragment or support
 * fragment.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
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

public final class GroupSurveyCreateActivity_
    extends GroupSurveyCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key names for the two extras; the builder's groupId and thirdParty methods write the same
     * literal strings, so both sides must change together.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry behind getBean and putBean, keyed by class, so a second putBean for one class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current while init_ runs, so the registration in init_ lands
        // on it; restoring the previous one afterward does not stop later firing, because
        // setContentView uses the field directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so view fields stay null until this call
        // completes.
        setContentView(R.layout.activity_group_vote_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences and extras are set before super.onCreate, so they are already in place when
        // the superclass onCreate runs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant fires the notifier only after the superclass has installed
        // the content, so lookups find the new views.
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

    public static GroupSurveyCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupSurveyCreateActivity_ .IntentBuilder_(context);
    }

    public static GroupSurveyCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new GroupSurveyCreateActivity_ .IntentBuilder_(fragment);
    }

    public static GroupSurveyCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupSurveyCreateActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type; a view whose id matches but whose widget class
        // differs throws ClassCastException, while a missing id leaves the field null.
        this.mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        this.mTvType = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        this.mTvEndTime = ((TextView) hasViews.internalFindViewById(R.id.tv_end_time));
        this.mLv = ((ListView) hasViews.internalFindViewById(R.id.lv_vote));
        this.mLlOptions = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_options));
        this.mTypeLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.option_layout));
        this.mCover = hasViews.internalFindViewById(R.id.cover);
        this.mLlAdd = hasViews.internalFindViewById(R.id.add_layout);
        this.mImageView = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
        this.mDeleteImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete_image));
        this.tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_type_layout = hasViews.internalFindViewById(R.id.type_layout);
        View view_end_time_layout = hasViews.internalFindViewById(R.id.end_time_layout);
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
        // Handlers are attached only when the view exists in the layout; these all call
        // onClickView, which receives the clicked view.
        if (mLlAdd != null) {
            mLlAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_type_layout != null) {
            view_type_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_end_time_layout != null) {
            view_end_time_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tv_publish != null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mImageView != null) {
            mImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mDeleteImage != null) {
            mDeleteImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Runs last, after every view field found in the layout is assigned and its listener
        // attached.
        onInit();
    }

    private void injectExtras_() {
        // Without extras both fields keep their current values; likewise a missing key leaves its
        // field untouched rather than resetting it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras whenever the intent is replaced, so the fields follow the newest intent,
        // except where a key is absent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable msg) {
        // Posts the superclass showError to the UI thread with an empty id and no delay, so
        // callers on background threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupSurveyCreateActivity_ .super.showError(msg);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupSurveyCreateActivity_ .IntentBuilder_>
    {

        /**
         * The constructor used decides which, if either, of these is set, and that choice steers
         * startForResult.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupSurveyCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupSurveyCreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupSurveyCreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch goes through the support fragment first, then the framework fragment,
            // then an Activity context; a plain context cannot receive a result, so it falls back
            // to startActivity and the request code is dropped.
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

        public GroupSurveyCreateActivity_ .IntentBuilder_ groupId(long groupId) {
            // Stored as a long to match the getLong read; for example, groupId(42) followed by a
            // start gives the new activity groupId == 42.
            return super.extra("groupId", groupId);
        }

        public GroupSurveyCreateActivity_ .IntentBuilder_ thirdParty(String thirdParty) {
            // Passing null still adds the key, so injectExtras_ sets thirdParty to null rather
            // than keeping its previous value.
            return super.extra("thirdParty", thirdParty);
        }

    }

}
