/*
 * Binds the layout's views, click handlers, login preferences and intent extras into
 * CommentEventCreateActivity, then calls its onInit. onCreate installs this instance's view-change
 * notifier and injects preferences and extras before super.onCreate, then restores the previous
 * notifier. Setting the layout makes onViewChanged look up the views, attach listeners and call
 * onInit, so the extras are already in place when onInit reads imageList. IntentBuilder_ fills the
 * launching intent with the "id" and "imageList" extras and starts the screen from a context, a
 * platform fragment or a support fragment.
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

public final class CommentEventCreateActivity_
    extends CommentEventCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_ and written by IntentBuilder_.
     */
    public static final String ID_EXTRA = "id";
    public static final String IMAGE_LIST_EXTRA = "imageList";
    /**
     * Receives this activity's view-change registration. It is installed as the current notifier
     * only around init_ and super.onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean. getBean returns null for a class that was never
     * stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the registration made in
        // init_ goes only to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which ends by calling onInit.
        setContentView(R.layout.activity_policy_advice_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set before the views are bound, and policyReply later reads the session id
        // from it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so the views are bound whichever variant is used.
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

    public static CommentEventCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new CommentEventCreateActivity_ .IntentBuilder_(context);
    }

    public static CommentEventCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CommentEventCreateActivity_ .IntentBuilder_(fragment);
    }

    public static CommentEventCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommentEventCreateActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public <T>
    T getBean(Class<T> clazz) {
        // Unchecked cast: the caller's class must match the type that was stored under it.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T>
    void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Views missing from the layout come back as null. The listener wiring below checks each
        // one before use.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mTvCount = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        rl_anonymous_toggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle));
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentEventCreateActivity_ .this.ivBack();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentEventCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentEventCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (rl_anonymous_toggle!= null) {
            rl_anonymous_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentEventCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentEventCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Called only after the fields above are assigned, because onInit uses them directly.
        onInit();
    }

    /**
     * A field keeps its previous value when its key is absent, so an intent without extras leaves
     * id at 0 and imageList null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("imageList")) {
                imageList = extras_.getParcelableArrayList("imageList");
            }
            if (extras_.containsKey("id")) {
                id = extras_.getLong("id");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that id and imageList follow the new intent. onInit is not run
        // again here.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Runs the base showError on the UI thread with zero delay, so it can be called from
        // callbacks running on other threads.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommentEventCreateActivity_.super.showError(e);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommentEventCreateActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommentEventCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommentEventCreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommentEventCreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment if one was given, otherwise from the platform fragment,
         * otherwise from the context. An Activity context passes the request code, while any other
         * context starts the screen without a result.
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
         * Stored under the same key that injectExtras_ reads, so the list reaches onInit as
         * imageList.
         */
        public CommentEventCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra("imageList", imageList);
        }

        public CommentEventCreateActivity_ .IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

    }

}
