/*
 * Prepares the comment-creation screen and the intent that opens it. onCreate makes this
 * activity's OnViewChangedNotifier current, loads the login prefs and the intent extras, then
 * inflates the layout. Each setContentView variant fires the notifier, so onViewChanged binds the
 * view fields, wires the clicks and calls onInit. The extras are read again whenever setIntent
 * replaces the intent. IntentBuilder_ is the launching side: it writes the same "id" and
 * "imageList" keys that injectExtras_ reads, and it can start the screen from a context, a
 * platform fragment or a support fragment.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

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

public final class SariHandsupCommentCreateActivity_
    extends SariHandsupCommentCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them. Renaming only one side leaves issueId or imageList unset.
     */
    public final static String ID_EXTRA = "id";
    public final static String IMAGE_LIST_EXTRA = "imageList";
    /**
     * Listeners registered while this notifier is the current one are the ones that setContentView
     * notifies.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Type-keyed store behind putBean and getBean. It holds one entry per class, so a second put
     * for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ attach to it.
        // The previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs, imageList and issueId are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call. The overridden setContentView runs
        // notifyViewChanged, which binds the fields and then calls onInit.
        setContentView(R.layout.activity_policy_advice_create);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        // Registers with whichever notifier onCreate made current, which is
        // onViewChangedNotifier_.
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

    /**
     * Entry points for launching this screen. The fragment variants keep the fragment so that
     * startForResult can start the screen from it.
     */
    public static SariHandsupCommentCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new SariHandsupCommentCreateActivity_ .IntentBuilder_(context);
    }

    public static SariHandsupCommentCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SariHandsupCommentCreateActivity_ .IntentBuilder_(supportFragment);
    }

    public static SariHandsupCommentCreateActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SariHandsupCommentCreateActivity_ .IntentBuilder_(fragment);
    }

    public<T >
    void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public<T >
    T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mImageGrid = hasViews.internalFindViewById(R.id.gv_image);
        mTvCount = hasViews.internalFindViewById(R.id.tv_count);
        mContentEdit = hasViews.internalFindViewById(R.id.et_content);
        rl_anonymous_toggle = hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
        mTvPublish = hasViews.internalFindViewById(R.id.tv_publish);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (rl_anonymous_toggle!= null) {
            rl_anonymous_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        onInit();
    }

    private void injectExtras_() {
        // Called from init_ and from setIntent. A null bundle changes nothing, and a key missing
        // from the bundle leaves the field's previous value in place.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                // Read as a long, which matches the long written by the builder's id(long).
                issueId = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts the parent's showError to the UI thread with zero delay, so callers on background
        // threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SariHandsupCommentCreateActivity_ .super.showError(throwable);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SariHandsupCommentCreateActivity_ .IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these fields. startForResult checks the support
         * fragment first, then the platform fragment, then the context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SariHandsupCommentCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context. An unattached fragment
            // returns null from getActivity and so supplies no context.
            super(fragment.getActivity(), SariHandsupCommentCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SariHandsupCommentCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support-fragment branch passes no options bundle, while the other branches pass
            // lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so it falls
                        // back to a plain start and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SariHandsupCommentCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // Stored under IMAGE_LIST_EXTRA, which injectExtras_ reads back with
            // getParcelableArrayList.
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public SariHandsupCommentCreateActivity_ .IntentBuilder_ id(long id) {
            // Stored under ID_EXTRA, which injectExtras_ reads back into issueId with getLong.
            return super.extra(ID_EXTRA, id);
        }

    }

}
