/*
 * Subclass of QaReplyCreateActivity that prepares the screen for writing a reply to a question. It
 * reads the image list, question id and title from intent extras, binds the views and attaches
 * click handlers. Extras are injected in init_ before super.onCreate, so the parent's onCreate
 * already sees them. Views are bound only when setContentView fires the notifier, which calls
 * onViewChanged, which ends with onInit. Callers build the launching intent through the static
 * intent(...) methods and IntentBuilder_, whose extra keys match the ones read back in
 * injectExtras_.
 */
package com.renrevia.app.folk.common.community.activity;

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

public final class QaReplyCreateActivity_ extends com.renrevia.app.folk.common.community.activity.QaReplyCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_ when writing and by injectExtras_ when reading; if
     * one string is changed without the other, that value is silently dropped.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String ID_EXTRA = "id";
    public final static String TITLE_EXTRA = "title";
    /**
     * Each activity has its own notifier, and every setContentView overload fires it so that
     * onViewChanged runs after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean lookup keyed by class; entries are added only through putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is swapped in while init_ and super.onCreate run, so
        // listeners registered there, including this activity, attach to it. The previous notifier
        // is restored afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call comes after the notifier is restored. Because the override below notifies
        // onViewChangedNotifier_, this is where the view fields get bound and onInit runs; until
        // then the view fields are null.
        setContentView(R.layout.activity_policy_advice_create);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's type parameter decides the view type; a wrong
        // target type surfaces as a ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    /**
     * Prefs and extras must be in place before the parent's onCreate runs, and registering here
     * ties this activity to the notifier that onCreate swapped in.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload forwards to the platform and then notifies, so any way of setting content
     * triggers onViewChanged.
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

    public static QaReplyCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new QaReplyCreateActivity_ .IntentBuilder_(context);
    }

    public static QaReplyCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new QaReplyCreateActivity_ .IntentBuilder_(fragment);
    }

    public static QaReplyCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QaReplyCreateActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never stored; the cast is unchecked.
     */
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field or local null, which is why each click
        // binding below is null-checked.
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mImageGrid = hasViews.internalFindViewById(R.id.gv_image);
        mTvCount = hasViews.internalFindViewById(R.id.tv_count);
        mContentEdit = hasViews.internalFindViewById(R.id.et_content);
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
            // This second listener replaces the one set just above, so a tap on iv_back runs
            // ivBack() and then onClickView(view).
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            // Cancel and publish each pass their own view to onClickView.
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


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
        // Runs last, after every field above is bound and every listener is attached.
        onInit();
    }

    private void injectExtras_() {
        // With no extras at all, imageList, questionId and title keep whatever values they already
        // had; the same holds for each individual key that is absent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                questionId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that an intent set later overwrites the injected fields.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with zero delay, so an error can be
        // reported from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QaReplyCreateActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QaReplyCreateActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, QaReplyCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so that
            // startForResult can launch from it and the result returns there.
            super(fragment.getActivity(), QaReplyCreateActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QaReplyCreateActivity_ .class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in this order: support fragment, platform fragment, Activity
            // context, and finally a plain startActivity for any other context. In that last case
            // requestCode is not used and no result comes back.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public QaReplyCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // Stored under the same key that injectExtras_ reads with getParcelableArrayList.
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public QaReplyCreateActivity_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public QaReplyCreateActivity_ .IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
