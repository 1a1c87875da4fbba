/*
 * Subclass of SurveyDetailNewActivity that binds its views, reads its intent extras and builds
 * intents that launch it. onCreate() installs this activity's OnViewChangedNotifier, creates the
 * prefs, reads the questionId and title extras, and then runs the parent onCreate(). The parent's
 * setContentView() call lands in the overrides here, which notify onViewChanged(). That method
 * finds the view fields, attaches the click listeners and calls onInitViews(). IntentBuilder_ puts
 * the same extra keys into an intent and starts the activity from a context, a framework fragment
 * or a support fragment.
 */
package com.renrevia.app.folk.common.survey.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class SurveyDetailNewActivity_
        extends SurveyDetailNewActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_() and IntentBuilder_, so the writing side and the reading
     * side use the same names.
     */
    public final static String QUESTION_ID_EXTRA = "questionId";
    public final static String TITLE_EXTRA = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage behind getBean() and putBean(), keyed by class, so each class holds at most one
     * bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate(), so the listener
        // registered in init_() attaches only to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs and extras are set before super.onCreate(), so the session id and questionId are
        // ready when the parent's getData() runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before the parent's onCreate() reaches getData(), which reads the
        // session id from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies listeners after the layout is attached, and that
     * notification is what calls onViewChanged().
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

    public static SurveyDetailNewActivity_.IntentBuilder_ intent(Context context) {
        return new SurveyDetailNewActivity_.IntentBuilder_(context);
    }

    public static SurveyDetailNewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SurveyDetailNewActivity_.IntentBuilder_(fragment);
    }

    public static SurveyDetailNewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SurveyDetailNewActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; the click listeners below are
        // attached only when their view exists.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        ll_parent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_parent));
        tv_question = ((TextView) hasViews.internalFindViewById(R.id.tv_question));
        tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        ll_submit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_submit));
        // The back view is not kept in a field; a click on it calls ivBack().
        View view_back_1 = hasViews.internalFindViewById(R.id.iv_back);
        if (view_back_1 != null) {
            view_back_1.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SurveyDetailNewActivity_.this.ivBack();
                }

            }
            );
        }
        if (ll_parent!= null) {
            ll_parent.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SurveyDetailNewActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (tv_submit!= null) {
            tv_submit.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SurveyDetailNewActivity_.this.onViewClick(view);
                }

            }
            );
        }
        // Called last, so onInitViews() runs with every field above already bound.
        onInitViews();
    }

    private void injectExtras_() {
        // With no extras, or no questionId extra, questionId keeps its current value, which is
        // null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(QUESTION_ID_EXTRA)) {
                questionId = ((Long) extras_.getSerializable(QUESTION_ID_EXTRA));
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again, so a new intent replaces questionId and title; values missing
        // from the new intent keep their old contents.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the parent's showError() to UiThreadExecutor with no delay, so the error display
        // goes through the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SurveyDetailNewActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SurveyDetailNewActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SurveyDetailNewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SurveyDetailNewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SurveyDetailNewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then framework fragment, then an Activity
            // context, and otherwise a plain startActivity.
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under QUESTION_ID_EXTRA, the key that injectExtras_() reads back into questionId.
         */
        public SurveyDetailNewActivity_.IntentBuilder_ questionId(long questionId) {
            return super.extra(QUESTION_ID_EXTRA, questionId);
        }

        public SurveyDetailNewActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
