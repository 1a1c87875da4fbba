/*
 * AndroidAnnotations subclass that injects preferences and intent extras, inflates the layout,
 * binds the view fields and click handlers, and then calls onInit. onCreate runs init_ before
 * super.onCreate with this instance's notifier installed, so the later setContentView call reaches
 * onViewChanged here. By then the extras are in place when onInit reads imageList. IntentBuilder_
 * builds the launch intent with "id" and "imageList" extras and starts the screen from a context,
 * a platform fragment or a support fragment.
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

public final class CommentCreateActivity_ extends CommentCreateActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String ID_EXTRA = "id";
    public final static String IMAGE_LIST_EXTRA = "imageList";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier makes the registration inside init_ land on this instance; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating triggers onViewChanged and so onInit, after extras were read in init_.
        setContentView(R.layout.activity_policy_advice_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of another type fails with ClassCastException where the result is
        // assigned.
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
        // Each setContentView overload notifies listeners, so views are bound however the content
        // is set.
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

    public static CommentCreateActivity_.IntentBuilder_ intent(Context context) {
        return new CommentCreateActivity_.IntentBuilder_(context);
    }

    public static CommentCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CommentCreateActivity_.IntentBuilder_(fragment);
    }

    public static CommentCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommentCreateActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Beans are keyed by class; an unknown class returns null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        mImageGrid = (GridView) hasViews.internalFindViewById(R.id.gv_image);
        mTvCount = (TextView) hasViews.internalFindViewById(R.id.tv_count);
        mContentEdit = (EditText) hasViews.internalFindViewById(R.id.et_content);
        rl_anonymous_toggle = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
        mTvPublish = (TextView) hasViews.internalFindViewById(R.id.tv_publish);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentCreateActivity_.this.ivBack();
                }
            });
            // A second listener set on the same view replaces the first, so back taps reach
            // onClickView, which finishes the activity for iv_back.
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (rl_anonymous_toggle != null) {
            rl_anonymous_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mTvPublish != null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentCreateActivity_.this.onClickView(view);
                }
            });
        }
        // Runs last, after every view field has been assigned.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Extras are read only when present, so a missing list stays null and a missing id
            // stays 0.
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id= extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent is injected again, refreshing imageList and id.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts showError to the UI thread with no delay, so it can be called from background
        // callbacks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentCreateActivity_.super.showError(e);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CommentCreateActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommentCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommentCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommentCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting goes through the support fragment first, then the platform fragment, then
            // an Activity context; a plain context uses startActivity and returns no result.
            if (fragmentSupport_!= null) {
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

        public CommentCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // The list goes in as an extra under "imageList", read back with
            // getParcelableArrayList.
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public CommentCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
