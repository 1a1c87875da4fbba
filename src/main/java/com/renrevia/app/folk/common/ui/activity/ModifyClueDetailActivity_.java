/*
 * Extends ModifyClueDetailActivity to supply its login prefs, its "id" intent extra, its view
 * fields and click listeners, and a builder that launches it. onCreate installs this instance's
 * notifier and runs init_, which creates the prefs, registers this activity as a listener and
 * reads the extras, before the parent onCreate runs. When the parent later calls any
 * setContentView overload, the notifier calls onViewChanged, which looks up the views and attaches
 * the listeners. IntentBuilder_ carries the id extra and starts the activity from a context, a
 * framework fragment or a support fragment.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.CustomListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModifyClueDetailActivity_ extends ModifyClueDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ID_EXTRA = "id";
    /**
     * Holds the listener registered in init_ and is fired after each setContentView, so view
     * binding happens only once a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class; a second putBean for the same class replaces the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle bundle)
    {
        // Making this notifier the static target means registerOnViewChangedListener in init_ adds
        // this activity to onViewChangedNotifier_ and not to another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and id are set before the parent's
        // onCreate runs.
        init_(bundle);
        super.onCreate(bundle);
        // Restoring the previous notifier keeps this activity's registration from leaking into
        // whatever is created next.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Lookups go to the current content view, so this returns null for an id the set layout
        // does not contain.
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        // Registration must come before super.onCreate, where setContentView is expected to fire
        // the notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after super.setContentView ensures the views exist when onViewChanged looks
        // them up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * For example, intent(ctx).id(5L) gives a builder whose intent carries "id" = 5L, and
     * startForResult then launches it from ctx.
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

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> type)
    {
        // Returns null for a type that was never put.
        return (T) beans_.get(type);
    }

    @Override
    public <T> void putBean(Class<T> type, T bean)
    {
        beans_.put(type, bean);
    }

    @Override
    public void onViewChanged(HasViews views)
    {
        // The fields are reassigned on every content change and become null if the new layout
        // lacks an id.
        tv_content = (TextView)views.internalFindViewById(R.id.tv_content);
        lv_feedAdd = (CustomGridVeiw)views.internalFindViewById(R.id.lv_feedAdd);
        lv_respond = (CustomListView)views.internalFindViewById(R.id.lv_respond);
        viewPager = (ViewPager)views.internalFindViewById(R.id.viewPager);
        View view_iv_back = views.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = views.internalFindViewById(R.id.tv_right_title);
        // Listeners are attached only to views that exist, so a layout without iv_back or
        // tv_right_title is tolerated.
        if(view_iv_back != null)
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked)
                {
                    ivBack();
                }
            });
        if(view_tv_right_title != null)
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked)
                {
                    // The clicked view is passed on so onViewClick can branch on its id.
                    onViewClick(clicked);
                }
            });
    }

    private void injectExtras_()
    {
        Bundle bundle = getIntent().getExtras();
        // id keeps its previous value when the extra is absent; the stored value must be a Long
        // or the cast fails.
        if(bundle != null && bundle.containsKey("id"))
            id = (Long)bundle.getSerializable("id");
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reading the extras makes id follow the newly set intent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t)
    {
        // The task is posted to the UI thread with no delay, so showError can be called from a
        // background callback and the parent still touches views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                ModifyClueDetailActivity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * The constructor used sets at most one of these; when both are null, the context alone
         * launches the activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, ModifyClueDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // fragment.getActivity() becomes the launch context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ModifyClueDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), ModifyClueDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Fragments are preferred so the result goes to the fragment's onActivityResult; next
            // comes an Activity context; a plain context falls back to startActivity, which
            // ignores requestCode, so no result comes back.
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
         * Stores the value under "id", the key that injectExtras_ reads in the launched activity.
         */
        public IntentBuilder_ id(Long id)
        {
            return super.extra("id", id);
        }
    }

}
