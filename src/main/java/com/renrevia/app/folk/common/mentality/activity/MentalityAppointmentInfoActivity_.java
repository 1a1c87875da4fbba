/*
 * Screen setup runs in a fixed order. onCreate makes this activity's own notifier current so init_
 * can register against it, lets the base onCreate run, puts the previous notifier back, and only
 * then sets the layout. Setting content is what triggers onViewChanged, so field lookups and
 * onInit happen after the base onCreate, not during it. The static intent methods and
 * IntentBuilder_ build the launching intent, writing the id under the key that injectExtras_ later
 * reads.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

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
 * Generated subclass of MentalityAppointmentInfoActivity: it creates the prefs, reads the "id"
 * extra into appointmentId, binds layout views to fields and attaches click handlers.
 */
public final class MentalityAppointmentInfoActivity_ extends MentalityAppointmentInfoActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by injectExtras_ and IntentBuilder_.id, which writes the literal "id"; the two
     * must stay equal or the id never reaches appointmentId.
     */
    public static final String ID_EXTRA = "id";
    /**
     * Notifier owned by this instance; onCreate makes it current while init_ registers this
     * activity, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; it holds one object per class, and a second
     * put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be restored right after
        // super.onCreate; registration in init_ goes to whichever notifier is current at that
        // moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and appointmentId are already set when the base class's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content after super.onCreate is what fires onViewChanged; the view fields stay
        // unassigned until this call returns.
        setContentView(R.layout.activity_mentality_advice_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup that onViewChanged goes through via HasViews; an id not present in the current
        // layout yields null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Adds this activity as a listener on the notifier installed a moment earlier in onCreate,
        // so the later setContentView call reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the content is replaced, so calling any of them
     * again rebinds every field and runs onInit again.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static MentalityAppointmentInfoActivity_.IntentBuilder_ intent(Context context) {
        return new MentalityAppointmentInfoActivity_.IntentBuilder_(context);
    }

    public static MentalityAppointmentInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MentalityAppointmentInfoActivity_.IntentBuilder_(supportFragment);
    }

    public static MentalityAppointmentInfoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MentalityAppointmentInfoActivity_.IntentBuilder_(fragment);
    }

    /**
     * Unchecked cast of whatever putBean stored under clazz; returns null when nothing was stored
     * for that class.
     */
    public <T> T getBean(java.lang.Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(java.lang.Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Plain fields are assigned even when the lookup returns null; only the four clickable
        // views are null-checked before a listener is set.
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mRvReply = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_reply));
        ll_more = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_more));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        ll_stars_comments = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_stars_comments));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        tv_advice_type = ((TextView) hasViews.internalFindViewById(R.id.tv_advice_type));
        tv_advice_time = ((TextView) hasViews.internalFindViewById(R.id.tv_advice_time));
        tv_person_title = ((TextView) hasViews.internalFindViewById(R.id.tv_person_title));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_style = ((TextView) hasViews.internalFindViewById(R.id.tv_style));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        tv_create_time = ((TextView) hasViews.internalFindViewById(R.id.tv_create_time));
        tv_answer_count = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_count));
        tv_noreply = ((TextView) hasViews.internalFindViewById(R.id.tv_noreply));
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        iv_new_answer = ((ImageView) hasViews.internalFindViewById(R.id.iv_new_answer));
        tv_anwser = ((TextView) hasViews.internalFindViewById(R.id.tv_anwser));
        iv_stars_comment = ((ImageView) hasViews.internalFindViewById(R.id.iv_stars_comment));
        ll_bottom = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom));
        tv_satisfaction = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfaction));
        tv_satisfaction_content = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfaction_content));
        tv_satis_comment_name = ((TextView) hasViews.internalFindViewById(R.id.tv_satis_comment_name));
        tv_satisfaction_time = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfaction_time));
        iv_satic_comment_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_satic_comment_avatar));
        // The back and more views are kept local because only their click listeners are needed,
        // not a field.
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_more = hasViews.internalFindViewById(R.id.tv_more);
        if (view_back != null) {
            view_back.setOnClickListener(
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ivBack();
                        }
                    });
        }
        // The stars-comment image, answer text and more view all route to onClickView, each
        // passing the tapped view through.
        if (iv_stars_comment != null) {
            iv_stars_comment.setOnClickListener(
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            onClickView(view);
                        }
                    });
        }
        if (tv_anwser != null) {
            tv_anwser.setOnClickListener(
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            onClickView(view);
                        }
                    });
        }
        if (view_more != null) {
            view_more.setOnClickListener(
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            onClickView(view);
                        }
                    });
        }
        // onInit runs last, once every field above is assigned and the listeners are attached.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // With no extras or no "id" key, appointmentId keeps its previous value.
            if (extras_.containsKey(ID_EXTRA)) {
                appointmentId = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates appointmentId, but views are not rebound and onInit does not run
        // again.
        injectExtras_();
    }

    @Override
    public void showError(final java.lang.Throwable t) {
        // Hands the base showError to UiThreadExecutor with zero delay so it runs on the main
        // thread, which lets it be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MentalityAppointmentInfoActivity_.super.showError(t);
            }
        }, 0);
    }

    /**
     * Builds the launching intent and remembers which kind of fragment, if any, it was created
     * from, so a result can go back to that fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<MentalityAppointmentInfoActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MentalityAppointmentInfoActivity_.class);
        }

        /**
         * The fragment's host activity becomes the builder's context, while the fragment itself is
         * kept for startForResult.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentInfoActivity_.class);
            fragment_ = fragment;
        }

        /**
         * The launch target is chosen in priority order: support fragment, then platform fragment,
         * then an Activity context. A plain Context can only call startActivity, so requestCode is
         * not used and no result comes back; for example, a builder made with
         * intent(getApplicationContext()) and then startForResult(5) takes that last branch.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context instanceof Activity)) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id as a long extra, matching the getLong read in injectExtras_.
         */
        public MentalityAppointmentInfoActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }
    }
}
