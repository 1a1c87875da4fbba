/*
 * Subclass of the web page activity that fills in its fields before the parent's onCreate runs. It
 * injects the intent extras, creates myPrefs, and binds views and click handlers once a content
 * view is set. onCreate makes this instance's view-change notifier current around init_ and
 * super.onCreate, so a setContentView call in between triggers onViewChanged. onViewChanged finds
 * the views and then calls onInit. IntentBuilder_ builds the starting intent with the url, id and
 * isFirstEnterApplied extras and launches it from an activity or a fragment.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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

public final class CommunityVolunteerActivityWebviewActivity_ extends CommunityVolunteerActivityWebviewActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys; the builder's setters write the same strings.
     */
    public static final String URL_EXTRA = "url";
    public static final String ID_EXTRA = "id";
    public static final String IS_FIRST_ENTER_APPLIED_EXTRA = "isFirstEnterApplied";
    /**
     * Notifier fired by each setContentView overload; init_ registers this activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored per class by putBean and returned by getBean; a class that was never put
     * returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, init_'s registerOnViewChangedListener attaches to it.
        // The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and prefs are set before super.onCreate, so the parent's code already sees url,
        // activityId and isFirstEnterApplied.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Cast to whatever view type the caller expects; a wrong type fails with
        // ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies only after the layout is in place, so onViewChanged can find the views; the
        // other two overloads do the same.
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

    public static CommunityVolunteerActivityWebviewActivity_.IntentBuilder_ intent(Context context) {
        return new CommunityVolunteerActivityWebviewActivity_.IntentBuilder_(context);
    }

    public static CommunityVolunteerActivityWebviewActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CommunityVolunteerActivityWebviewActivity_.IntentBuilder_(fragment);
    }

    public static CommunityVolunteerActivityWebviewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CommunityVolunteerActivityWebviewActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks up the views by id and attaches click handlers only to those present in the layout. It
     * calls onInit last, so onInit sees the bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        mTitleLayout = hasViews.internalFindViewById(R.id.title_layout);
        empty = hasViews.internalFindViewById(R.id.empty);
        rl_submit = hasViews.internalFindViewById(R.id.rl_submit);
        record = hasViews.internalFindViewById(R.id.record);
        submit = hasViews.internalFindViewById(R.id.submit);
        applied = ((TextView) hasViews.internalFindViewById(R.id.applied));
        submit_over = hasViews.internalFindViewById(R.id.submit_over);
        // iv_right1 is kept only for its click, which goes to onClickView just as submit and
        // record do.
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityVolunteerActivityWebviewActivity_.this.ivBack();
                }


            });
        }
        if (submit!= null) {
            submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityVolunteerActivityWebviewActivity_.this.onClickView(view);
                }


            });
        }
        if (record!= null) {
            record.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityVolunteerActivityWebviewActivity_.this.onClickView(view);
                }


            });
        }
        if (view_iv_right1!= null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityVolunteerActivityWebviewActivity_.this.onClickView(view);
                }


            });
        }
        onInit();
    }

    /**
     * Reads only keys that are present, so a missing extra leaves its field unchanged; with no
     * extras bundle, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                activityId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(IS_FIRST_ENTER_APPLIED_EXTRA)) {
                isFirstEnterApplied = extras_.getBoolean(IS_FIRST_ENTER_APPLIED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reinjects the extras so the fields follow the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the UI thread with no delay, so callers on other threads
        // can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommunityVolunteerActivityWebviewActivity_.super.showError(e);
            }


        }, 0);
    }

    /**
     * Collects extras into intent and launches it from the fragment it was built with, or else
     * from the context.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CommunityVolunteerActivityWebviewActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CommunityVolunteerActivityWebviewActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityVolunteerActivityWebviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityVolunteerActivityWebviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            android.support.v4.app.Fragment fragmentSupport_ = this.fragmentSupport_;
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                android.app.Fragment fragment_ = this.fragment_;
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The keys here match the ones injectExtras_ reads back.
         */
        public CommunityVolunteerActivityWebviewActivity_.IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

        public CommunityVolunteerActivityWebviewActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        public CommunityVolunteerActivityWebviewActivity_.IntentBuilder_ isFirstEnterApplied(boolean isFirstEnterApplied) {
            return super.extra("isFirstEnterApplied", isFirstEnterApplied);
        }

    }

}
