/*
 * Subclass of ReplyActivity that carries out its annotation wiring: it reads the feedback id
 * extra, creates the login preferences, binds the text field and confirm button, sets the back and
 * confirm click handlers and then calls init. During onCreate it installs its own
 * OnViewChangedNotifier so that init_ registers the activity with it. Each setContentView override
 * then fires that notifier, which drives onViewChanged. The nested IntentBuilder_ builds the
 * launching intent and puts the feedback id under the same key the activity reads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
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
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReplyActivity_ extends ReplyActivity
    implements BeanHolder, HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Extra key shared by injectExtras_ and IntentBuilder_.mFeedbackId, so sender and reader
     * agree; it matches the key named on the annotated field.
     */
    public final static String M_FEEDBACK_ID_EXTRA = "OBJECT";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this instance's notifier must be
        // installed before init_ and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, so views are bound and init
        // runs only once they exist.
        setContentView(R.layout.activity_reply);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so mFeedbackId is already set before any
        // lifecycle code or submit uses it.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change reruns onViewChanged, which rebinds the views, re-adds the click
        // handlers and calls init again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    @SuppressWarnings({
        "hiding",
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ReplyActivity_.IntentBuilder_ intent(Context context) {
        return new ReplyActivity_.IntentBuilder_(context);
    }

    public static ReplyActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ReplyActivity_.IntentBuilder_(supportFragment);
    }

    public static ReplyActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ReplyActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are assigned before the click listeners and init below use them.
        etContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tvConfirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back button may be absent from the layout; in that case no handler is set.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        // Clicks on the confirm view go to onViewClick, whose switch acts only on tv_confirm.
        if (tvConfirm!= null) {
            tvConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }
            });
        }
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // mFeedbackId is overwritten only when the key is present; otherwise the earlier value
            // stays, which is 0 on first launch.
            if (extras_.containsKey(M_FEEDBACK_ID_EXTRA)) {
                mFeedbackId = extras_.getLong(M_FEEDBACK_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent brings new extras, so mFeedbackId is read again from it.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the base showError to the UI thread with zero delay, so network callbacks on other
        // threads can report errors.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ReplyActivity_.super.showError(e);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReplyActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used;
         * startForResult checks them to choose who receives the result.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ReplyActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReplyActivity_.class);
            fragmentSupport = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ReplyActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then an Activity context.
            // Only an Activity or fragment caller gets the RESULT_OK that ReplyActivity sets; a
            // plain context start drops the request code.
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id under M_FEEDBACK_ID_EXTRA; for example, intent(ctx).mFeedbackId(42)
         * followed by a start leads injectExtras_ to set mFeedbackId to 42.
         */
        public ReplyActivity_.IntentBuilder_ mFeedbackId(long mFeedbackId) {
            return super.extra(M_FEEDBACK_ID_EXTRA, mFeedbackId);
        }

    }

}
