/*
 * Sets up the appointment-create screen on top of MentalityAppointmentCreateActivity: view
 * binding, click wiring, preferences and intent extras. onCreate installs this instance's notifier
 * around init_, so the listener registered there lands in it. The later setContentView call fires
 * that notifier, which runs onViewChanged to bind views, attach click handlers and finally call
 * onInit. The imageList and userId extras are read at creation and again whenever setIntent
 * replaces the intent. The static intent() factories return an IntentBuilder_ that fills those
 * extras and starts the screen from a Context, a framework Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.mentality.activity;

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
import android.widget.LinearLayout;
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

public final class MentalityAppointmentCreateActivity_ extends MentalityAppointmentCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; every setContentView overload notifies it, which calls onViewChanged
     * on the listeners registered into it during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class: putBean replaces any earlier bean for the same class, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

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
     * Each field stays null when the inflated layout lacks its id, which is why every listener
     * below is attached only after a null check.
     */
    public void onViewChanged(HasViews hasviews)
    {
        mTvTitle = (TextView)hasviews.internalFindViewById(R.id.tv_title);
        mImageGrid = (GridView)hasviews.internalFindViewById(R.id.gv_image);
        mContentEdit = (EditText)hasviews.internalFindViewById(R.id.et_content);
        et_title = (EditText)hasviews.internalFindViewById(R.id.et_title);
        tv_type = (TextView)hasviews.internalFindViewById(R.id.tv_type);
        tv_advice_type = (TextView)hasviews.internalFindViewById(R.id.tv_advice_type);
        ll_type = (LinearLayout)hasviews.internalFindViewById(R.id.ll_type);
        ll_advice_type = (LinearLayout)hasviews.internalFindViewById(R.id.ll_advice_type);
        ll_advice_time = (LinearLayout)hasviews.internalFindViewById(R.id.ll_advice_time);
        mTvNum = (TextView)hasviews.internalFindViewById(R.id.tv_num);
        tv_publish = (TextView)hasviews.internalFindViewById(R.id.tv_publish);
        tv_advice_time = (TextView)hasviews.internalFindViewById(R.id.tv_advice_time);
        // These three views are only needed to attach listeners, so they stay local instead of
        // becoming fields.
        View view = hasviews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasviews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasviews.internalFindViewById(R.id.tv_cancel);
        if (view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    ivBack();
                }
            });
        if (view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    ivBack();
                }
            });
        // All six views from here on route to the same onClickView, which has to tell the source
        // apart by the clicked view's id.
        if (view_tv_gallery != null)
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        if (view_tv_cancel != null)
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        if (tv_publish != null)
            tv_publish.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        if (ll_type != null)
            ll_type.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        if (ll_advice_time != null)
            ll_advice_time.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        if (ll_advice_type != null)
            ll_advice_type.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        // Runs last so onInit sees every bound field and every listener already in place.
        onInit();
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the previously installed notifier, and the registration inside
        // init_ goes into whichever is installed. The previous notifier is put back after
        // super.onCreate so that later registrations do not land in this instance's notifier.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs, imageList and userId are already set when the
        // base class's onCreate runs.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Goes through this class's override, whose notifyViewChanged call is what triggers
        // onViewChanged.
        setContentView(R.layout.activity_mentality_advice_create);
    }

    public void setContentView(int i)
    {
        // The notification must follow super so findViewById can already see the new views; the
        // other two overloads keep the same order.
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

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads the extras from the new intent; a key missing from it leaves the field at its
        // previous value.
        injectExtras_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz)
    {
        // The unchecked cast relies on putBean having stored the bean under its own class.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean)
    {
        beans_.put(clazz, bean);
    }

    public void showError(final Throwable t)
    {
        // Posts the base class's showError to the UI thread with zero delay, so callers on
        // background threads can report errors.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                MentalityAppointmentCreateActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * These keys must match the literals read in injectExtras_ and written by the builder methods.
     */
    public static final String IMAGE_LIST_EXTRA = "imageList";
    public static final String USER_ID_EXTRA = "userId";

    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_()
    {
        // getExtras is null when the intent carries no extras, and then both fields keep their
        // current values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("imageList"))
                imageList = bundle.getParcelableArrayList("imageList");
            // The containsKey check keeps userId from being overwritten with getInt's default of 0
            // when the key is absent.
            if (bundle.containsKey("userId"))
                userId = bundle.getInt("userId");
        }
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Returns null when the id is not in the current view hierarchy.
        return findViewById(i);
    }


    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * The launcher is chosen in order: support fragment, then framework fragment, then an
         * Activity context. Any other Context falls back to startActivity, where the request code
         * is dropped and no result comes back. The support-fragment path does not pass
         * lastOptions.
         */
        public PostActivityStarter startForResult(int i)
        {
            if (fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, i);
            else
            if (fragment_ != null)
                fragment_.startActivityForResult(intent, i, lastOptions);
            else
            if (context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ imageList(ArrayList<FileBean> arraylist)
        {
            // Stored under the same "imageList" key that injectExtras_ reads back with
            // getParcelableArrayList.
            return super.extra("imageList", arraylist);
        }

        public IntentBuilder_ userId(int i)
        {
            return super.extra("userId", i);
        }

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, MentalityAppointmentCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity becomes the builder's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), MentalityAppointmentCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), MentalityAppointmentCreateActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
