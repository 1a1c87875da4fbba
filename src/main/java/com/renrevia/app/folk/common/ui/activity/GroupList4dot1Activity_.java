/*
 * Wires the filterable group list screen around its superclass. Intent extras for category,
 * region, scope and a serialized CapableEntry are copied into fields, and views for the list, the
 * refresh frame and the region, category, auth and sort filter rows are bound, with their clicks
 * routed to handlers. onCreate swaps in this instance's OnViewChangedNotifier while init_
 * registers the activity, builds the login prefs and injects extras, then restores the old
 * notifier and sets the layout. Setting the content view fires onViewChanged, which binds views,
 * attaches listeners and ends in onInit. showError is moved to the main thread, and IntentBuilder_
 * writes the extras that injectExtras_ reads.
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

public final class GroupList4dot1Activity_
    extends GroupList4dot1Activity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_ writes these keys and injectExtras_ reads them. Both sides must use the same
     * strings, spelled exactly as they stand here.
     */
    public final static String CAPABLE_DATA_EXTRA = "capableData";
    public final static String CATEGORY_NAME_EXTRA = "categoryName";
    public final static String CATEGROY_ID_EXTRA = "categroyId";
    public final static String REGION_ID_EXTRA = "regionId";
    public final static String REGION_NAME_EXTRA = "regionName";
    public final static String SCOPE_EXTRA = "scope";
    /**
     * Owned by this instance; it is the current static notifier only while init_ registers this
     * activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs BeanHolder, keyed by class, so each class holds at most one bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so the registration lands in this notifier. init_ must
        // come before super.onCreate so myPrefs and all six extra-backed fields are set when the
        // superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView, which notifies through the instance field rather than
        // the static current notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, so view binding and onInit finish inside
        // onCreate.
        setContentView(R.layout.activity_group_list4dot1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong type fails with ClassCastException at the caller's
        // assignment, and an absent id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the layout is in place, so calling one again
        // repeats view lookup, listener setup and onInit.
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

    public static GroupList4dot1Activity_ .IntentBuilder_ intent(Context context) {
        return new GroupList4dot1Activity_ .IntentBuilder_(context);
    }

    public static GroupList4dot1Activity_ .IntentBuilder_ intent(Fragment fragment) {
        return new GroupList4dot1Activity_ .IntentBuilder_(fragment);
    }

    public static GroupList4dot1Activity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupList4dot1Activity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        // Replaces any bean already stored under the same class.
        beans_.put(beanClass, bean);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for the class; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view with id iv_right1 is stored as mSearchView. Like every field here, it is
        // assigned even when the layout lacks the view, in which case it is left null.
        mSearchView = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        rl_region = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_region));
        ll_region_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_region_normal));
        tv_region = ((TextView) hasViews.internalFindViewById(R.id.tv_region));
        rl_category = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_category));
        ll_category_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_category_normal));
        // The normal and pressed variants of each filter row are bound but get no listeners here;
        // only the enclosing rl_ rows receive clicks.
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
        // lv_choose, ll_choose_container and fl_shadow are only bound; nothing in this method
        // shows, hides or fills them.
        lv_choose = ((ListView) hasViews.internalFindViewById(R.id.lv_choose));
        ll_choose_container = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_choose_container));
        fl_shadow = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_shadow));
        // These three views are wired for clicks only and are not kept in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_right2 = hasViews.internalFindViewById(R.id.iv_right2);
        View view_emptyJoinText = hasViews.internalFindViewById(R.id.emptyJoinText);
        if (view_iv_back!= null) {
            // Back goes to ivBack; every other listener below hands the clicked view to this
            // activity's single onClick(View) method.
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_ .this.ivBack();
                }

            }
            );
        }
        // Each listener is attached only when its view exists, so a layout without one of these
        // views still inflates and binds without failing.
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_ .this.onClick(view);
                }

            }
            );
        }
        if (view_iv_right2 != null) {
            view_iv_right2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_ .this.onClick(view);
                }

            }
            );
        }
        if (rl_region!= null) {
            rl_region.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_ .this.onClick(view);
                }

            }
            );
        }
        if (view_emptyJoinText!= null) {
            view_emptyJoinText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_ .this.onClick(view);
                }

            }
            );
        }
        if (rl_category!= null) {
            rl_category.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_ .this.onClick(view);
                }

            }
            );
        }
        if (rl_auth!= null) {
            rl_auth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_ .this.onClick(view);
                }

            }
            );
        }
        if (rl_sort!= null) {
            rl_sort.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_ .this.onClick(view);
                }

            }
            );
        }
        // Runs after every field and listener above is set, so onInit sees the bound views.
        onInit();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries none, and all six fields then keep their
        // current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A field is copied only when its key is present. For example, an intent with regionId
            // but no regionName updates regionId and keeps regionName's earlier value.
            if (extras_.containsKey(CATEGROY_ID_EXTRA)) {
                categroyId = extras_.getInt(CATEGROY_ID_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_NAME_EXTRA)) {
                categoryName = extras_.getString(CATEGORY_NAME_EXTRA);
            }
            if (extras_.containsKey(REGION_ID_EXTRA)) {
                // Read with getInt to match the int that the regionId builder method writes.
                regionId = extras_.getInt(REGION_ID_EXTRA);
            }
            if (extras_.containsKey(SCOPE_EXTRA)) {
                scope = extras_.getInt(SCOPE_EXTRA);
            }
            if (extras_.containsKey(CAPABLE_DATA_EXTRA)) {
                // The Serializable is cast to CapableEntry, so a value of another type stored
                // under this key throws ClassCastException here, during init_ or setIntent.
                capableData = ((CapableEntry) extras_.getSerializable(CAPABLE_DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so a replacement intent updates the fields; keys the new intent lacks
        // keep the previous intent's values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the superclass showError to UiThreadExecutor with zero delay, so it runs on the
        // main thread whatever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupList4dot1Activity_ .super.showError(e);
            }

        }
        , 0L);
    }

    /**
     * Fluent builder that puts the category, region, scope and CapableEntry extras into the intent
     * and starts the activity from a context, a platform fragment or a support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupList4dot1Activity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupList4dot1Activity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is made. The fragment is kept so startForResult can start from it.
            super(fragment.getActivity(), GroupList4dot1Activity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupList4dot1Activity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen by precedence: support fragment, then platform fragment,
            // then an Activity context via ActivityCompat. A plain context can only call
            // startActivity, so requestCode is ignored and no result is delivered.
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
            // Returned so the caller can chain further calls, such as a transition animation, on
            // the same context.
            return new PostActivityStarter(context);
        }

        public GroupList4dot1Activity_ .IntentBuilder_ categroyId(int categroyId) {
            // Written as an int under CATEGROY_ID_EXTRA, matching the getInt read into categroyId.
            return super.extra(CATEGROY_ID_EXTRA, categroyId);
        }

        public GroupList4dot1Activity_ .IntentBuilder_ regionName(String regionName) {
            // Written under REGION_NAME_EXTRA and read back with getString into regionName.
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

        public GroupList4dot1Activity_ .IntentBuilder_ categoryName(String categoryName) {
            return super.extra(CATEGORY_NAME_EXTRA, categoryName);
        }

        public GroupList4dot1Activity_ .IntentBuilder_ regionId(int regionId) {
            return super.extra(REGION_ID_EXTRA, regionId);
        }

        public GroupList4dot1Activity_ .IntentBuilder_ scope(int scope) {
            // Written as an int, matching the getInt read into scope.
            return super.extra(SCOPE_EXTRA, scope);
        }

        public GroupList4dot1Activity_ .IntentBuilder_ capableData(CapableEntry capableData) {
            // Stored as a Serializable extra, matching the getSerializable read in injectExtras_.
            // Passing null still stores the key, so the field is then set to null rather than left
            // unchanged.
            return super.extra(CAPABLE_DATA_EXTRA, capableData);
        }

    }

}
