/*
 * Wires a region-picking layout into the RegionChooseActivity base class through
 * AndroidAnnotations. It injects two int extras, binds the province, city, county, township and
 * village rows along with history and title views, and routes their clicks to one handler.
 * onCreate injects extras and preferences before super.onCreate, then sets the layout. That
 * triggers onViewChanged, which binds views and ends with initViews. A nested builder writes the
 * same extra keys the activity reads back.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * Final subclass launched in place of RegionChooseActivity; it holds the injection and binding
 * code for that screen.
 */
public final class RegionChooseActivity_
    extends RegionChooseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys written by the builder's mCurentParentId and mCurrentType setters and read by
     * injectExtras_; the key spelling must match on both sides.
     */
    public final static String M_CURENT_PARENT_ID_EXTRA = "mCurentParentId";
    public final static String M_CURRENT_TYPE_EXTRA = "mCurrentType";
    /**
     * Notifier fired from each setContentView overload to start view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean, one entry per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the activity as a listener, then
        // restores the old one so it stays scoped to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the base onCreate so mCurentParentId and mCurrentType already
        // hold launch values there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last; it causes onViewChanged and initViews, so the base class must not expect
        // bound views before this point.
        setContentView(R.layout.activity_region_choose);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null for ids absent from the layout; the listener code below checks for that.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs helper created fresh on each onCreate against this activity.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads launch extras into fields; see injectExtras_ for how missing keys are handled.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the super call ensures lookups find the newly inflated views.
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
     * Builder factories; e.g. intent(ctx).mCurentParentId(12).mCurrentType(2).startForResult(1)
     * opens the picker with both fields set.
     */
    public static RegionChooseActivity_.IntentBuilder_ intent(Context context) {
        return new RegionChooseActivity_.IntentBuilder_(context);
    }

    public static RegionChooseActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegionChooseActivity_.IntentBuilder_(fragment);
    }

    public static RegionChooseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegionChooseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanType) {
        // Unchecked cast; a class never put yields null.
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T>void putBean(Class<T> beanType, T bean) {
        // Overwrites any bean already held for beanType.
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields for each region level come in triples: a clickable row plus normal and selected
        // variants, with text views for display.
        mTvRightTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        // Fields declared with the View type take the lookup result with no cast.
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        sv_recent = hasViews.internalFindViewById(R.id.sv_recent);
        tv_recent = hasViews.internalFindViewById(R.id.tv_recent);
        tv_no_record = hasViews.internalFindViewById(R.id.tv_no_record);
        ll_change = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_change));
        tv_change = ((TextView) hasViews.internalFindViewById(R.id.tv_change));
        lv_choose = ((ListView) hasViews.internalFindViewById(R.id.lv_choose));
        tv_his_one = ((TextView) hasViews.internalFindViewById(R.id.tv_his_one));
        tv_his_two = ((TextView) hasViews.internalFindViewById(R.id.tv_his_two));
        tv_his_three = ((TextView) hasViews.internalFindViewById(R.id.tv_his_three));
        tv_his_four = ((TextView) hasViews.internalFindViewById(R.id.tv_his_four));
        rl_province = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_province));
        rl_province_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_province_normal));
        rl_province_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_province_selected));
        tv_province_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_province_normal));
        tv_province_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_province_selected));
        rl_city = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_city));
        rl_city_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_city_normal));
        rl_city_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_city_selected));
        tv_city_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_city_normal));
        tv_city_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_city_selected));
        rl_county = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_county));
        rl_county_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_county_normal));
        rl_county_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_county_selected));
        tv_county_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_county_normal));
        tv_county_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_county_selected));
        rl_township = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_township));
        rl_township_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_township_normal));
        rl_township_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_township_selected));
        tv_township_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_township_normal));
        tv_township_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_township_selected));
        rl_village = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_village));
        rl_village_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_village_normal));
        rl_village_selected = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_village_selected));
        tv_village_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_village_normal));
        // Back and search views are needed only for listeners, so they are not stored.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_search = hasViews.internalFindViewById(R.id.iv_search);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        // The four history entries, region rows, right title and change text all call onViewClick
        // with the clicked view itself.
        if (tv_his_one!= null) {
            tv_his_one.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (tv_his_two!= null) {
            tv_his_two.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (tv_his_three!= null) {
            tv_his_three.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (tv_his_four!= null) {
            tv_his_four.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        // Only the outer rl_ rows get listeners; their normal and selected children are bound but
        // not made clickable here.
        if (rl_province!= null) {
            rl_province.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (rl_city!= null) {
            rl_city.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (rl_county!= null) {
            rl_county.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (rl_township!= null) {
            rl_township.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (rl_village!= null) {
            rl_village.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (mTvRightTitle!= null) {
            mTvRightTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (tv_change!= null) {
            tv_change.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        // A layout without iv_search simply leaves search without a listener.
        if (view_iv_search!= null) {
            view_iv_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    onViewClick(view);
                }

            }
            );
        }
        // Bound after the listener block, though still before initViews runs.
        tv_village_selected = ((TextView) hasViews.internalFindViewById(R.id.tv_village_selected));
        // Final step of binding, so initViews can use every field above.
        initViews();
    }

    private void injectExtras_() {
        // Missing extras leave both fields at their existing values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_CURENT_PARENT_ID_EXTRA)) {
                // Read with getInt; a value written as long under this key would not come back
                // through getInt, so the builder's int setter must be used.
                mCurentParentId = extras_.getInt(M_CURENT_PARENT_ID_EXTRA);
            }
            if (extras_.containsKey(M_CURRENT_TYPE_EXTRA)) {
                // With key present, e.g. mCurrentType=3, the field becomes 3; without it the field
                // keeps its prior value.
                mCurrentType = extras_.getInt(M_CURRENT_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent re-runs injection and overwrites only the keys it carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Queues the base showError on the main thread with no delay and an empty id, so worker
        // threads may report errors through it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegionChooseActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Builds the launch intent for RegionChooseActivity_ with typed setters for its two extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegionChooseActivity_.IntentBuilder_>
    {

        /**
         * Set by the fragment constructors; null for the Context constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegionChooseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Context comes from the fragment's host activity, and the fragment is kept to receive
            // the result.
            super(fragment.getActivity(), RegionChooseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegionChooseActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment wins over a platform fragment, which wins over an Activity context; a
         * plain context starts the activity without a result.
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
                        // Starts from the Activity so the request code comes back to its
                        // onActivityResult.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets callers chain follow-up calls against the launching context.
            return new PostActivityStarter(context);
        }

        /**
         * Writes an int under M_CURENT_PARENT_ID_EXTRA, read into mCurentParentId.
         */
        public RegionChooseActivity_.IntentBuilder_ mCurentParentId(int mCurentParentId) {
            return super.extra(M_CURENT_PARENT_ID_EXTRA, mCurentParentId);
        }

        /**
         * Writes an int under M_CURRENT_TYPE_EXTRA, read into mCurrentType.
         */
        public RegionChooseActivity_.IntentBuilder_ mCurrentType(int mCurrentType) {
            return super.extra(M_CURRENT_TYPE_EXTRA, mCurrentType);
        }

    }

}
