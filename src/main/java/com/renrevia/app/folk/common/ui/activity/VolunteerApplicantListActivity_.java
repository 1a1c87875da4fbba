/*
 * Opens the volunteer applicant list screen and fills its inherited fields before the parent's own
 * logic runs. onCreate installs this instance's view-change notifier around init_ and the parent
 * onCreate, so listener registration lands here, and then sets the layout. Each setContentView
 * override fires that notifier, which calls onViewChanged to bind the pull-to-refresh frame and
 * RecyclerView, attach click handlers and call initView. Intent extras for the record id and the
 * ownership flag are copied into fields at creation and again on every setIntent. The nested
 * builder creates and launches intents carrying those extras from a context or from either
 * fragment type.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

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

public final class VolunteerApplicantListActivity_
    extends VolunteerApplicantListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String IS_MY_ACTIVITY_EXTRA = "isMyActivity";
    public final static String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only while init_ and the parent onCreate run, so the
        // registration in init_ targets this instance; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so views are bound and initView runs
        // only after the parent onCreate has finished.
        setContentView(R.layout.activity_relatived_friend_rescue);
    }

    /**
     * Gives the view-change callback plain view lookup through the HasViews interface.
     */
    public<T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Runs before the parent onCreate, so myPrefs, id and isMyActivity are already set when parent
     * code runs.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies after the layout is attached, so onViewChanged binds
     * views again whenever the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VolunteerApplicantListActivity_.IntentBuilder_ intent(Context context) {
        return new VolunteerApplicantListActivity_.IntentBuilder_(context);
    }

    public static VolunteerApplicantListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VolunteerApplicantListActivity_.IntentBuilder_(fragment);
    }

    public static VolunteerApplicantListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerApplicantListActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Beans are keyed by exact class; a class never passed to putBean yields null.
     */
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Runs through the notifier after each setContentView. A lookup that returns null is skipped,
     * so a layout without one of these buttons just gets no handler. initView runs last, once
     * mPtrFrame and mRecyclerView are assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        View view_iv_delete_history = hasViews.internalFindViewById(R.id.iv_delete_history);
        View view_iv_clear_search = hasViews.internalFindViewById(R.id.iv_clear_search);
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
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_right1 != null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_delete_history != null) {
            view_iv_delete_history.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_clear_search != null) {
            view_iv_clear_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        initView();
    }

    /**
     * Only keys that are present overwrite the fields, so a missing extra leaves id or
     * isMyActivity at its current value, and a null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(IS_MY_ACTIVITY_EXTRA)) {
                isMyActivity = extras_.getBoolean(IS_MY_ACTIVITY_EXTRA);
            }
        }
    }

    /**
     * Reads the extras again so a new intent given to this activity updates id and isMyActivity.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Forwards to the parent showError on the main thread with no delay, so callers on background
     * threads can report errors.
     */
    @Override
    public void showError(final Throwable e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VolunteerApplicantListActivity_.super.showError(e);
            }

        }
        , 0);
    }

    /**
     * Collects extras into the launch intent and starts the screen from whichever source the
     * builder was created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VolunteerApplicantListActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerApplicantListActivity_.class);
        }

        /**
         * Fragment constructors take the context from the fragment's host activity and keep the
         * fragment so that results are returned to it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerApplicantListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerApplicantListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in this order: support fragment, framework fragment, activity
         * context, then any other context. A plain Context cannot receive results, so that last
         * branch starts the activity without the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            android.support.v4.app.Fragment fragmentSupport_ = this.fragmentSupport_;
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                android.app.Fragment fragment_ = this.fragment_;
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the key that injectExtras_ reads, so the started screen receives
         * it in id.
         */
        public VolunteerApplicantListActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Uses the key read by injectExtras_, which fills isMyActivity on the started screen.
         */
        public VolunteerApplicantListActivity_.IntentBuilder_ isMyActivity(boolean isMyActivity) {
            return super.extra(IS_MY_ACTIVITY_EXTRA, isMyActivity);
        }

    }

}
