/*
 * Supplies the base supplement-add screen with its preferences, the "id" intent extra, its view
 * fields and click listeners, and its threading. onCreate installs its own OnViewChangedNotifier,
 * registers itself, reads extras and then runs the superclass onCreate. Each setContentView
 * override then fires onViewChanged, which looks up views and attaches listeners. showError is
 * moved to the UI thread and submit to a background executor. IntentBuilder_ builds the launching
 * intent and puts id under the same "id" key that injectExtras_ reads.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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

public final class RescueSupplementAddActivity_ extends RescueSupplementAddActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ID_EXTRA = "id";
    /**
     * Holds this activity as its listener once init_ registers it. The setContentView overrides
     * notify through this field directly, so they still reach onViewChanged after onCreate
     * restores the previous global notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Type-keyed store behind BeanHolder: a second putBean for the same class replaces the first,
     * and getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public RescueSupplementAddActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier makes onViewChangedNotifier_ current and returns the notifier it
        // displaced, so init_ registers on this activity's notifier; the displaced one is put back
        // after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and id are set before the superclass's
        // onCreate code runs.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    /**
     * Yields null when the content view has no view with that id, which is why onViewChanged
     * guards its listeners.
     */
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    /**
     * Must run while onViewChangedNotifier_ is the current notifier, because
     * registerOnViewChangedListener attaches to whichever notifier is current.
     */
    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload lets the superclass attach the content first and then notifies, so
     * onViewChanged binds from the new hierarchy; calling one again rebinds every field and
     * listener.
     */
    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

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

    public <T> T getBean(Class<T> clazz)
    {
        return (T)beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T t)
    {
        beans_.put(clazz, t);
    }

    /**
     * Any field is null if the layout lacks its id. Back calls ivBack, while camera, photo and
     * confirm share onViewClick and pass the clicked view, so one handler serves all three.
     */
    public void onViewChanged(HasViews hasviews)
    {
        et_content = (EditText)hasviews.internalFindViewById(R.id.et_content);
        tvNum = (TextView)hasviews.internalFindViewById(R.id.tv_num);
        mGvImages = (GridView)hasviews.internalFindViewById(R.id.gv_images);
        mTvConfirm = (TextView)hasviews.internalFindViewById(R.id.tv_confirm);
        viewPager = (ViewPager)hasviews.internalFindViewById(R.id.viewPager);
        View view_iv_back = hasviews.internalFindViewById(R.id.iv_back);
        View view_iv_camera = hasviews.internalFindViewById(R.id.iv_camera);
        View view_iv_photo = hasviews.internalFindViewById(R.id.iv_photo);
        if(view_iv_back != null)
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    ivBack();
                }
            });
        if(view_iv_camera != null)
            view_iv_camera.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    onViewClick(clickedView);
                }
            });
        if(view_iv_photo != null)
            view_iv_photo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    onViewClick(clickedView);
                }
            });
        if(mTvConfirm != null)
            mTvConfirm.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    onViewClick(clickedView);
                }
            });
    }

    private void injectExtras_()
    {
        android.os.Bundle bundle = getIntent().getExtras();
        // id is only overwritten when the extra is present; otherwise it keeps its current
        // value.
        if(bundle != null)
            if(bundle.containsKey("id"))
                id = bundle.getLong("id");
    }

    public void setIntent(Intent intent)
    {
        // Re-reads the extras so a replacement intent updates id.
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * Hands the superclass showError to the main-thread executor with zero delay, so it runs on
     * the UI thread whatever thread calls it.
     */
    public void showError(final Throwable throwable)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                RescueSupplementAddActivity_.super.showError(throwable);
            }
        }, 0L);
    }

    /**
     * Runs the superclass submit on BackgroundExecutor and returns at once; a Throwable from it
     * goes to the default uncaught-exception handler instead of being lost in the executor.
     */
    void submit()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    RescueSupplementAddActivity_.super.submit();
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * First match wins: support fragment, platform fragment, Activity context, else a plain
         * startActivity where requestCode is unused and no result returns, as for a builder made
         * from an application context.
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

        /**
         * Stored as a long extra, read back with getLong in injectExtras_.
         */
        public IntentBuilder_ id(long id)
        {
            return super.extra("id", id);
        }

        public IntentBuilder_(Context context)
        {
            super(context, RescueSupplementAddActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), RescueSupplementAddActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), RescueSupplementAddActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
