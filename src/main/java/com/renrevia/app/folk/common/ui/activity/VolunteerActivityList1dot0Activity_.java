/*
 * Wraps VolunteerActivityList1dot0Activity, filling in its prefs, intent extras, view fields and
 * click handlers, and offers a fluent builder for starting it. In onCreate it swaps in its own
 * OnViewChangedNotifier while init_ creates the prefs, registers this object as a listener and
 * copies extras into base fields, then restores the previous notifier and sets the layout. Each
 * setContentView override fires the notifier. That calls onViewChanged, which looks up views by
 * id, attaches click listeners that forward to base methods, and finally calls onInit.
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads, so the two sides must
 * stay in step.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public final class VolunteerActivityList1dot0Activity_
    extends VolunteerActivityList1dot0Activity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These key constants are shared by the IntentBuilder_ setters and injectExtras_; changing a
     * key on one side only would make the activity silently ignore that extra.
     */
    public final static String CATEGROY_ID_EXTRA = "categroyId";
    public final static String CATEGORY_NAME_EXTRA = "categoryName";
    public final static String REGION_NAME_EXTRA = "regionName";
    public final static String REGION_ID_EXTRA = "regionId";
    public final static String SCOPE_EXTRA = "scope";
    /**
     * Instance-owned notifier; init_ registers this activity on it while it is the current global
     * notifier, so later notifyViewChanged calls reach onViewChanged here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class: putting a second bean of the same class
     * replaces the first, and getBean yields null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_ so that registerOnViewChangedListener attaches to this
        // activity's notifier; restoring the previous one afterwards keeps the swap limited to
        // this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the base onCreate already sees myPrefs and the extras fields.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Although the global notifier is already restored, setContentView notifies the instance
        // field directly, so onViewChanged and therefore onInit run here, at the end of onCreate.
        setContentView(R.layout.activity_volunteer_activity_list1dot0);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface; the generic return type
     * lets each caller cast at the lookup.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order: prefs first, then listener registration, then extras, so every field the base
     * onCreate reads is filled before it runs.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    /**
     * The three factories differ only in which constructor they use, and that decides where
     * startForResult delivers the result.
     */
    public static VolunteerActivityList1dot0Activity_.IntentBuilder_ intent(Context context) {
        return new VolunteerActivityList1dot0Activity_.IntentBuilder_(context);
    }

    public static VolunteerActivityList1dot0Activity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerActivityList1dot0Activity_.IntentBuilder_(supportFragment);
    }

    public static VolunteerActivityList1dot0Activity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VolunteerActivityList1dot0Activity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast: a bean put under the class key comes back as that type, and the lookup
        // returns null when the key is missing.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    /**
     * Fields are assigned even when the id is missing from the layout, leaving null; listeners
     * below are attached only to non-null views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mSearchView = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mApplyCapable = ((ImageView) hasViews.internalFindViewById(R.id.iv_right2));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        ll_region = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_region));
        rl_region = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_region));
        ll_region_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_region_normal));
        tv_region = ((TextView) hasViews.internalFindViewById(R.id.tv_region));
        rl_category = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_category));
        ll_category_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_category_normal));
        ll_category_pressed = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_category_pressed));
        tv_category_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_category_normal));
        tv_category_pressed = ((TextView) hasViews.internalFindViewById(R.id.tv_category_pressed));
        rl_auth = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_auth));
        ll_auth_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_auth_normal));
        ll_auth_pressed = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_auth_pressed));
        tv_auth_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_auth_normal));
        tv_auth_pressed = ((TextView) hasViews.internalFindViewById(R.id.tv_auth_pressed));
        rl_sort = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sort));
        ll_sort_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sort_normal));
        ll_sort_pressed = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sort_pressed));
        tv_sort_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_sort_normal));
        tv_sort_pressed = ((TextView) hasViews.internalFindViewById(R.id.tv_sort_pressed));
        lv_choose = ((ListView) hasViews.internalFindViewById(R.id.lv_choose));
        ll_choose_container = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_choose_container));
        fl_shadow = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_shadow));
        tv_confirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        {
            // The back and right-title views are kept only as locals, because they are needed just
            // to attach listeners.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            View view_right = hasViews.internalFindViewById(R.id.tv_right_title);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerActivityList1dot0Activity_.this.ivBack();
                    }

                }
                );
            }
            // Each of these views calls the base handler named after its id.
            if (mSearchView!= null) {
                mSearchView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerActivityList1dot0Activity_.this.iv_right1();
                    }

                }
                );
            }
            if (mApplyCapable!= null) {
                mApplyCapable.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerActivityList1dot0Activity_.this.iv_right2();
                    }

                }
                );
            }
            if (rl_region!= null) {
                rl_region.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerActivityList1dot0Activity_.this.rl_region();
                    }

                }
                );
            }
            if (rl_category!= null) {
                rl_category.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerActivityList1dot0Activity_.this.rl_category();
                    }

                }
                );
            }
            if (rl_auth!= null) {
                rl_auth.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerActivityList1dot0Activity_.this.rl_auth();
                    }

                }
                );
            }
            if (rl_sort!= null) {
                rl_sort.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerActivityList1dot0Activity_.this.rl_sort();
                    }

                }
                );
            }
            if (tv_confirm!= null) {
                tv_confirm.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerActivityList1dot0Activity_.this.tv_confirm();
                    }

                }
                );
            }
            if (view_right!= null) {
                view_right.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerActivityList1dot0Activity_.this.tv_right_title();
                    }

                }
                );
            }
        }
        // Runs after every field and listener is set, so base initialisation may use any view; it
        // runs again on each notification.
        onInit();
    }

    /**
     * A key that is absent leaves the field's current value, so base-class defaults survive; a
     * null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CATEGROY_ID_EXTRA)) {
                categroyId = extras_.getInt(CATEGROY_ID_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_NAME_EXTRA)) {
                categoryName = extras_.getString(CATEGORY_NAME_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
            if (extras_.containsKey(REGION_ID_EXTRA)) {
                regionId = extras_.getInt(REGION_ID_EXTRA);
            }
            if (extras_.containsKey(SCOPE_EXTRA)) {
                scope = extras_.getInt(SCOPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects so the fields follow the new intent; it does not re-run onViewChanged or
        // onInit.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base showError to the UI thread with no delay, so callers on a background
        // thread can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VolunteerActivityList1dot0Activity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Records which kind of fragment, if any, built the intent, so that the started activity's
     * result returns to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VolunteerActivityList1dot0Activity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, each by its own constructor; both stay null when built from
         * a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerActivityList1dot0Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment has to be attached
            // when the builder is made.
            super(fragment.getActivity(), VolunteerActivityList1dot0Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerActivityList1dot0Activity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context,
         * and otherwise a plain start. The support-fragment path drops lastOptions, and the plain
         * start ignores requestCode, so no result returns.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
         * Each setter returns the builder from extra() for chaining; the key matches the one
         * injectExtras_ checks, with the same int or String type.
         */
        public VolunteerActivityList1dot0Activity_.IntentBuilder_ categroyId(int categroyId) {
            return super.extra(CATEGROY_ID_EXTRA, categroyId);
        }

        public VolunteerActivityList1dot0Activity_.IntentBuilder_ categoryName(String categoryName) {
            return super.extra(CATEGORY_NAME_EXTRA, categoryName);
        }

        public VolunteerActivityList1dot0Activity_.IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

        public VolunteerActivityList1dot0Activity_.IntentBuilder_ regionId(int regionId) {
            return super.extra(REGION_ID_EXTRA, regionId);
        }

        public VolunteerActivityList1dot0Activity_.IntentBuilder_ scope(int scope) {
            return super.extra(SCOPE_EXTRA, scope);
        }

    }

}
