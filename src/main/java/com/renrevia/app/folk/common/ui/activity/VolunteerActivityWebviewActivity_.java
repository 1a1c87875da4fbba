/*
 * Wires VolunteerActivityWebviewActivity into the AndroidAnnotations runtime. It fills fields from
 * login preferences and from the url, id and isFirstEnterApplied extras, binds views and click
 * handlers, and provides an intent builder. onCreate sets no layout itself, so the views are bound
 * and onInit runs only when some setContentView overload is later called on this instance.
 * setIntent re-reads the extras, and the nested IntentBuilder_ writes them under the keys
 * injectExtras_ reads.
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

public final class VolunteerActivityWebviewActivity_ extends VolunteerActivityWebviewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ and the builder setters; a key present on only one side leaves
     * its field at its previous value.
     */
    public static final String URL_EXTRA = "url";
    public static final String ID_EXTRA = "id";
    public static final String IS_FIRST_ENTER_APPLIED_EXTRA = "isFirstEnterApplied";
    /**
     * Notifier owned by this instance; it collects listeners registered during onCreate and is
     * fired from setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean, holding at most one bean per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier for the duration of init_ and super.onCreate, so that
        // the registration in init_ lands here, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Backs the lookups in onViewChanged; IDs missing from the layout give null.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The prefs and extras are ready before super.onCreate runs, because init_ is called ahead
        // of it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The platform inflates the layout first; only then does the notifier bind views and call
        // onInit.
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
     * Builder factories; pass a fragment when the result must be delivered to that fragment.
     */
    public static VolunteerActivityWebviewActivity_.IntentBuilder_ intent(Context context) {
        return new VolunteerActivityWebviewActivity_.IntentBuilder_(context);
    }

    public static VolunteerActivityWebviewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VolunteerActivityWebviewActivity_.IntentBuilder_(fragment);
    }

    public static VolunteerActivityWebviewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerActivityWebviewActivity_.IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean was put for the class.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds fields by ID; the fields assigned without a cast are plain View fields, and any
        // missing ID leaves its field null.
        title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        mTitleLayout = hasViews.internalFindViewById(R.id.title_layout);
        empty = hasViews.internalFindViewById(R.id.empty);
        rl_submit = hasViews.internalFindViewById(R.id.rl_submit);
        record = hasViews.internalFindViewById(R.id.record);
        submit = hasViews.internalFindViewById(R.id.submit);
        applied = hasViews.internalFindViewById(R.id.applied);
        submit_over = hasViews.internalFindViewById(R.id.submit_over);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        // Only the back icon goes to ivBack; submit, record and the right icon each hand the
        // tapped view to onClickView.
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (submit!= null) {
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (record!= null) {
            record.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_right1!= null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Runs after all bindings and listeners so that onInit can rely on them.
        onInit();
    }

    private void injectExtras_() {
        // url is read with getString and may be null if the sender stored a null value; fields
        // whose keys are absent keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(IS_FIRST_ENTER_APPLIED_EXTRA)) {
                isFirstEnterApplied = extras_.getBoolean(IS_FIRST_ENTER_APPLIED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so that url, id and isFirstEnterApplied follow the newly set intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void showError(final Throwable t) {
        // Runs the superclass's showError on the UI thread with no delay, whichever thread calls
        // this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VolunteerActivityWebviewActivity_ .super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Launch builder that remembers the launching fragment so startForResult can route the result
     * to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VolunteerActivityWebviewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerActivityWebviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses fragment.getActivity() as the context, which requires the fragment to be
            // attached at this point.
            super(fragment.getActivity(), VolunteerActivityWebviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerActivityWebviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context; a
            // non-Activity context falls back to startActivity, ignoring requestCode, so no result
            // is returned.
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
         * Keys match the *_EXTRA constants, and the types (String, long, boolean) match the
         * getters used in injectExtras_.
         */
        public VolunteerActivityWebviewActivity_ .IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

        public VolunteerActivityWebviewActivity_ .IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        public VolunteerActivityWebviewActivity_ .IntentBuilder_ isFirstEnterApplied(boolean isFirstEnterApplied) {
            return super.extra("isFirstEnterApplied", isFirstEnterApplied);
        }

    }

}
