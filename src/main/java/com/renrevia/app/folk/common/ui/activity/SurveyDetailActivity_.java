/*
 * Extends SurveyDetailActivity to fill in its preferences, question id and title extras, and its
 * many view fields, at fixed points of the life cycle. onCreate prepares preferences and extras
 * before the base onCreate. Each setContentView then runs onViewChanged, which binds the answer
 * controls, the previous and next controls, page, image and question views. It also wires the back
 * button and ll_parent clicks, and ends by calling onInitViews. showError is sent to the UI
 * thread, and IntentBuilder_ writes the questionId and title extras that injectExtras_ reads back.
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
import android.widget.RadioGroup;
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

public final class SurveyDetailActivity_
    extends SurveyDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * the question id travels as a boxed Long, which is why it is read with getSerializable.
     */
    public final static String QUESTION_ID_EXTRA = "questionId";
    public final static String TITLE_EXTRA = "title";
    /**
     * Made the current notifier during onCreate so the listener registered in init_ attaches here;
     * each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: putBean overwrites an earlier bean of the same class, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in around init_ and super.onCreate only, then the previous notifier is restored,
        // so registrations made during creation reach this activity alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs, questionId and title are ready when the base
        // onCreate and its setContentView run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T comes from the receiving field's type, so a view of another type
        // throws ClassCastException at the assignment, and an absent id gives null.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the new content is attached so onViewChanged finds its views; calling
        // setContentView again rebinds all fields.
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

    public static SurveyDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new SurveyDetailActivity_ .IntentBuilder_(context);
    }

    public static SurveyDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SurveyDetailActivity_ .IntentBuilder_(fragment);
    }

    public static SurveyDetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new SurveyDetailActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) SurveyDetailActivity_.this.beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        SurveyDetailActivity_.this.beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned even when its id is missing from the layout; only the back
        // button and ll_parent are checked before listeners go on.
        ll_duo = hasViews.internalFindViewById(R.id.ll_duo);
        mRadioGroup = hasViews.internalFindViewById(R.id.rg_dan);
        mRadioLayout = hasViews.internalFindViewById(R.id.radioLayout);
        mAnswerEditor = hasViews.internalFindViewById(R.id.tv_answerContent);
        ll_parent = hasViews.internalFindViewById(R.id.ll_parent);
        mPreviousTextView = hasViews.internalFindViewById(R.id.tv_shang);
        mPreviousLayout = hasViews.internalFindViewById(R.id.ll_shang);
        mNextLayout = hasViews.internalFindViewById(R.id.ll_xia);
        mNextTextView = hasViews.internalFindViewById(R.id.tv_xia);
        tv_page = hasViews.internalFindViewById(R.id.tv_page);
        iv_image = hasViews.internalFindViewById(R.id.iv_image);
        tv_question = hasViews.internalFindViewById(R.id.tv_question);
        iv_over = hasViews.internalFindViewById(R.id.iv_over);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SurveyDetailActivity_.this.ivBack();
                }

            }
            );
        }
        // A click on ll_parent itself is forwarded to onViewClick together with that view.
        if (ll_parent!= null) {
            ll_parent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SurveyDetailActivity_.this.onViewClick(view);
                }

            }
            );
        }
        // Called last so onInitViews sees all the fields above already bound.
        onInitViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Keys absent from the extras leave questionId or title at their previous values
            // rather than clearing them.
            if (extras_.containsKey(QUESTION_ID_EXTRA)) {
                // The cast to Long means a non-Long value stored under this key throws
                // ClassCastException here.
                questionId = ((Long) extras_.getSerializable(QUESTION_ID_EXTRA));
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading makes the fields follow a replacement intent, but only for keys that intent
        // contains.
        injectExtras_();
    }

    @Override
    public void showError(Throwable throwable) {
        // Posts the base showError to the UI thread with zero delay so errors raised on worker
        // threads can still be shown; the empty string is the task id given to runTask.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SurveyDetailActivity_.super.showError(throwable);
            }

        }
                , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<SurveyDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SurveyDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SurveyDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SurveyDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher order: support fragment, platform fragment, activity context, then a plain
            // start; in the last case requestCode is unused and no result is delivered.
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
         * Stored under QUESTION_ID_EXTRA and read back with getSerializable in injectExtras_.
         */
        public IntentBuilder_ questionId(Long questionId) {
            return super.extra(SurveyDetailActivity_.QUESTION_ID_EXTRA, questionId);
        }

        public IntentBuilder_ title(String title) {
            return super.extra(SurveyDetailActivity_.TITLE_EXTRA, title);
        }

    }

}
