/*
 * Extends QuickQuestionListActivity with setup that fills its fields from preferences, launch
 * extras and the layout before the parent's own logic uses them. onCreate swaps in this instance's
 * view notifier so init_ registers against it, reads the extras, runs the parent's onCreate,
 * restores the previous notifier and then sets the layout. Every setContentView fires
 * onViewChanged, which looks up the views, attaches click handlers and calls init().
 * IntentBuilder_ builds the launching intent with the answerCount and invitationAnswer extras and
 * starts the screen from a context, a fragment or a support fragment.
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
import android.widget.LinearLayout;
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

public final class QuickQuestionListActivity_
    extends QuickQuestionListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and IntentBuilder_.answerCount; both sides must use the same
     * string for the value to arrive.
     */
    public final static String ANSWER_COUNT_EXTRA = "answerCount";
    public final static String INVITATION_ANSWER_EXTRA = "invitationAnswer";
    /**
     * Receives the listener registered in init_ and is notified by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this notifier as the current one and hands back the old one, so
        // the registration in init_ lands here rather than on whatever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs, answerCount and invitationAnswer are already set
        // while the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the saved notifier keeps registrations made elsewhere later from reaching this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the parent's onCreate, so the notify inside setContentView runs
        // onViewChanged, and with it init(), once the parent has finished its own setup.
        setContentView(R.layout.activity_quick_question_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // At this point the current notifier is onViewChangedNotifier_, because onCreate swapped
        // it in just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so setting the content view a second time binds the fields and
        // listeners again and calls init() again.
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

    public static QuickQuestionListActivity_.IntentBuilder_ intent(Context context) {
        return new QuickQuestionListActivity_.IntentBuilder_(context);
    }

    public static QuickQuestionListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new QuickQuestionListActivity_.IntentBuilder_(fragment);
    }

    public static QuickQuestionListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QuickQuestionListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id absent from the layout yields null and leaves the field null; only the back
        // button and the submit text are null-checked before use here.
        mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mReceivedCount = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_count));
        mReplyCount = ((TextView) hasViews.internalFindViewById(R.id.tv_question_count));
        mIvNewAnswer = ((ImageView) hasViews.internalFindViewById(R.id.iv_new_answer));
        mSubmitText = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mSubmitView = hasViews.internalFindViewById(R.id.submitView);
        mTvQuestionNotice = ((TextView) hasViews.internalFindViewById(R.id.tv_question_notice));
        mTvAnswerNotice = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_notice));
        mIvInvitationAnswer = ((ImageView) hasViews.internalFindViewById(R.id.iv_invitation_answer));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // Without an iv_back view in the layout the back button simply gets no handler.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QuickQuestionListActivity_.this.ivBack();
                    }

                });
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QuickQuestionListActivity_.this.onClickView(view);
                    }

                });
            }
        }
        if (mSubmitText!= null) {
            mSubmitText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    QuickQuestionListActivity_.this.onClickView(view);
                }

            });
        }
        // Called last so that init() sees every view field assigned and the click handlers
        // attached.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, both answerCount and invitationAnswer keep their current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey checks keep an existing value when a key is absent instead of
            // replacing it with getInt's default of 0.
            if (extras_.containsKey(ANSWER_COUNT_EXTRA)) {
                answerCount = extras_.getInt(ANSWER_COUNT_EXTRA);
            }
            if (extras_.containsKey(INVITATION_ANSWER_EXTRA)) {
                invitationAnswer = extras_.getInt(INVITATION_ANSWER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after setIntent lets a new intent overwrite the extras it carries; keys it
        // lacks leave the old values in place.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the parent's showError to UiThreadExecutor with no delay, so the method can be
        // called from any thread and the error display still happens on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's method instead of re-entering this
                // override.
                QuickQuestionListActivity_ .super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuickQuestionListActivity_.IntentBuilder_>
    {

        /**
         * Whichever of these two is set decides which component starts the activity and later
         * receives its result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuickQuestionListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), QuickQuestionListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QuickQuestionListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the framework fragment, then an Activity context;
            // only the last fallback starts the screen without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so requestCode is dropped and
                        // the launch happens as a normal start.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under ANSWER_COUNT_EXTRA and read back by injectExtras_ when the activity is
         * created.
         */
        public QuickQuestionListActivity_.IntentBuilder_ answerCount(int answerCount) {
            return super.extra(ANSWER_COUNT_EXTRA, answerCount);
        }

        public QuickQuestionListActivity_.IntentBuilder_ invitationAnswer(int invitationAnswer) {
            return super.extra(INVITATION_ANSWER_EXTRA, invitationAnswer);
        }

    }

}
