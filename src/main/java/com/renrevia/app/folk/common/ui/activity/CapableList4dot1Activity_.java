/*
 * Extends CapableList4dot1Activity by filling its fields (login prefs, intent extras, layout views
 * and click listeners) and gives callers a builder to start it. In onCreate, init_ runs with this
 * instance's notifier installed: it creates the prefs, registers for view changes and reads the
 * extras. Then the parent onCreate runs and setContentView loads the layout. Each setContentView
 * override fires onViewChanged, which looks up the views, wires the listeners and finally calls
 * onInit. The beans_ map backs the BeanHolder lookups.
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
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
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

public final class CapableList4dot1Activity_ extends CapableList4dot1Activity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys. injectExtras_ and IntentBuilder_ repeat these strings as literals, so a renamed
     * key must change in all three places.
     */
    public static final String CAPABLE_DATA_EXTRA = "capableData";
    public static final String CATEGORY_NAME_EXTRA = "categoryName";
    public static final String CATEGROY_ID_EXTRA = "categroyId";
    public static final String REGION_ID_EXTRA = "regionId";
    public static final String REGION_NAME_EXTRA = "regionName";
    public static final String SCOPE_EXTRA = "scope";
    /**
     * Owned by this instance. Listeners registered while it is the current notifier are told when
     * the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so it holds one object per class; a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public CapableList4dot1Activity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extra fields already hold values when the
        // parent's onCreate uses them.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Runs after the notifier is restored. The override below triggers onViewChanged, so view
        // binding and onInit happen at the end of onCreate.
        setContentView(R.layout.activity_capable_list4dot1);
    }

    /**
     * HasViews hook that onViewChanged uses for every lookup; an id missing from the current
     * layout yields null.
     */
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Also called from setIntent, so the extra fields follow whichever intent is set last.
        injectExtras_();
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after each content change rebinds every view field and calls onInit again,
        // whichever overload is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Context entry point; the fragment overloads below also keep the fragment so results go back
     * to it.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public <T> T getBean(Class<T> class1)
    {
        // Unchecked cast keyed by the requested class; gives null when no bean was put for it.
        return (T) beans_.get(class1);
    }

    public <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    /**
     * Binds each field to its view in the layout. A view whose type differs from its cast throws
     * ClassCastException, and an id that is absent leaves the field null. Each listener is
     * attached only when its view was found.
     */
    public void onViewChanged(HasViews hasviews)
    {
        mRootView = (RelativeLayout)hasviews.internalFindViewById(R.id.root);
        mSearchView = (ImageView)hasviews.internalFindViewById(R.id.iv_right1);
        mApplyCapable = (ImageView)hasviews.internalFindViewById(R.id.iv_right2);
        recyclerView = (RecyclerView)hasviews.internalFindViewById(R.id.recyclerView);
        mPtrFrame = (PtrClassicFrameLayout)hasviews.internalFindViewById(R.id.refreshView);
        ll_region = (LinearLayout)hasviews.internalFindViewById(R.id.ll_region);
        rl_region = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_region);
        ll_region_normal = (LinearLayout)hasviews.internalFindViewById(R.id.ll_region_normal);
        tv_region = (TextView)hasviews.internalFindViewById(R.id.tv_region);
        rl_category = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_category);
        ll_category_normal = (LinearLayout)hasviews.internalFindViewById(R.id.ll_category_normal);
        ll_category_pressed = (LinearLayout)hasviews.internalFindViewById(R.id.ll_category_pressed);
        tv_category_normal = (TextView)hasviews.internalFindViewById(R.id.tv_category_normal);
        tv_category_pressed = (TextView)hasviews.internalFindViewById(R.id.tv_category_pressed);
        rl_auth = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_auth);
        ll_auth_normal = (LinearLayout)hasviews.internalFindViewById(R.id.ll_auth_normal);
        ll_auth_pressed = (LinearLayout)hasviews.internalFindViewById(R.id.ll_auth_pressed);
        tv_auth_normal = (TextView)hasviews.internalFindViewById(R.id.tv_auth_normal);
        tv_auth_pressed = (TextView)hasviews.internalFindViewById(R.id.tv_auth_pressed);
        rl_sort = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_sort);
        ll_sort_normal = (LinearLayout)hasviews.internalFindViewById(R.id.ll_sort_normal);
        ll_sort_pressed = (LinearLayout)hasviews.internalFindViewById(R.id.ll_sort_pressed);
        tv_sort_normal = (TextView)hasviews.internalFindViewById(R.id.tv_sort_normal);
        tv_sort_pressed = (TextView)hasviews.internalFindViewById(R.id.tv_sort_pressed);
        lv_choose = (ListView)hasviews.internalFindViewById(R.id.lv_choose);
        ll_choose_container = (LinearLayout)hasviews.internalFindViewById(R.id.ll_choose_container);
        fl_shadow = (FrameLayout)hasviews.internalFindViewById(R.id.fl_shadow);
        // Kept as a plain View, so no cast is needed.
        mMsgView = hasviews.internalFindViewById(R.id.v_msg);
        View view = hasviews.internalFindViewById(R.id.iv_back);
        if (view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    // The back icon goes to ivBack; every other clickable view shares the parent's
                    // onClick, which must tell them apart by view id.
                    ivBack();
                }

            });
        }
        if (mSearchView != null)
        {
            mSearchView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    CapableList4dot1Activity_.this.onClick(view1);
                }

            });
        }
        if (mApplyCapable != null)
        {
            mApplyCapable.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    CapableList4dot1Activity_.this.onClick(view1);
                }

            });
        }
        if (rl_region != null)
        {
            rl_region.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    CapableList4dot1Activity_.this.onClick(view1);
                }

            });
        }
        if (rl_category != null)
        {
            rl_category.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    CapableList4dot1Activity_.this.onClick(view1);
                }

            });
        }
        if (rl_auth != null)
        {
            rl_auth.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    CapableList4dot1Activity_.this.onClick(view1);
                }

            });
        }
        if (rl_sort != null)
        {
            rl_sort.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    CapableList4dot1Activity_.this.onClick(view1);
                }

            });
        }
        if (mMsgView != null)
        {
            mMsgView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    CapableList4dot1Activity_.this.onClick(view1);
                }

            });
        }
        // Called last, so onInit can rely on every bound field and listener already being set.
        onInit();
    }

    private void injectExtras_()
    {
        // With no extras the fields keep their defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // Each key is read only if present, so an absent extra never overwrites the field with
            // 0 or null. For example, an intent carrying only regionId 5 sets regionId to 5 and
            // leaves the other five fields untouched.
            if (bundle.containsKey("categroyId"))
            {
                categroyId = bundle.getInt("categroyId");
            }
            if (bundle.containsKey("categoryName"))
            {
                categoryName = bundle.getString("categoryName");
            }
            if (bundle.containsKey("regionName"))
            {
                regionName = bundle.getString("regionName");
            }
            if (bundle.containsKey("regionId"))
            {
                regionId = bundle.getInt("regionId");
            }
            if (bundle.containsKey("scope"))
            {
                scope = bundle.getInt("scope");
            }
            if (bundle.containsKey("capableData"))
            {
                // Throws ClassCastException if some other Serializable was stored under this key.
                capableData = (CapableEntry)bundle.getSerializable("capableData");
            }
        }
    }

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads the extras so the fields match the newly set intent.
        injectExtras_();
    }

    public void showError(final Throwable t)
    {
        // Hands the parent's showError to the UI thread with no delay, so this can be called from
        // a background thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                CapableList4dot1Activity_.super.showError(t);
            }

        }, 0L);
    }


    /**
     * Fluent builder. Every setter stores an extra under the key the activity reads back in
     * injectExtras_.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the matching constructor. Both stay null when
         * the builder is built from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * Chooses who starts the activity, first match wins: support fragment, framework fragment,
         * an Activity context, and otherwise a plain startActivity. On that last path the request
         * code is ignored. For example, a builder made from an application context calls
         * startActivity, so no result is delivered.
         */
        public PostActivityStarter startForResult(int i)
        {
            if (fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, i);
            } else
            if (fragment_ != null)
            {
                fragment_.startActivityForResult(intent, i, lastOptions);
            } else
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            // Returned so the caller can chain actions after the start, using the builder's
            // context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ categroyId(int i)
        {
            return super.extra("categroyId", i);
        }

        public IntentBuilder_ categoryName(String s)
        {
            return super.extra("categoryName", s);
        }

        public IntentBuilder_ regionName(String s)
        {
            return super.extra("regionName", s);
        }

        public IntentBuilder_ regionId(int i)
        {
            return super.extra("regionId", i);
        }

        public IntentBuilder_ scope(int i)
        {
            return super.extra("scope", i);
        }

        public IntentBuilder_ capableData(CapableEntry capableentry)
        {
            return super.extra("capableData", capableentry);
        }

        /**
         * The fragment's host activity becomes the context, while the fragment itself receives the
         * result in startForResult.
         */
        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), CapableList4dot1Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), CapableList4dot1Activity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With only a context, startForResult can deliver a result only if the context is an
         * Activity.
         */
        public IntentBuilder_(Context context)
        {
            super(context, CapableList4dot1Activity_.class);
        }
    }

}
