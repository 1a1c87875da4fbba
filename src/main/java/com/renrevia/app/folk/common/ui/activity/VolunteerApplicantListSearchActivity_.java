/*
 * Completes the applicant search screen by wiring its superclass to the AndroidAnnotations
 * runtime. It reads the launch extras into fields, creates the login preferences and inflates the
 * search layout, then binds views and click handlers before handing off to onInit. onCreate
 * installs this activity's own notifier for a while, so the listener registered in init_ is
 * attached to it. The setContentView call that follows fires that notifier, and that is what runs
 * onViewChanged. The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads,
 * and chooses how to start the screen from whichever caller built it.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;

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

public final class VolunteerApplicantListSearchActivity_
    extends VolunteerApplicantListSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them.
     * Renaming only one side would leave the matching field at its default.
     */
    public final static String ID_EXTRA = "id";
    public final static String IS_MY_ACTIVITY_EXTRA = "isMyActivity";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind getBean and putBean, keyed by class. It holds one object per
     * class, and a second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_ and super.onCreate. That way
        // registerOnViewChangedListener in init_ lands on this activity's notifier, and the
        // caller's notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extras are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChangedNotifier_, which calls onViewChanged. View fields and
        // onInit are therefore not available until after this line.
        setContentView(R.layout.activity_volunteer_applicicant_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type decides T. A view of another class fails with
        // ClassCastException at the assignment in onViewChanged, not here.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies after inflating. Any later call therefore rebinds
        // all view fields and listeners and runs onInit again.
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

    public static VolunteerApplicantListSearchActivity_ .IntentBuilder_ intent(Context context) {
        return new VolunteerApplicantListSearchActivity_ .IntentBuilder_(context);
    }

    public static VolunteerApplicantListSearchActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new VolunteerApplicantListSearchActivity_ .IntentBuilder_(fragment);
    }

    public static VolunteerApplicantListSearchActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerApplicantListSearchActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for the class.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the inflated layout; an id absent from the layout leaves its
        // field null.
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        mFlowLayout = ((TagFlowLayout) hasViews.internalFindViewById(R.id.id_flowlayout));
        mRlSearchHistory = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_search_history));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_iv_delete_history = hasViews.internalFindViewById(R.id.iv_delete_history);
        // Listeners are attached only to views that exist in this layout, so a missing id is
        // skipped rather than throwing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerApplicantListSearchActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Cancel, delete-history and clear-search all go to the same onClickView, which has to
        // tell them apart by view id.
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerApplicantListSearchActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_delete_history!= null) {
            view_iv_delete_history.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerApplicantListSearchActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerApplicantListSearchActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last, after every field and listener above is in place.
        onInit();
    }

    private void injectExtras_() {
        // Only keys actually present overwrite the fields. A missing extra leaves activityId or
        // isMyActivity at its previous value, which is the default on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                activityId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(IS_MY_ACTIVITY_EXTRA)) {
                isMyActivity = extras_.getBoolean(IS_MY_ACTIVITY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras whenever a new intent is set. For example, id 42 in the new intent
        // replaces the earlier activityId, while keys the new intent lacks keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the superclass's showError to the main thread with no delay, so callers on
        // background threads can report errors without touching views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VolunteerApplicantListSearchActivity_.super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Remembers which kind of caller created it, because startForResult delivers the result to
     * that same fragment or activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VolunteerApplicantListSearchActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerApplicantListSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VolunteerApplicantListSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerApplicantListSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment, then framework fragment, then an Activity context.
            // Only the last fallback, a non-Activity context, starts without a request code, so no
            // result comes back there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
            return new PostActivityStarter(context);
        }

        public VolunteerApplicantListSearchActivity_ .IntentBuilder_ id(long id) {
            // Writes under ID_EXTRA, the key injectExtras_ reads into activityId.
            return super.extra(ID_EXTRA, id);
        }

        public VolunteerApplicantListSearchActivity_ .IntentBuilder_ isMyActivity(boolean isMyActivity) {
            return super.extra(IS_MY_ACTIVITY_EXTRA, isMyActivity);
        }

    }

}
