/*
 * Wires up CivilPolicyConsultationInfoActivity at runtime using AndroidAnnotations helpers.
 * onCreate first makes this class's notifier the current one, creates the login preferences,
 * registers as a view listener and reads the "id" extra into consultationId. It then runs the
 * parent onCreate and inflates the detail layout. Inflating fires onViewChanged, which binds every
 * view field, attaches the click handlers and finally calls onInit, so onInit always sees bound
 * views. IntentBuilder_ is the entry point callers use to launch the screen with a consultation
 * id, and showError is moved onto the UI thread.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public final class CivilPolicyConsultationInfoActivity_ extends CivilPolicyConsultationInfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same key for the writer (IntentBuilder_.id) and the reader (injectExtras_), so a launch with
     * id(5) arrives as consultationId 5.
     */
    public static final String ID_EXTRA = "id";
    /**
     * Collects the listeners registered in init_. Each setContentView overload fires it, so
     * binding happens once per layout change, not once per activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class. A second putBean for the same class
     * replaces the first one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // OnViewChangedNotifier.registerOnViewChangedListener adds to whichever notifier is
        // current. Swapping first makes the registration in init_ land on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere do not attach to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so view fields are still null while the parent's onCreate
        // runs. This call triggers onViewChanged and therefore onInit.
        setContentView(R.layout.activity_civil_policy_consultation_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A view of a different class fails with ClassCastException at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before super.onCreate and onInit, which may read session data from
        // it.
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before super.onCreate, so consultationId is already set when the
        // parent and onInit run.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CivilPolicyConsultationInfoActivity_.IntentBuilder_ intent(final Context context) {
        return new CivilPolicyConsultationInfoActivity_.IntentBuilder_(context);
    }

    public static CivilPolicyConsultationInfoActivity_.IntentBuilder_ intent(final Fragment fragment) {
        return new CivilPolicyConsultationInfoActivity_.IntentBuilder_(fragment);
    }

    public static CivilPolicyConsultationInfoActivity_.IntentBuilder_ intent(final android.support.v4.app.Fragment fragment) {
        return new CivilPolicyConsultationInfoActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanType) {
        // Returns null when no bean of that class was put.
        return ((T) beans_.get(beanType));
    }

    @Override
    public<T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. Only the listener targets below are
        // null-checked.
        this.mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        this.mRvReply = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_reply));
        this.ll_more = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_more));
        this.mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        this.emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        this.ll_stars_comments = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_stars_comments));
        this.mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        this.tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        this.tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        this.tv_create_time = ((TextView) hasViews.internalFindViewById(R.id.tv_create_time));
        this.tv_answer_count = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_count));
        this.tv_noreply = ((TextView) hasViews.internalFindViewById(R.id.tv_noreply));
        this.tv_reply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        this.iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        this.iv_new_answer = ((ImageView) hasViews.internalFindViewById(R.id.iv_new_answer));
        this.iv_stars_comment = ((ImageView) hasViews.internalFindViewById(R.id.iv_stars_comment));
        this.ll_bottom = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom));
        // These three views are only needed to attach listeners, so they are kept as locals.
        View view_view1 = hasViews.internalFindViewById(R.id.iv_back);
        View view_view2 = hasViews.internalFindViewById(R.id.tv_anwser);
        View view_view3 = hasViews.internalFindViewById(R.id.tv_more);
        if (view_view1 != null) {
            view_view1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_.this.ivBack();
                }

            }
            );
        }
        // Uses the field assigned just above. The star icon, the answer label and the more label
        // all share onClickView, which must tell them apart by the view passed in.
        if (iv_stars_comment!= null) {
            iv_stars_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_view2 != null) {
            view_view2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_view3 != null) {
            view_view3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last so every field is assigned first. It runs again on each later setContentView
        // call.
        onInit();
    }

    private void injectExtras_() {
        // With no extras or no "id" key, consultationId keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // Bundle.getLong returns 0 when the stored value is not a long.
                this.consultationId = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent updates consultationId. Nothing here reloads
        // the screen.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the main thread with no delay, so network callbacks on
        // worker threads can call showError.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_.super.showError(t);
            }
        }
        , 0);
    }

    /**
     * Fluent builder for the launch intent. The fragment it was built from decides which component
     * receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilPolicyConsultationInfoActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyConsultationInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Preference order is support fragment, then framework fragment, then an Activity
            // context. A non-Activity context starts the screen without a result, so requestCode
            // is ignored. The support-fragment branch does not pass lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the launching context for follow-up calls after the
            // start.
            return new PostActivityStarter(context);
        }

        public CivilPolicyConsultationInfoActivity_.IntentBuilder_ id(long id) {
            // Stores the id as a long under ID_EXTRA, matching the getLong read in injectExtras_.
            return super.extra(ID_EXTRA, id);
        }

    }

}
