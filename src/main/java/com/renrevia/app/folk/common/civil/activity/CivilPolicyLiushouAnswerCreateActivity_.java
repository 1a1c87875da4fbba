/*
 * Fills in the activity's views, preferences and intent extras, then hands control to onInit.
 * onCreate first runs init_, which creates LoginUserPrefs_, registers this activity for
 * view-change notices and reads the id and imageList extras. setContentView then notifies
 * onViewChanged, which binds the widgets, attaches click listeners and last of all calls onInit,
 * so onInit sees bound views and injected extras. IntentBuilder_ starts the screen with those
 * extras from an activity, a framework fragment or a support fragment.
 */
package com.renrevia.app.folk.common.civil.activity;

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
import android.widget.ImageView;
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

public final class CivilPolicyLiushouAnswerCreateActivity_
        extends CivilPolicyLiushouAnswerCreateActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_ and written by IntentBuilder_.
     */
    public static final String ID_EXTRA = "id";
    public static final String IMAGE_LIST_EXTRA = "imageList";
    /**
     * Holds this activity's view-change listeners; each setContentView variant uses it to trigger
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration in init_ land on it; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires onViewChanged, which binds the views and runs onInit.
        setContentView(R.layout.activity_policy_advice_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    /**
     * Runs before super.onCreate, so the preferences and extras are ready by the time onInit uses
     * them.
     */
    private void init_(Bundle savedInstanceState) {        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    public static CivilPolicyLiushouAnswerCreateActivity_.IntentBuilder_ intent(Context context) {
        return new CivilPolicyLiushouAnswerCreateActivity_.IntentBuilder_(context);
    }

    public static CivilPolicyLiushouAnswerCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilPolicyLiushouAnswerCreateActivity_.IntentBuilder_(supportFragment);
    }

    public static CivilPolicyLiushouAnswerCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CivilPolicyLiushouAnswerCreateActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T_ extends Object >T_ getBean(Class<T_> beanClass) {
        return ((T_) beans_.get(beanClass));
    }

    @Override
    public<T_ extends Object >void putBean(Class<T_> beanClass, T_ bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mTvCount = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        mRlAnonymousToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle));
        mIvAnonymousToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_anonymous_toggle));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            View view_tv_cancle = hasViews.internalFindViewById(R.id.tv_cancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ivBack();
                    }
                });
                // A view keeps only one click listener, so this onClickView listener is the one
                // left on the back button.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickView(view);
                    }
                });
            }
            if (view_tv_cancle != null) {
                view_tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_publish);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickView(view);
                    }
                });
            }
        }
        // Called last, after every view field above has been assigned.
        onInit();
    }

    /**
     * A missing extra leaves its field unchanged, which is null or 0 for a fresh activity.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so that id and imageList follow the new intent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the parent showError on the UI thread with no delay, so callers on other threads
        // can report errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CivilPolicyLiushouAnswerCreateActivity_.super.showError(t);
            }
        }, 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CivilPolicyLiushouAnswerCreateActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyLiushouAnswerCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyLiushouAnswerCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyLiushouAnswerCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment and then the framework fragment, so the result returns
            // to the fragment that started the screen; a context that is not an activity can only
            // start it without a result.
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
         * Stores the list under the imageList key that injectExtras_ reads.
         */
        public CivilPolicyLiushouAnswerCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra("imageList", imageList);
        }

        public CivilPolicyLiushouAnswerCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

    }
}
