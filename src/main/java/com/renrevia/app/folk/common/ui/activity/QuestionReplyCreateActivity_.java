/*
 * Wires QuestionReplyCreateActivity to its layout and launch arguments. onCreate swaps in this
 * activity's OnViewChangedNotifier while init_ creates the prefs, registers the activity as a view
 * listener and reads the "id" and "imageList" extras. setContentView then fires notifyViewChanged,
 * so onViewChanged finds the views, attaches click handlers and finally calls onInit. Because of
 * this order, onInit already sees questionId and imageList. IntentBuilder_ lets callers start the
 * screen with those extras from a context, a framework fragment or a support fragment.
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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionReplyCreateActivity_ extends QuestionReplyCreateActivity implements BeanHolder, HasViews,
        OnViewChangedListener {

    public static final String ID_EXTRA = "id";
    public static final String IMAGE_LIST_EXTRA = "imageList";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean instances keyed by class for getBean and putBean; getBean returns null for a class that
     * was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ uses the current notifier, so this one must be
        // swapped in before init_ and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Runs after the previous notifier is restored, but it notifies the instance field
        // onViewChangedNotifier_, where this activity registered, so onViewChanged still runs.
        setContentView(R.layout.activity_policy_advice_create);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content-view overload fires onViewChanged, so the views are bound and onInit runs
        // every time content is set.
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

    public static QuestionReplyCreateActivity_.IntentBuilder_ intent(Context context) {
        return new QuestionReplyCreateActivity_.IntentBuilder_(context);
    }

    public static QuestionReplyCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new QuestionReplyCreateActivity_.IntentBuilder_(fragment);
    }

    public static QuestionReplyCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QuestionReplyCreateActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id. The listener blocks below check for
        // null, but onInit uses these fields without checking.
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mImageGrid = hasViews.internalFindViewById(R.id.gv_image);
        mTvCount = hasViews.internalFindViewById(R.id.tv_count);
        mContentEdit = hasViews.internalFindViewById(R.id.et_content);
        rl_anonymous_toggle = hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
        mTvPublish = hasViews.internalFindViewById(R.id.tv_publish);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
            // setOnClickListener keeps only the last listener, so back taps reach onClickView,
            // which finishes the activity.
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (rl_anonymous_toggle != null) {
            // onClickView has no case for this id, and onInit hides this view.
            rl_anonymous_toggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mTvPublish != null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Runs last so that every view field is bound before onInit uses it.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing keys leave the fields unchanged, so on a fresh start imageList stays null and
        // questionId stays 0.
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                questionId = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads the extras but does not run onInit again.
        injectExtras_();
    }

    @Override
    public void showError(Throwable error) {
        final Throwable error_ = error;
        // Posts the base showError to the main thread with no delay, so callers on any thread
        // reach the UI safely.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QuestionReplyCreateActivity_.super.showError(error_);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<QuestionReplyCreateActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuestionReplyCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), QuestionReplyCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QuestionReplyCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the framework fragment, then an Activity context. Any
         * other context starts the activity with no result, and requestCode is then ignored.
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under "imageList" and read back into imageList by injectExtras_.
         */
        public QuestionReplyCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        /**
         * Stored under "id" and read back into questionId by injectExtras_.
         */
        public QuestionReplyCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }
    }
}
