/*
 * Concrete activity the app actually launches, adding the wiring that the annotated parent only
 * declares. `onCreate` loads the preferences, reads the intent extras and registers for view
 * binding before the parent's `onCreate`. It then sets the layout, and each `setContentView`
 * variant fires `onViewChanged`. That callback binds the view fields, attaches the click listeners
 * and finally calls `onInit`, so `onInit` sees both the extras and the bound views. The nested
 * builder creates the launch intent with the `id` and `imageList` extras.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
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

public final class MentalityAppointmentAnswerCreateActivity_
    extends MentalityAppointmentAnswerCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ID_EXTRA = "id";
    public static final String IMAGE_LIST_EXTRA = "imageList";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes `registerOnViewChangedListener` in `init_` attach to this activity's own notifier,
        // then restores the previous one so other instances keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after `super.onCreate`, and this triggers `onViewChanged`, which in turn runs
        // `onInit`.
        setContentView(R.layout.activity_policy_advice_create);
    }

    /**
     * Lookup used by `onViewChanged` through the `HasViews` interface.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the layout is set, so `imageList` and `id` are ready when
        // `onInit` runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so view binding happens whichever variant sets the layout.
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

    public static MentalityAppointmentAnswerCreateActivity_.IntentBuilder_ intent(Context context) {
        return new MentalityAppointmentAnswerCreateActivity_.IntentBuilder_(context);
    }

    public static MentalityAppointmentAnswerCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MentalityAppointmentAnswerCreateActivity_.IntentBuilder_(fragment);
    }

    public static MentalityAppointmentAnswerCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MentalityAppointmentAnswerCreateActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns `null` for a class that was never put, since `HashMap.get` finds no entry.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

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
        // Each lookup is null-checked, so a layout without that view simply gets no listener.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            // A view keeps one click listener, so this replaces the previous one: a tap runs
            // `ivBack()` and then `onClickView`.
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mRlAnonymousToggle!= null) {
            mRlAnonymousToggle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last so that every field and listener is in place before initialisation.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Absent keys leave the defaults: `imageList` stays `null` and `id` stays 0.
        if (extras_!= null) {
            if (extras_.containsKey(MentalityAppointmentAnswerCreateActivity_.IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(MentalityAppointmentAnswerCreateActivity_.ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever the intent is replaced, keeping `imageList` and `id` in
        // step with it.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Runs the parent's `showError` on the UI thread with no delay, so it can be called from a
        // background callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MentalityAppointmentAnswerCreateActivity_.super.showError(e);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MentalityAppointmentAnswerCreateActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MentalityAppointmentAnswerCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentAnswerCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentAnswerCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, then platform fragment, then
            // the context's activity. That way the result goes back to whoever asked.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent,requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent,requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so the request code is
                        // dropped and the activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MentalityAppointmentAnswerCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // Stored under the same key that `injectExtras_` reads with `getParcelableArrayList`.
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public MentalityAppointmentAnswerCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
