/*
 * Wraps NoticesMgrCreateActivity so its view fields are bound and its clicks are routed without
 * lookup code in the superclass. onCreate makes this instance's notifier current, registers the
 * activity as a listener and runs the superclass onCreate. It then restores the previous notifier
 * and sets the activity_board_create layout. Each setContentView overload fires the notifier,
 * which calls onViewChanged to look up the views, attach click handlers and call init(). Static
 * intent factories and IntentBuilder_ start the screen from a Context or either kind of Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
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

public final class NoticesMgrCreateActivity_ extends NoticesMgrCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier; every setContentView
     * overload fires it so onViewChanged runs against the newly set views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; a second put under the same class replaces the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public NoticesMgrCreateActivity_()
    {
    }

    /**
     * Order matters: the notifier must be current while init_ registers, so registration lands in
     * this activity's notifier. The superclass onCreate runs before any layout is set, so the view
     * fields are still null during it.
     */
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        // Restoring the earlier notifier keeps later registrations elsewhere out of this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Setting the layout fires onViewChanged, so the view fields and init() are only ready
        // from this point on.
        setContentView(R.layout.activity_board_create);
    }

    /**
     * Lookup used by onViewChanged; it returns null when the id is not in the current layout.
     */
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        // Assigned before super.onCreate runs, so superclass code can already read the prefs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The notification comes after super.setContentView so the lookups see the new hierarchy;
     * setting content again rebinds every field and calls init() again.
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

    /**
     * Unchecked cast of whatever is stored; returns null when nothing was put under that class.
     */
    public <T> T getBean(Class<T> beanClass)
    {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T obj)
    {
        beans_.put(beanClass, obj);
    }

    /**
     * Any field or view missing from the layout stays null, and listeners are attached only to
     * views that were found. Every handler except back passes the clicked view to onClickView,
     * which has to tell them apart by id.
     */
    public void onViewChanged(HasViews hasviews)
    {
        mViewPager = (ViewPager)hasviews.internalFindViewById(R.id.viewPager);
        mEtTitle = (EditText)hasviews.internalFindViewById(R.id.et_title);
        mEtContent = (EditText)hasviews.internalFindViewById(R.id.et_content);
        mEtDept = (EditText)hasviews.internalFindViewById(R.id.et_dept);
        mGvImages = (GridView)hasviews.internalFindViewById(R.id.gv_images);
        mSvTarget = (HorizontalScrollView)hasviews.internalFindViewById(R.id.sv_target);
        mTvTarget = (TextView)hasviews.internalFindViewById(R.id.tv_target);
        // Kept as a plain View and also wired to onClickView further down.
        mLlPublic = hasviews.internalFindViewById(R.id.ll_public);
        mTvNum = (TextView)hasviews.internalFindViewById(R.id.tv_num);
        mTvChooseTarget = (TextView)hasviews.internalFindViewById(R.id.tv_choose_target);
        View view_iv_back = hasviews.internalFindViewById(R.id.iv_back);
        View view_iv_photo = hasviews.internalFindViewById(R.id.iv_photo);
        View view_ll_dept = hasviews.internalFindViewById(R.id.ll_dept);
        View view_ll_chooser = hasviews.internalFindViewById(R.id.ll_chooser);
        View view_tv_submit = hasviews.internalFindViewById(R.id.tv_submit);
        if(view_iv_back != null)
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    NoticesMgrCreateActivity_.this.ivBack();
                }
            });
        if(view_iv_photo != null)
            view_iv_photo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    NoticesMgrCreateActivity_.this.onClickView(view);
                }
            });
        if(view_ll_dept != null)
            view_ll_dept.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    NoticesMgrCreateActivity_.this.onClickView(view);
                }
            });
        if(view_ll_chooser != null)
            view_ll_chooser.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    NoticesMgrCreateActivity_.this.onClickView(view);
                }
            });
        if(mLlPublic != null)
            mLlPublic.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    NoticesMgrCreateActivity_.this.onClickView(view);
                }
            });
        if(view_tv_submit != null)
            view_tv_submit.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    NoticesMgrCreateActivity_.this.onClickView(view);
                }
            });
        // Called last so init() sees every field bound above.
        init();
    }

    /**
     * Posts the superclass showError to the UI thread with an empty task id and no delay, so it
     * can be called from a background thread.
     */
    public void showError(final Throwable t)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                NoticesMgrCreateActivity_.super.showError(t);
            }
        }, 0L);
    }


    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Chooses the launcher in a fixed order: support fragment, then platform fragment, then an
         * Activity context. Any other context gets a plain startActivity, so no result comes back.
         * The support fragment path does not pass lastOptions.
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

        public IntentBuilder_(Context context)
        {
            super(context, NoticesMgrCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // fragment.getActivity() becomes the builder's context, so the fragment has to be
            // attached when this is called.
            super(fragment.getActivity(), NoticesMgrCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), NoticesMgrCreateActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
