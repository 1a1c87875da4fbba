/*
 * Subclass of PolicyAdviceActivity that reads intent extras into fields, sets the layout, binds
 * views and click handlers, and moves two inherited methods onto the UI thread or a background
 * thread. onCreate runs init_ first, which builds the login prefs, registers this activity for the
 * view-bound callback and copies the extras. The layout set afterwards fires onViewChanged, which
 * binds the views and calls onInit last. The nested IntentBuilder_ is how callers start the
 * screen, and it writes the same extra keys that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PolicyAdviceActivity_ extends PolicyAdviceActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public PolicyAdviceActivity_()
    {
        beans_ = new HashMap<>();
        onViewChangedNotifier_ = new OnViewChangedNotifier();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The activity's own notifier is swapped in while init_ and the parent's onCreate run, so
        // the registration made in init_ lands in onViewChangedNotifier_. The previous notifier is
        // put back afterwards.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Setting the layout triggers notifyViewChanged, so views are bound and onInit runs only
        // at this point, after prefs and extras are ready.
        setContentView(R.layout.activity_policy_advice);
    }

    /**
     * Lookup used by onViewChanged; it returns null when the id is not in the current layout.
     */
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    /**
     * Called before the parent's onCreate, so the prefs, the listener registration and the extra
     * fields are all set before any layout or onInit code runs.
     */
    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies only after the parent has installed the views, so
     * onViewChanged can find them whichever overload is used.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting this screen. The fragment forms make startForResult deliver the
     * result to that fragment rather than to its activity.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    /**
     * Beans are stored per class key. An absent key yields null, and the cast is unchecked, so the
     * requested class must match what was stored.
     */
    public <T> T getBean(Class<T> key)
    {
        return (T)beans_.get(key);
    }

    public <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    /**
     * Binds fields and click handlers from the current layout, then calls onInit last so it can
     * rely on the bound fields.
     */
    public void onViewChanged(HasViews hasviews)
    {
        mTabLayout = (SlidingTabLayout)hasviews.internalFindViewById(R.id.tabLayout);
        mViewPager = (ViewPager)hasviews.internalFindViewById(R.id.viewPager);
        mTvSubmit = (TextView)hasviews.internalFindViewById(R.id.tv_submit);
        iv_right1 = (ImageView)hasviews.internalFindViewById(R.id.iv_right1);
        tv_red_dot = (TextView)hasviews.internalFindViewById(R.id.tv_red_dot);
        View view_iv_back = hasviews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasviews.internalFindViewById(R.id.tv_right_title);
        View view_iv_view_policy = hasviews.internalFindViewById(R.id.iv_view_policy);
        // Each listener is attached only when its view exists, since a missing id gives null.
        if(view_iv_back != null)
        {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    ivBack();
                }
            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        }
        if(view_tv_right_title != null)
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        if(mTvSubmit != null)
            mTvSubmit.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        if(view_iv_view_policy != null)
            view_iv_view_policy.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        onInit();
    }

    /**
     * Copies an extra only when its key is present, so a missing key leaves the field at its
     * previous value (the type default on first start).
     */
    private void injectExtras_()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("moduleId"))
                moduleId = bundle.getLong("moduleId");
            if(bundle.containsKey("title"))
                title = bundle.getString("title");
            if(bundle.containsKey("contentType"))
                contentType = bundle.getLong("contentType");
            if(bundle.containsKey("newAnswer"))
                newAnswer = bundle.getInt("newAnswer");
        }
    }

    /**
     * Re-reads the extras whenever a new intent is set, so the fields follow the latest intent.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Keys shared by injectExtras_ and the builder setters below; a value must be read under the
     * same name it was written with.
     */
    public static final String MODULE_ID_EXTRA = "moduleId";
    public static final String TITLE_EXTRA = "title";
    public static final String CONTENT_TYPE_EXTRA = "contentType";
    public static final String NEW_ANSWER_EXTRA = "newAnswer";
    private final Map<Class<?>, Object> beans_;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    /**
     * Posts the parent's showError to the UI thread with no delay, so callers on background
     * threads can use it.
     */
    public void showError(final Throwable throwable)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                PolicyAdviceActivity_.super.showError(throwable);
            }
        }, 0L);
    }

    /**
     * Runs the parent's getClientSetting on the background executor. Any throwable is forwarded to
     * the default uncaught-exception handler instead of being dropped on the pool thread.
     */
    void getClientSetting()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    PolicyAdviceActivity_.super.getClientSetting();
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }


    /**
     * Builds the intent with typed setters for the four extras and starts the activity from
     * whichever caller it was created with.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Start order: support fragment, then platform fragment, then an Activity context. Any
         * other context cannot receive a result, so it falls back to a plain startActivity and the
         * request code goes unused.
         */
        public PostActivityStarter startForResult(int requestCode)
        {
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
            if(fragment_ != null)
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ moduleId(long moduleId)
        {
            return super.extra("moduleId", moduleId);
        }

        public IntentBuilder_ title(String title)
        {
            return super.extra("title", title);
        }

        public IntentBuilder_ contentType(long contentType)
        {
            return super.extra("contentType", contentType);
        }

        public IntentBuilder_ newAnswer(int newAnswer)
        {
            return super.extra("newAnswer", newAnswer);
        }

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_.class);
        }

        /**
         * Fragment constructors use the host activity as the context and keep the fragment, so
         * results are routed back to it.
         */
        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
