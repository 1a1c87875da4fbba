/*
 * Binds QuickQuestionListActivityEx to its layout and its starting intent. It reads three extras,
 * creates the login preferences, finds the views by id, routes their clicks to onClickView and
 * then calls init. onCreate installs its own view-change notifier while init_ runs, so the
 * registration made there lands on it. setContentView then fires onViewChanged, where the binding
 * happens. IntentBuilder_ starts this activity from a context or from either kind of fragment,
 * with the extras attached; the class also keeps a class-keyed bean store and moves showError onto
 * the UI thread.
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
import android.widget.ListView;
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

public final class QuickQuestionListActivityEx_
        extends QuickQuestionListActivityEx
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while it is the current notifier, and setContentView
     * notifies them with this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped only around init_ and super.onCreate, so
        // registerOnViewChangedListener reaches onViewChangedNotifier_. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds views and calls init, so
        // init runs after the extras and prefs are in place.
        setContentView(R.layout.activity_quick_question_list_ex);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type must match the view with that id,
        // or a ClassCastException follows at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Must exist before init, because loadData and the filter menu read the session id and the
        // user id from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so the fields hold their values by the time the
        // views are bound.
        injectExtras_();
    }

    /**
     * All three overloads notify listeners after the layout is set, so the views are bound again
     * whichever overload is called.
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
    /**
     * One factory per launcher type, and the builder remembers which one it was given in order to
     * choose how to start.
     */
    public static QuickQuestionListActivityEx_.IntentBuilder_ intent(Context context) {
        return new QuickQuestionListActivityEx_.IntentBuilder_(context);
    }

    public static QuickQuestionListActivityEx_.IntentBuilder_ intent(Fragment fragment) {
        return new QuickQuestionListActivityEx_.IntentBuilder_(fragment);
    }

    public static QuickQuestionListActivityEx_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QuickQuestionListActivityEx_.IntentBuilder_(supportFragment);
    }

    /**
     * Keyed by class, so a later putBean for the same class replaces the earlier bean, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup can return null when the layout lacks the id. The listeners below are attached
        // only to non-null views, but these field assignments are not guarded.
        mListView = (ListView) hasViews.internalFindViewById(R.id.listView);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
        mSubmitText = (TextView) hasViews.internalFindViewById(R.id.tv_submit);
        mSubmitView = hasViews.internalFindViewById(R.id.submitView);
        mIvFilter = (ImageView) hasViews.internalFindViewById(R.id.iv_filter);
        mTvUnread = (TextView) hasViews.internalFindViewById(R.id.tv_msg_count);
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_view_policy = hasViews.internalFindViewById(R.id.iv_view_policy);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        // View.setOnClickListener keeps a single listener, so this one, which routes to
        // onClickView, is what the back view runs.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }
            });
        }
        if (mSubmitText != null) {
            mSubmitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }
            });
        }
        if (view_iv_view_policy != null) {
            view_iv_view_policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }
            });
        }
        if (view_ll_search != null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }
            });
        }
        if (mIvFilter != null) {
            mIvFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }
            });
        }
        if (view_v_msg != null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }
            });
        }
        // Runs last, after every field and listener has been set.
        init();
    }

    private void injectExtras_() {
        // Each extra is copied only when its key is present, so an absent key leaves the field at
        // its previous value, which is 0 on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ANSWER_COUNT_EXTRA)) {
                answerCount = extras_.getInt(ANSWER_COUNT_EXTRA);
            }
            if (extras_.containsKey(INVITATION_ANSWER_EXTRA)) {
                invitationAnswer = extras_.getInt(INVITATION_ANSWER_EXTRA);
            }
            if (extras_.containsKey(POLCY_MODULE_ID_EXTRA)) {
                polcyModuleId = extras_.getLong(POLCY_MODULE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent re-reads the extras, and fields whose keys are missing keep their
        // old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        {
            // Posts with an empty id and no delay, so the base showError runs on the UI thread
            // whichever thread calls this.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    QuickQuestionListActivityEx_.super.showError(t);
                }
            }, 0L);
        }
    }

    /**
     * The builder writes these same keys and injectExtras_ reads them.
     */
    public static final String ANSWER_COUNT_EXTRA = "answerCount";
    public static final String INVITATION_ANSWER_EXTRA = "invitationAnswer";
    public static final String POLCY_MODULE_ID_EXTRA = "polcyModuleId";

    public static class IntentBuilder_
            extends ActivityIntentBuilder<QuickQuestionListActivityEx_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuickQuestionListActivityEx_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment should be attached
            // when the builder is made.
            super(fragment.getActivity(), QuickQuestionListActivityEx_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QuickQuestionListActivityEx_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses in order: support fragment, then framework fragment, then an Activity
            // context. A plain context falls back to startActivity, which delivers no result, and
            // the support-fragment path does not pass lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so a follow-up step can run on the same context after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its matching key and returns the builder, so calls
         * can be chained.
         */
        public QuickQuestionListActivityEx_.IntentBuilder_ answerCount(int houseAnswerCount) {
            return super.extra(ANSWER_COUNT_EXTRA, houseAnswerCount);
        }

        public QuickQuestionListActivityEx_.IntentBuilder_ invitationAnswer(int houseInvitationAnswerCount) {
            return super.extra(INVITATION_ANSWER_EXTRA, houseInvitationAnswerCount);
        }

        public QuickQuestionListActivityEx_.IntentBuilder_ polcyModuleId(long housePolcyModuleId) {
            return super.extra(POLCY_MODULE_ID_EXTRA, housePolcyModuleId);
        }
    }

}
