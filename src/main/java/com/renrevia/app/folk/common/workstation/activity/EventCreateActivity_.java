/*
 * Subclass of EventCreateActivity that sets up its layout, preferences, intent extra and click
 * handlers, and provides an intent builder for starting it. onCreate installs its own
 * OnViewChangedNotifier while init_ creates LoginUserPrefs_, registers this activity as a listener
 * and reads the content extra, then restores the previous notifier. setContentView then notifies
 * that notifier. onViewChanged responds by looking up the views, attaching click listeners and
 * finally calling onInit, so onInit runs only after the views, prefs and extra are in place.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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

public final class EventCreateActivity_ extends EventCreateActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Key of the initial-text extra; IntentBuilder_.content writes it, and injectExtras_ reads the
     * same key.
     */
    public static final String CONTENT_EXTRA = "content";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class for getBean and putBean; a class with no entry gives null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes the registration in init_ land on onViewChangedNotifier_.
        // The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, but setContentView notifies
        // onViewChangedNotifier_ directly, and that triggers onViewChanged.
        setContentView(R.layout.activity_event_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type shows up as a ClassCastException in the
        // caller.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs has to exist before onInit can lead to submit, which reads the session id from
        // it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listeners, so a second call runs
        // onViewChanged and onInit again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EventCreateActivity_.IntentBuilder_ intent(Context context) {
        return new EventCreateActivity_.IntentBuilder_(context);
    }

    public static EventCreateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new EventCreateActivity_.IntentBuilder_(fragment);
    }

    public static EventCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new EventCreateActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) (beans_.get(clazz)));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back as null; the click wiring below checks each one
        // before use.
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        mTvConfirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        ivImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_ll_target = hasViews.internalFindViewById(R.id.ll_target);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCreateActivity_.this.ivBack();
                }
            });
            // A view keeps only the last click listener set on it, so back taps reach onClickView,
            // which finishes the activity.
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (ivImage != null) {
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_iv_voice != null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mTvConfirm != null) {
            mTvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCreateActivity_.this.onClickView(view);
                }
            });
        }
        // Taps on ll_target are also sent to onClickView.
        if (view_ll_target != null) {
            view_ll_target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCreateActivity_.this.onClickView(view);
                }
            });
        }
        // onInit runs last, so its adapters and text watcher see every view field already
        // assigned.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // When there are no extras or no "content" key, the field keeps its initial value.
        if (extras_!= null) {
            if (extras_.containsKey("content")) {
                content = extras_.getString("content");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent reads the content extra into the field again.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The error is posted to the UI thread with no delay, so callers may invoke showError from
        // a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EventCreateActivity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<EventCreateActivity_.IntentBuilder_> {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * The fragment constructors take the context from fragment.getActivity() and keep the
         * fragment, so that startForResult can deliver the result to it.
         */
        public IntentBuilder_(Context context) {
            super(context, EventCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), EventCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EventCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * Any other context starts the screen without a result.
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

        public EventCreateActivity_.IntentBuilder_ content(String content) {
            // Writes the text under the same key that injectExtras_ reads and returns this builder
            // for chaining.
            return super.extra("content", content);
        }

    }

}
