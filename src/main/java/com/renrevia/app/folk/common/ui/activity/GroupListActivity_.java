/*
 * A concrete subclass that does the runtime wiring for GroupListActivity. onCreate first injects
 * the preferences and the intent extras, then sets the layout. setContentView notifies
 * OnViewChangedNotifier, which calls onViewChanged to look up views, attach click listeners and
 * finally call onInit. loadGroups is overridden to run on BackgroundExecutor, and setData is
 * overridden to be posted to the UI thread, so the network call starts off the main thread while
 * the views are updated on it. IntentBuilder_ builds launch intents with the title and groupType
 * extras and starts the activity from a Context, a platform Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupListActivity_
        extends GroupListActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String GROUP_TYPE_EXTRA = "groupType";
    public final static String TITLE_EXTRA = "title";
    /**
     * Collects the listeners registered during init_ and notifies them each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one entry per class; a second putBean for the same class
     * overwrites the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current, so the static registerOnViewChangedListener call
        // in init_ registers on it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extras are ready before any superclass
        // code that may use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, then onViewChanged, then onInit, so the
        // first load starts at the end of onCreate.
        setContentView(R.layout.activity_group_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong target type only fails with a ClassCastException where
        // the caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, title stays null and groupType keeps its field default of 0.
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                this.title = extras_.getString(TITLE_EXTRA);
            }
            // Each key is read only if present, so a missing key keeps the existing value instead
            // of reading a default.
            if (extras_.containsKey(GROUP_TYPE_EXTRA)) {
                this.groupType = extras_.getInt(GROUP_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload re-runs the binding, so setting content again rebinds the
        // views, re-adds the listeners and calls onInit again, which starts another load.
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras, but any key it lacks leaves the value from the earlier
        // intent.
        injectExtras_();
    }

    public static GroupListActivity_.IntentBuilder_ intent(Context context) {
        return new GroupListActivity_.IntentBuilder_(context);
    }

    public static GroupListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GroupListActivity_.IntentBuilder_(fragment);
    }

    public static GroupListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> classOfBean) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(classOfBean));
    }

    @Override
    public <T> void putBean(Class<T> classOfBean, T bean) {
        beans_.put(classOfBean, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is not in the layout; the click wiring below checks
        // for null before attaching a listener.
        mIvRight2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_right2));
        mSearchLayout = hasViews.internalFindViewById(R.id.searchLayout);
        mSearchEdit = ((EditText) hasViews.internalFindViewById(R.id.searchEditText));
        mRightImageTitle = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.vp));
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        mContentContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.contentContainer));
        // The back button goes to ivBack, not to onClickView.
        View backView = hasViews.internalFindViewById(R.id.iv_back);
        View empty = hasViews.internalFindViewById(R.id.emptyJoinText);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GroupListActivity_.this.ivBack();
                }
            });
        }
        // searchLayout is wired to onClickView like the others.
        if (mSearchLayout != null) {
            mSearchLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        if (mRightImageTitle != null) {
            mRightImageTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        if (empty != null) {
            empty.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        if (mIvRight2 != null) {
            mIvRight2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        if (mIvClear != null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        // Called last, so every view field and listener is in place before the parent's setup code
        // runs.
        onInit();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the superclass showError to the main thread with no delay, so callers on any
        // thread can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupListActivity_.super.showError(e);
            }
        }, 0L);
    }

    @Override
    void setData(final boolean isRefresh, final GroupListResult baseResult) {
        // Callbacks may arrive off the main thread, so the parent's setData, which touches the
        // ViewPager and TabLayout, is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupListActivity_.super.setData(isRefresh, baseResult);
            }
        }, 0L);
    }

    @Override
    void loadGroups(final int offset, final boolean isRefresh) {
        // The parent's body, which builds the request and enqueues it, runs on a background
        // executor instead of the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupListActivity_.super.loadGroups(offset, isRefresh);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler rather
                    // than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GroupListActivity_.IntentBuilder_> {

        /**
         * Only one of these two is set, depending on the constructor used; a Context-only builder
         * leaves both null.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, then an Activity
            // context. The result is delivered to whichever of these started it.
            if (fragmentSupport_!= null) {
                // This path passes no options, so lastOptions is ignored when starting from a
                // support fragment.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain further calls after the start.
            return new PostActivityStarter(context);
        }

        public GroupListActivity_.IntentBuilder_ title(String title) {
            // Stored under TITLE_EXTRA, the key injectExtras_ reads into title.
            return super.extra(TITLE_EXTRA, title);
        }

        public GroupListActivity_.IntentBuilder_ groupType(int groupType) {
            // Callers pass one of the parent's TYPE_GROUP_* values; it is read back into groupType
            // on creation.
            return super.extra(GROUP_TYPE_EXTRA, groupType);
        }

    }

}
