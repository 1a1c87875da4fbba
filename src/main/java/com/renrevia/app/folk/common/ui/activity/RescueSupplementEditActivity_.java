/*
 * Supplies the base supplement-edit screen with its preferences, the "id" extra, its view fields
 * and click listeners. onCreate swaps in its own notifier, registers itself, reads extras, runs
 * the superclass onCreate, restores the previous notifier and then sets
 * activity_rescue_supplement_edit as content. That setContentView call reaches onViewChanged,
 * which binds views, attaches clicks and finally calls initViews, so the screen is built only
 * after its fields are set. IntentBuilder_ starts the screen with an optional id under the key
 * injectExtras_ reads.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RescueSupplementEditActivity_ extends RescueSupplementEditActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ID_EXTRA = "id";
    /**
     * The listener registered in init_ stays on this field, so setContentView still reaches
     * onViewChanged after the global notifier is restored.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public RescueSupplementEditActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and id are ready when the superclass's onCreate
        // runs.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Triggers onViewChanged through onViewChangedNotifier_; any later setContentView would
        // run initViews again, recreating the list and adapters.
        setContentView(R.layout.activity_rescue_supplement_edit);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    /**
     * registerOnViewChangedListener attaches to the current notifier, so this must run while
     * onViewChangedNotifier_ is installed, as onCreate arranges.
     */
    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    /**
     * Unchecked cast; null if nothing was put for clazz, and a later putBean for the same class
     * replaces the earlier object.
     */
    public <T> T getBean(Class<T> clazz)
    {
        return (T)beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T t)
    {
        beans_.put(clazz, t);
    }

    /**
     * Each field is null where the layout lacks its id, so clickable views are checked first.
     * Camera, photo and submit all go to viewClick, which tells them apart by view id; back goes
     * to ivBack.
     */
    public void onViewChanged(HasViews hasviews)
    {
        mContentView = (EditText)hasviews.internalFindViewById(R.id.et_content);
        tv_contentNum = (TextView)hasviews.internalFindViewById(R.id.tv_contentNum);
        mGvAttachs = (GridView)hasviews.internalFindViewById(R.id.gv_attachs);
        mTvSubmit = (TextView)hasviews.internalFindViewById(R.id.tv_submit);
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
                    viewClick(clickedView);
                }
            });
        if(view_iv_photo != null)
            view_iv_photo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    viewClick(clickedView);
                }
            });
        if(mTvSubmit != null)
            mTvSubmit.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    viewClick(clickedView);
                }
            });
        // Runs last so initViews finds every view field already assigned.
        initViews();
    }

    private void injectExtras_()
    {
        android.os.Bundle bundle = getIntent().getExtras();
        // id keeps its default of 0 unless the extra is present.
        if(bundle != null)
            if(bundle.containsKey("id"))
                id = bundle.getLong("id");
    }

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Keeps id in step with a replacement intent.
        injectExtras_();
    }

    /**
     * Runs the superclass showError on the UI thread through a zero-delay task and returns to the
     * caller at once.
     */
    public void showError(final Throwable throwable)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                RescueSupplementEditActivity_.super.showError(throwable);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * First match wins: support fragment, platform fragment, Activity context, or a plain
         * startActivity where requestCode has no effect.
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
         * Without this call, the started screen's id stays 0.
         */
        public IntentBuilder_ id(long id)
        {
            return super.extra("id", id);
        }

        public IntentBuilder_(Context context)
        {
            super(context, RescueSupplementEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), RescueSupplementEditActivity_.class);
            fragment_ = fragment;
        }

        /**
         * The fragment must be attached, since its getActivity() becomes the context and is null
         * for a detached fragment.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), RescueSupplementEditActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
