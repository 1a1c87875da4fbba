/*
 * Wires VolunteerActivityListActivity into the AndroidAnnotations runtime. It fills the
 * superclass's fields from login preferences and intent extras, binds views and click handlers,
 * and offers a builder for launching the screen. onCreate prepares prefs and extras before the
 * superclass's onCreate, then sets the layout. setContentView fires this instance's notifier,
 * whose callback onViewChanged binds the views and ends by calling onInit. setIntent re-reads the
 * extras, and the nested IntentBuilder_ writes extras under the same keys that injectExtras_ reads
 * back.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VolunteerActivityListActivity_ extends VolunteerActivityListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the builder setters write the same strings, so renaming a
     * key on one side alone leaves the matching field unset, because a missing key is silently
     * skipped.
     */
    public static final String MODULE_ID_EXTRA = "moduleId";
    public static final String COMMUNITY_ID_EXTRA = "communityId";
    public static final String CATEGORY_EXTRA = "category";
    public static final String NEW_ANSWER_EXTRA = "newAnswer";
    /**
     * Per-instance notifier: listeners registered while it is installed as the current notifier
     * are stored here, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean, keyed by class, so there is at most one bean per class
     * and a later put replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: swapping in this notifier makes init_'s registration land on this
        // instance, and init_ runs before super.onCreate so prefs and extras are ready for it; the
        // previous notifier is restored afterwards, which does not affect setContentView because
        // that uses the instance field.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so the views are bound and onInit has
        // run by the end of onCreate.
        setContentView(R.layout.activity_volunteer_list);
    }

    /**
     * View lookup used by onViewChanged; an ID absent from the current layout yields null, which
     * is why listener attachment below is null-checked.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Creates the login prefs wrapper, registers this activity with the notifier installed by
        // onCreate, then copies intent extras into the fields.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The platform call comes first so the view tree exists before the notifier's listeners
        // look up views.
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

    /**
     * Static entry points for the builder; the fragment variants let startForResult send the
     * result back to that fragment.
     */
    public static VolunteerActivityListActivity_.IntentBuilder_ intent(Context context) {
        return new VolunteerActivityListActivity_.IntentBuilder_(context);
    }

    public static VolunteerActivityListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VolunteerActivityListActivity_.IntentBuilder_(fragment);
    }

    public static VolunteerActivityListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerActivityListActivity_.IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for the class; the cast is unchecked, so a
        // mismatched type fails only where the caller uses the value.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the superclass's view fields by ID; any ID missing from the layout leaves its
        // field null.
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        refreshView = ((PtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        rl_fragments = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_fragments));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        View view_iv_view_policy = hasViews.internalFindViewById(R.id.iv_view_policy);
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
        // The right title, the submit text and the policy icon each pass the tapped view to
        // onClickView.
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTvSubmit!= null) {
            mTvSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_view_policy!= null) {
            view_iv_view_policy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last so that onInit sees every bound field and every attached listener.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A field is overwritten only when its key is present, so with no extras or a missing key
        // it keeps its current value; for example, a later intent carrying only communityId leaves
        // moduleId as the first intent set it.
        if (extras_!= null) {
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = extras_.getLong(MODULE_ID_EXTRA);
            }
            if (extras_.containsKey(COMMUNITY_ID_EXTRA)) {
                communityId = extras_.getLong(COMMUNITY_ID_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getLong(CATEGORY_EXTRA);
            }
            if (extras_.containsKey(NEW_ANSWER_EXTRA)) {
                newAnswer = extras_.getInt(NEW_ANSWER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Activity.setIntent alone does not touch these fields; re-injecting keeps them in step
        // with the new intent.
        injectExtras_();
    }

    public void showError(final Throwable t) {
        // Posts the superclass's showError to the UI thread with zero delay, so a caller on any
        // thread can report an error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VolunteerActivityListActivity_ .super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Builds the launch intent and remembers the launching fragment, if any, so that
     * startForResult can route the result back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VolunteerActivityListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerActivityListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), VolunteerActivityListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerActivityListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in priority order: support fragment, then platform fragment,
            // then an Activity context, else a plain startActivity; on that last path requestCode
            // is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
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
         * The value types written here (long for moduleId, communityId and category, int for
         * newAnswer) must match the getLong and getInt reads in injectExtras_.
         */
        public VolunteerActivityListActivity_ .IntentBuilder_ moduleId(long moduleId) {
            return super.extra("moduleId", moduleId);
        }

        public VolunteerActivityListActivity_ .IntentBuilder_ communityId(long communityId) {
            return super.extra("communityId", communityId);
        }

        public VolunteerActivityListActivity_ .IntentBuilder_ category(long category) {
            return super.extra("category", category);
        }

        public VolunteerActivityListActivity_ .IntentBuilder_ newAnswer(int newAnswer) {
            return super.extra("newAnswer", newAnswer);
        }

    }

}
