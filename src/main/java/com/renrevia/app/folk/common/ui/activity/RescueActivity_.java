/*
 * Adds injection of one optional id extra, view binding and click wiring to the rescue activity,
 * and offers a builder to start it. onCreate makes this instance's notifier current while init_
 * creates the login preferences, registers this class as a listener and reads the id.
 * super.onCreate then runs and the earlier notifier is restored. No layout is set in this class.
 * onViewChanged binds the views and routes clicks to ivBack or onViewClick, and it fires whenever
 * one of the setContentView overloads runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Keeps beans by class in beans_ and reruns extra injection on setIntent; the bound views and the
 * id live in superclass fields.
 */
public final class RescueActivity_
    extends RescueActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Read by injectExtras_ and written by the builder's id setter under the same literal key.
     */
    public final static String ID_EXTRA = "id";
    /**
     * Since the listener is registered here, a setContentView call made during super.onCreate or
     * later still reaches onViewChanged after the global notifier is restored.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made between this swap and the restore below go into
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and id are already set when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null for ids absent from the current content view; onViewChanged null-checks the
        // clickable ones before wiring them.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies only after the content is attached, so the lookups in onViewChanged find the
        // new views.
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

    public static RescueActivity_.IntentBuilder_ intent(Context context) {
        return new RescueActivity_.IntentBuilder_(context);
    }

    public static RescueActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RescueActivity_.IntentBuilder_(fragment);
    }

    public static RescueActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RescueActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Null for a class never put; the unchecked cast holds because putBean ties each value's type
     * to its key.
     */
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_ .get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is overwritten on each notification; an id missing from the layout leaves
        // its field null, so no iv_avatar means a null mIvAvatar and no avatar click listener.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        tv_clueTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_clueTitle));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        tv_location = ((TextView) hasViews.internalFindViewById(R.id.tv_location));
        lv_rescue = ((CustomListView) hasViews.internalFindViewById(R.id.lv_rescue));
        vp_rescue = ((ViewPager) hasViews.internalFindViewById(R.id.vp_rescue));
        mIvVictim = ((ImageView) hasViews.internalFindViewById(R.id.iv_contact_victim));
        mIvAddInfo = hasViews.internalFindViewById(R.id.iv_add_info);
        mLlResponseRescue = hasViews.internalFindViewById(R.id.ll_respRescue);
        // Only looked up; the click listener for this part is attached to mLlResponseRescue, not
        // to this view.
        mIvResponseRescue = hasViews.internalFindViewById(R.id.iv_response_rescue);
        mTvRescue = ((TextView) hasViews.internalFindViewById(R.id.tv_end_rescue));
        mTvInfo = ((TextView) hasViews.internalFindViewById(R.id.tv_info));
        mTvPhone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        mTvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        mInfoLayout = hasViews.internalFindViewById(R.id.info_layout);
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_rescue));
        // Kept as locals, since they matter only for click wiring.
        View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        View view_getTouchV = hasViews.internalFindViewById(R.id.ll_getTouch);
        View view_endR = hasViews.internalFindViewById(R.id.ll_endRescue);
        View view_addInfoV = hasViews.internalFindViewById(R.id.ll_addInfo);
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        };
        // Contact, response, end-rescue, add-info and avatar clicks all reach onViewClick, whose
        // only clue to the source is the clicked view.
        if (view_getTouchV!= null) {
            view_getTouchV.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        };
        if (mLlResponseRescue!= null) {
            mLlResponseRescue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        };
        if (view_endR!= null) {
            view_endR.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        };
        if (view_addInfoV!= null) {
            view_addInfoV.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        };
        if (mIvAvatar!= null) {
            mIvAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        };
    }

    /**
     * Leaves id unchanged when there are no extras or no id key.
     */
    private void injectExtras_() {
        // getIntent is read on each call, so after setIntent the extras come from the new intent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // The id travels as a boxed Long, so a key present with a null value makes id
                // null. Code reading id must handle that.
                id = ((Long) extras_.getSerializable(ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the id so id follows the replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable arg0) {
        // Posts super.showError to the UI-thread executor with an empty id and zero delay, so the
        // superclass handling runs on the main thread whichever thread reported the error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RescueActivity_.super.showError(arg0);
            }

        }
        , 0);
    }

    /**
     * intent(...) picks a constructor, id adds the only extra, and startForResult picks the
     * launcher.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RescueActivity_.IntentBuilder_>
    {

        /**
         * At most one is set, by the matching constructor; both are null for a Context-built
         * builder.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RescueActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RescueActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RescueActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, platform fragment, Activity context, and
            // otherwise a plain start with no result; only the support-fragment path omits
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // requestCode is dropped here, since only an Activity can receive the
                        // result.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is built on the builder's context, including when a fragment
            // did the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Accepts null, which injectExtras_ then reads back as a null id.
         */
        public RescueActivity_.IntentBuilder_ id(Long id) {
            return super.extra("id", id);
        }

    }

}
