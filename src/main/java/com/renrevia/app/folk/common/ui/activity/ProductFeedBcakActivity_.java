/*
 * Extends ProductFeedBcakActivity with its start-up wiring: it creates the login preferences, then
 * binds the feedback box, the submit label and the counter whenever content is set, and attaches
 * the back and submit click handlers. The parent's own setContentView call inside super.onCreate
 * reaches the override here, so the fields are bound before the parent dims mTvRight. The nested
 * IntentBuilder_ launches the screen from a context or a fragment and adds no screen-specific
 * extras. Errors passed to showError are moved to the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductFeedBcakActivity_
    extends ProductFeedBcakActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as its listener in init_; the setContentView overloads notify it,
     * which calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier before init_ makes the registration there land on
        // onViewChangedNotifier_, and this must happen before super.onCreate sets the layout; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Runs before super.onCreate so myPrefs is set before any parent code runs; no extras are read
     * for this screen.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The platform gets the layout first and the notifier second, so onViewChanged finds the views
     * of the new content.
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

    public static ProductFeedBcakActivity_.IntentBuilder_ intent(Context context) {
        return new ProductFeedBcakActivity_.IntentBuilder_(context);
    }

    public static ProductFeedBcakActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProductFeedBcakActivity_.IntentBuilder_(fragment);
    }

    public static ProductFeedBcakActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProductFeedBcakActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * An id missing from the layout gives a null field, and the back arrow and submit label get a
     * listener only when found. Setting the submit label's listener also makes it clickable, and
     * the parent undoes that right after setContentView returns.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        et_feedback_conten = ((EditText) hasViews.internalFindViewById(R.id.et_feedback_conten));
        mTvRight = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductFeedBcakActivity_.this.ivBack();
                }

            }
            );
        }
        if (mTvRight!= null) {
            mTvRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductFeedBcakActivity_.this.onViewClick(view);
                }

            }
            );
        }
    }

    /**
     * Posts super.showError to the UI thread with an empty id and no delay.
     */
    @Override
    public void showError(final Throwable error) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ProductFeedBcakActivity_.super.showError(error);
            }

        }
        , 0L);
    }


    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductFeedBcakActivity_.IntentBuilder_>
    {

        /**
         * Set by at most one fragment constructor; both stay null when the builder is made from a
         * context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductFeedBcakActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProductFeedBcakActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProductFeedBcakActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launcher is chosen in this order: support fragment, framework fragment, Activity
         * context, then any other context, which starts the activity without a result and ignores
         * requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            return new PostActivityStarter(context);
        }

    }

}
