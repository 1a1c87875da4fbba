/*
 * Concrete activity that binds the views, extras, prefs and click handlers that Epc1DetailActivity
 * declares, and supplies IntentBuilder_ to launch it with a person id. In onCreate, init_ creates
 * myPrefs, registers this activity as a view-change listener and reads the id extra before the
 * base onCreate runs. setContentView then fires onViewChangedNotifier_, whose callback
 * onViewChanged looks up every view, attaches the click listeners and finally calls onInit. This
 * order ensures id, myPrefs and every view field are set before the parent's first loadData sends
 * a request.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public final class Epc1DetailActivity_ extends Epc1DetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The same key that injectExtras_ reads and that IntentBuilder_.id writes.
     */
    public static final String ID_EXTRA = "id";
    /**
     * Notifier owned by this activity; each setContentView variant fires it, and it calls
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store keyed by class; getBean returns null for any class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that the registration inside init_
        // attaches to it. The previous notifier is restored right after the base onCreate, so
        // later registrations elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so prefs and the id extra are already set when the parent
        // class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and then calls onInit.
        setContentView(R.layout.activity_epc1_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs supplies the session id that the parent adds to each request.
        myPrefs = new LoginUserPrefs_(this );
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify after the content is set, so the view fields are
     * rebound whenever the content view is replaced.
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

    public static Epc1DetailActivity_ .IntentBuilder_ intent(Context context) {
        return new Epc1DetailActivity_ .IntentBuilder_(context);
    }

    public static Epc1DetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new Epc1DetailActivity_ .IntentBuilder_(fragment);
    }

    public static Epc1DetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new Epc1DetailActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Returns the bean stored for the class, cast to the requested type, or null if none was put.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id, and the matching field then stays
        // null.
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_sex = ((TextView) hasViews.internalFindViewById(R.id.tv_sex));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        tv_age = ((TextView) hasViews.internalFindViewById(R.id.tv_age));
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        tv_hukou = ((TextView) hasViews.internalFindViewById(R.id.tv_hukou));
        tv_idcard = ((TextView) hasViews.internalFindViewById(R.id.tv_idcard));
        tv_country = ((TextView) hasViews.internalFindViewById(R.id.tv_country));
        tv_isolation = ((TextView) hasViews.internalFindViewById(R.id.tv_isolation));
        tv_transport = ((TextView) hasViews.internalFindViewById(R.id.tv_transport));
        tv_country_from = ((TextView) hasViews.internalFindViewById(R.id.tv_country_from));
        tv_start_time = ((TextView) hasViews.internalFindViewById(R.id.tv_start_time));
        tv_trans_area = ((TextView) hasViews.internalFindViewById(R.id.tv_trans_area));
        tv_entry_city = ((TextView) hasViews.internalFindViewById(R.id.tv_entry_city));
        tv_entry_time = ((TextView) hasViews.internalFindViewById(R.id.tv_entry_time));
        tv_household = ((TextView) hasViews.internalFindViewById(R.id.tv_household));
        tv_transport_to_yi = ((TextView) hasViews.internalFindViewById(R.id.tv_transport_to_yi));
        tv_health = ((TextView) hasViews.internalFindViewById(R.id.tv_health));
        tv_arrived_time_to_yi = ((TextView) hasViews.internalFindViewById(R.id.tv_arrived_time_to_yi));
        tv_start_time_isolation = ((TextView) hasViews.internalFindViewById(R.id.tv_start_time_isolation));
        tv_end_time_isolation = ((TextView) hasViews.internalFindViewById(R.id.tv_end_time_isolation));
        tv_isolation_type = ((TextView) hasViews.internalFindViewById(R.id.tv_isolation_type));
        tv_address_isolation = ((TextView) hasViews.internalFindViewById(R.id.tv_address_isolation));
        tv_area = ((TextView) hasViews.internalFindViewById(R.id.tv_area));
        tv_submit01 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit01));
        tv_submit02 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit02));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        tv_control = ((TextView) hasViews.internalFindViewById(R.id.tv_control));
        {
            // The back icon calls the inherited ivBack. Here and below, a listener is attached
            // only when the view exists in the layout.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc1DetailActivity_ .this.ivBack();
                    }

                }
                );
            }
        }
        {
            // tv_submit01, iv_right1 and tv_submit02 all use onClickView, which branches on the
            // clicked view's id.
            View view = hasViews.internalFindViewById(R.id.tv_submit01);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc1DetailActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_right1);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc1DetailActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_submit02);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc1DetailActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        // Called last, so every field above is bound before the parent's onInit runs.
        onInit();
    }

    /**
     * If there are no extras, or no "id" key, id keeps its current value, which is 0 on first
     * creation.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                id = extras_.getLong("id");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the id from the new intent; nothing here reloads the data.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the main thread with no delay, so callers can report
        // errors from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Epc1DetailActivity_.super.showError(t);
            }
        }
        , 0L);
    }

    /**
     * Builds the launch intent for this activity. The constructor used decides whether a result
     * goes back to an activity, a platform fragment or a support fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<Epc1DetailActivity_ .IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Epc1DetailActivity_ .class);
        }

        /**
         * Uses the fragment's activity as the context but keeps the fragment, so startForResult
         * can deliver the result to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), Epc1DetailActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Epc1DetailActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment, then platform fragment, then an Activity
            // context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and a plain start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Writes the "id" extra that injectExtras_ reads and returns the builder for chaining; for
         * example, intent(ctx).id(42).start() opens the detail for person 42.
         */
        public Epc1DetailActivity_ .IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

    }

}
