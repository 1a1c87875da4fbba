/*
 * Subclass that wires the reply screen into the activity lifecycle and offers an intent builder
 * for launching it. onCreate installs its own view notifier, and init_ creates the login
 * preferences, registers the activity for view changes and reads the "imageList" and "id" extras
 * before super.onCreate runs. setContentView then triggers onViewChanged, which binds the view
 * fields, attaches click handlers and only then calls onInit, so onInit always sees bound views
 * and injected extras. IntentBuilder_ stores the same two extras and starts the screen from an
 * activity, framework fragment or support fragment.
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

public final class CivilPolicyConsultationAnswerCreateActivity_
    extends CivilPolicyConsultationAnswerCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored per class through putBean; getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's notifier is made current during init and the previous one put back
        // afterwards, so registerOnViewChangedListener in init_ attaches this activity to its own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged and so onInit, once the
        // extras and prefs are ready.
        setContentView(R.layout.activity_policy_advice_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a caller asking for the wrong view type gets a ClassCastException where
        // the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {

        // myPrefs must exist before onInit and postPolicyAdvice read the session id.
        myPrefs = new LoginUserPrefs_(this);

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before the layout is set, so imageList and id are in place when onInit uses them.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners so view fields are rebound whenever the
        // layout is replaced.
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
     * The three intent overloads differ only in where the launch comes from, which later decides
     * how startForResult starts the activity.
     */
    public static CivilPolicyConsultationAnswerCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new CivilPolicyConsultationAnswerCreateActivity_ .IntentBuilder_(context);
    }

    public static CivilPolicyConsultationAnswerCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CivilPolicyConsultationAnswerCreateActivity_ .IntentBuilder_(fragment);
    }

    public static CivilPolicyConsultationAnswerCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilPolicyConsultationAnswerCreateActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Views missing from the layout come back null and get no click handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mTvCount = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        mRlAnonymousToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle));
        mIvAnonymousToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_anonymous_toggle));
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
            // A view keeps only one click listener, so this one, which routes to onClickView, is
            // the handler that stays; there, iv_back finishes the activity.
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationAnswerCreateActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationAnswerCreateActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mRlAnonymousToggle!= null) {
            mRlAnonymousToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationAnswerCreateActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationAnswerCreateActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // Called last because it reads the fields bound above.
        onInit();
    }

    /**
     * Keys that are absent leave imageList null and id 0.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras when the intent is replaced, so imageList and id follow the newest
     * intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base error handling to the UI thread with an empty task id and no delay, so it
        // can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CivilPolicyConsultationAnswerCreateActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Chained builder: each extra setter returns the builder, and startForResult picks the
     * launcher.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilPolicyConsultationAnswerCreateActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyConsultationAnswerCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyConsultationAnswerCreateActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyConsultationAnswerCreateActivity_ .class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes priority, then the framework fragment, then an Activity
            // context; a plain Context cannot receive results, so it just starts the activity and
            // the request code is not used.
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
            // Returned so callers can add post-start behaviour tied to the same context.
            return new PostActivityStarter(context);
        }

        public CivilPolicyConsultationAnswerCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // Stored as the Parcelable list that injectExtras_ reads back with
            // getParcelableArrayList.
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public CivilPolicyConsultationAnswerCreateActivity_ .IntentBuilder_ id(long id) {
            // Read back as a long; if left unset, the screen sends 0 as the consultation id.
            return super.extra(ID_EXTRA, id);
        }

    }

}
