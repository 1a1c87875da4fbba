/*
 * Wires the group moments search screen to login preferences, intent extras and its layout before
 * and after the superclass logic runs. onCreate builds the preferences, registers for view-change
 * events and copies extras into fields, then lets the superclass create itself, and finally sets
 * the layout. Setting the layout fires onViewChanged, which binds the widgets, attaches click
 * handlers and calls init() last, so init() sees bound views. The nested IntentBuilder_ writes the
 * same extra keys that injectExtras_ reads back, and it launches the screen from a context, a
 * framework fragment or a support fragment.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public final class GroupMomentsSearchActivity_ extends GroupMomentsSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them.
     * Changing one string without the other silently drops that value.
     */
    public final static String EDITABLE_EXTRA = "editable";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String GROUP_USER_ID_EXTRA = "groupUserId";
    public final static String SEARCH_TYPE_EXTRA = "searchType";
    /**
     * Per-instance notifier that collects the listeners registered during onCreate; every
     * setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration in init_ lands here.
        // The previous notifier is restored right after super.onCreate, which keeps the swap local
        // to this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the superclass already has the prefs and extra values when
        // its own onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; this call triggers onViewChanged, which binds the
        // views and then calls init().
        setContentView(R.layout.activity_group_moments_search);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is inflated, so the lookups in onViewChanged find the new
        // views; the other two overloads do the same.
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

    public static GroupMomentsSearchActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupMomentsSearchActivity_ .IntentBuilder_(context);
    }

    public static GroupMomentsSearchActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new GroupMomentsSearchActivity_ .IntentBuilder_(fragment);
    }

    public static GroupMomentsSearchActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupMomentsSearchActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast: the value matches T only because putBean stores each bean under its own
        // class key.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the layout just set; an id missing from that layout leaves
        // the field null.
        mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mSearchParent = hasViews.internalFindViewById(R.id.search_parent);
        mEditSearch = ((EditText) hasViews.internalFindViewById(R.id.edit_search));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mFlowLayout = ((TagFlowLayout) hasViews.internalFindViewById(R.id.id_flowlayout));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_iv_delete_history = hasViews.internalFindViewById(R.id.iv_delete_history);
        // Each listener is attached only when its view exists, so a layout without that id skips
        // it instead of failing. The back view calls ivBack(), while cancel, clear and
        // delete-history all share onClickView, which receives the tapped view.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_delete_history!= null) {
            view_iv_delete_history.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last so the subclass setup runs with every view field and click handler already
        // in place.
        init();
    }

    private void injectExtras_() {
        // Fields keep their current values for any absent key, and nothing changes when the intent
        // carries no extras.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                // Read as a serializable Long, matching IntentBuilder_.groupId(Long), unlike the
                // primitive reads below.
                groupId = ((Long) extras_.getSerializable(GROUP_ID_EXTRA));
            }
            if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
                groupUserId = extras_.getLong(GROUP_USER_ID_EXTRA);
            }
            if (extras_.containsKey(SEARCH_TYPE_EXTRA)) {
                searchType = extras_.getInt(SEARCH_TYPE_EXTRA);
            }
            if (extras_.containsKey(EDITABLE_EXTRA)) {
                editable = extras_.getInt(EDITABLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so that a replacement intent overwrites the fields for the keys it
        // carries; views are not rebound.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the superclass handler to the main thread with zero delay, so showError can be
        // called from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupMomentsSearchActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupMomentsSearchActivity_ .IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these; startForResult checks them to decide who
         * receives the result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupMomentsSearchActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupMomentsSearchActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupMomentsSearchActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context,
            // so the result returns to whoever built the intent. A plain Context cannot receive
            // results, so it falls back to startActivity and the request code goes unused.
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
         * Typed setters for the extras that injectExtras_ reads; each one returns this builder for
         * chaining.
         */
        public GroupMomentsSearchActivity_ .IntentBuilder_ groupId(Long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public GroupMomentsSearchActivity_ .IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra(GROUP_USER_ID_EXTRA, groupUserId);
        }

        public GroupMomentsSearchActivity_ .IntentBuilder_ searchType(int searchType) {
            return super.extra(SEARCH_TYPE_EXTRA, searchType);
        }

        public GroupMomentsSearchActivity_ .IntentBuilder_ editable(int editable) {
            return super.extra(EDITABLE_EXTRA, editable);
        }

    }

}
