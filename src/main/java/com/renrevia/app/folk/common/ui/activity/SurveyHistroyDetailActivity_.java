/*
 * Concrete activity built on SurveyHistroyDetailActivity with AndroidAnnotations types: it reads
 * the questionId and title extras, binds the view fields and click handlers, and offers a builder
 * for the launch intent. onCreate makes this instance's notifier current and runs init_
 * (preferences, listener registration, extras) before the parent onCreate. The parent's
 * setContentView then triggers onViewChanged, which binds the views and calls onInitViews before
 * the parent requests data. Afterwards the previous notifier is put back.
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

public final class SurveyHistroyDetailActivity_
        extends SurveyHistroyDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys. The builder methods write under these keys and injectExtras_ reads them back, so
     * both sides depend on the same strings.
     */
    public final static String QUESTION_ID_EXTRA = "questionId";
    public final static String TITLE_EXTRA = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store keyed by class and filled through putBean; getBean returns null for a
     * class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private void init_(Bundle savedInstanceState) {
        // Preferences are created before super.onCreate because the parent's getData reads the
        // session id from them.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so an id whose view has a different type fails with a
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each setContentView variant notifies listeners after the layout is set, and that
        // notification is what runs onViewChanged.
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

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> returnTypeId) {
        return ((T) beans_.get(returnTypeId));
    }

    @Override
    public <T> void putBean(Class<T> beanTypeId, T bean) {
        beans_.put(beanTypeId, bean);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current while init_ registers the listener, so the
        // registration attaches to it. The old notifier is restored after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is bound before onInitViews runs at the end, because that method attaches
        // listeners to ll_xia and ll_shang.
        mCheckerLayout = hasViews.internalFindViewById(R.id.ll_duo);
        mRadioGroup = hasViews.internalFindViewById(R.id.rg_dan);
        tv_answerContent = hasViews.internalFindViewById(R.id.tv_answerContent);
        ll_parent = hasViews.internalFindViewById(R.id.ll_parent);
        ll_shang = hasViews.internalFindViewById(R.id.ll_shang);
        ll_xia = hasViews.internalFindViewById(R.id.ll_xia);
        tv_xia = hasViews.internalFindViewById(R.id.tv_xia);
        mController = hasViews.internalFindViewById(R.id.contolller);
        iv_over = hasViews.internalFindViewById(R.id.iv_over);
        tv_page = hasViews.internalFindViewById(R.id.tv_page);
        iv_header = hasViews.internalFindViewById(R.id.iv_header);
        tv_question = hasViews.internalFindViewById(R.id.tv_question);
        tv_shang = hasViews.internalFindViewById(R.id.tv_shang);
        {
            // A click handler is attached only when its view exists in the layout. The back view
            // calls ivBack from the base class, and the parent layout forwards to onViewClick.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SurveyHistroyDetailActivity_.this.ivBack();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ll_parent);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SurveyHistroyDetailActivity_.this.onViewClick(view);
                    }

                });
            }
        }
        onInitViews();
    }

    private void injectExtras_() {
        // Missing extras leave questionId and title null. questionId is read as a Serializable and
        // cast back to Long, matching how the builder stores it.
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
        super.setIntent(newIntent);
        // Extras are read again so the fields follow a replacement intent; nothing here reloads
        // the questions already shown.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // The parent's showError is posted to the UI thread with no delay, so this override may be
        // called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SurveyHistroyDetailActivity_.super.showError(e);
            }

        }, 0L);
    }

    /**
     * Builds the launch intent for this activity from a context, a platform fragment or a support
     * fragment, and keeps the fragment so a result is delivered to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SurveyHistroyDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SurveyHistroyDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SurveyHistroyDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Result delivery prefers the support fragment, then the platform fragment, then an
            // activity context. A plain context falls back to startActivity, where requestCode is
            // not used.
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

        public IntentBuilder_ questionId(Long questionId) {
            // Stored through extra as a Long, which injectExtras_ reads back with getSerializable.
            return super.extra(QUESTION_ID_EXTRA, questionId);
        }

        public IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
