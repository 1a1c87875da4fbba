/*
 * Generated subclass that wires SearchWorkStationActivity at runtime. It creates the login
 * preferences, copies intent extras into the parent's fields, binds views and click handlers, and
 * then calls the parent's onInit. onCreate fixes the order: extras are injected before
 * super.onCreate, and setContentView comes last and triggers onViewChanged, so onInit sees both
 * views and extras filled. IntentBuilder_ builds the launching intent under the same extra keys
 * that injectExtras_ reads. It is started in place of the parent, since the parent alone gets no
 * injection.
 */
package com.renrevia.app.folk.common.workstation.activity;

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

public final class SearchWorkStationActivity_
        extends SearchWorkStationActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by the builder setters and injectExtras_.
     */
    public static final String CODE_EXTRA = "code";
    public static final String SEARCH_TYPE_EXTRA = "searchType";
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String DEPARTMENT_ID_EXTRA = "departmentId";
    /**
     * Notifier private to this instance; listeners registered during init_ land here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for the BeanHolder interface, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in for init_ and super.onCreate, so
        // registerOnViewChangedListener attaches to this instance. It is then restored so other
        // instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which ends in onInit.
        setContentView(R.layout.activity_search_work_station);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are created before super.onCreate, so myPrefs is ready when loadData reads
        // the session id.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies listeners, so replacing the layout rebinds all view
     * fields and reruns onInit.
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

    /**
     * Entry points for starting this screen from a context, a framework fragment or a support
     * fragment.
     */
    public static SearchWorkStationActivity_.IntentBuilder_ intent(Context context) {
        return new SearchWorkStationActivity_.IntentBuilder_(context);
    }

    public static SearchWorkStationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SearchWorkStationActivity_.IntentBuilder_(fragment);
    }

    public static SearchWorkStationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SearchWorkStationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; returns null for a class never stored.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup overwrites the parent's field; an id missing from the layout leaves that
        // field null.
        mListView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mSearchEdit = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClear = hasViews.internalFindViewById(R.id.iv_clear_search);
        tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        tv_num = (TextView) hasViews.internalFindViewById(R.id.tv_num);
        // Click targets are looked up separately, and a missing view simply gets no listener.
        // tv_num is both a bound field and a click target routed to onClickView.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_num = hasViews.internalFindViewById(R.id.tv_num);
        View view_tv_yixuan = hasViews.internalFindViewById(R.id.tv_yixuan);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchWorkStationActivity_.this.ivBack();
                }
            });
        }
        if (view_tv_num != null) {
            view_tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchWorkStationActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_yixuan != null) {
            view_tv_yixuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchWorkStationActivity_.this.onClickView(view);
                }
            });
        }
        // Called last so onInit runs with every view field assigned.
        onInit();
    }

    /**
     * A key is copied only when present, so absent extras keep the parent's defaults: code stays
     * an empty string and the ints stay 0. With no extras bundle at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CODE_EXTRA)) {
                code = extras_.getString(CODE_EXTRA);
            }
            if (extras_.containsKey(DEPARTMENT_ID_EXTRA)) {
                departmentId = extras_.getInt(DEPARTMENT_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getInt(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(SEARCH_TYPE_EXTRA)) {
                searchType = extras_.getInt(SEARCH_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads extras so the search filters follow the new intent; views
        // and the list are not rebuilt here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's error handling to the UI thread with no delay, so it runs there
        // whatever thread calls showError. The empty string is the task id.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SearchWorkStationActivity_.super.showError(e);
            }
        }, 0L);
    }

    /**
     * The fragment fields record where the builder came from, so a result can go back to that
     * fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<SearchWorkStationActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchWorkStationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchWorkStationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SearchWorkStationActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the most specific starter: support fragment first, then framework fragment, then
         * an activity context. A plain context can only call startActivity, so no result comes
         * back. The support-fragment path passes no launch options.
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
         * Each setter stores one extra and returns the builder for chaining, as in
         * intent(ctx).departmentId(d).groupId(g).start().
         */
        public SearchWorkStationActivity_.IntentBuilder_ code(String code) {
            return super.extra(CODE_EXTRA, code);
        }

        public SearchWorkStationActivity_.IntentBuilder_ departmentId(int departmentId) {
            return super.extra(DEPARTMENT_ID_EXTRA, departmentId);
        }

        public SearchWorkStationActivity_.IntentBuilder_ groupId(int groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public SearchWorkStationActivity_.IntentBuilder_ searchType(int searchType) {
            return super.extra(SEARCH_TYPE_EXTRA, searchType);
        }
    }
}
