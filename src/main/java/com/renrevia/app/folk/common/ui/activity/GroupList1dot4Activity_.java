/*
 * Wires the group list screen's intent extras, views and click handlers around its superclass, and
 * provides a fluent builder that starts it. onCreate swaps in this instance's
 * OnViewChangedNotifier while init_ registers the activity as a listener, creates the login prefs
 * and copies the title and group type extras. It then restores the previous notifier and sets the
 * layout. Setting the content view fires the notifier, whose onViewChanged callback looks up the
 * views, attaches listeners and finally calls onInit. showError and setData are handed to the main
 * thread, and loadRecommendGroup to a background executor, before the superclass bodies run.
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
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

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

public final class GroupList1dot4Activity_
    extends GroupList1dot4Activity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_ writes these keys and injectExtras_ reads them, so changing one string breaks
     * the round trip between the two.
     */
    public final static String GROUP_TYPE_EXTRA = "groupType";
    public final static String TITLE_EXTRA = "title";
    /**
     * Owned by this instance; onCreate makes it the current static notifier only long enough for
     * init_ to register this activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs BeanHolder, keyed by class, so each class holds at most one bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the swap must come before init_ so the registration lands in this
        // notifier. init_ comes before super.onCreate so myPrefs, title and groupType are already
        // set when the superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView, which notifies through the instance field rather than
        // the static current notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, so views are bound and onInit runs as the
        // last step of onCreate.
        setContentView(R.layout.activity_group_list_1dot4);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong type surfaces as a ClassCastException at the caller's
        // assignment, and an id missing from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the layout is in place, so calling any of
        // them again repeats view lookup, listener setup and onInit.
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

    public static GroupList1dot4Activity_ .IntentBuilder_ intent(Context context) {
        return new GroupList1dot4Activity_ .IntentBuilder_(context);
    }

    public static GroupList1dot4Activity_ .IntentBuilder_ intent(Fragment fragment) {
        return new GroupList1dot4Activity_ .IntentBuilder_(fragment);
    }

    public static GroupList1dot4Activity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupList1dot4Activity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        // Replaces any bean already stored under the same class.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when a view is absent from the layout and stay null; only the
        // click wiring below is guarded by null checks.
        mIvRight2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_right2));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mSearchLayout = hasViews.internalFindViewById(R.id.searchLayout);
        mSearchEdit = ((EditText) hasViews.internalFindViewById(R.id.searchEditText));
        mRightImageTitle = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        // The back and empty-join views are only wired for clicks, not kept in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_emptyJoinText = hasViews.internalFindViewById(R.id.emptyJoinText);
        if (view_iv_back!= null) {
            // Back goes to ivBack; every other clickable view below passes itself to the shared
            // onClickView handler.
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_ .this.ivBack();
                }

            }
            );
        }
        if (mSearchLayout!= null) {
            mSearchLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mRightImageTitle!= null) {
            mRightImageTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_emptyJoinText!= null) {
            view_emptyJoinText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mIvRight2 != null) {
            mIvRight2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_ .this.onClickView(view);
                }

            }
            );
        }
        // Runs after every field and listener above is set, so onInit can rely on the bound views.
        onInit();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries none, and the fields then keep their
        // current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A field is overwritten only when its key is present. For example, an intent with a
            // title but no groupType leaves groupType at its earlier value.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(GROUP_TYPE_EXTRA)) {
                groupType = extras_.getInt(GROUP_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so a replacement intent updates title and groupType; keys the new intent
        // lacks keep the previous intent's values.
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
                GroupList1dot4Activity_ .super.showError(e);
            }

        }
        , 0L);
    }

    @Override
    void setData(final boolean isRefresh, final GroupListResult result) {
        // Same main-thread hand-off as showError; isRefresh and result are captured as finals by
        // the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupList1dot4Activity_ .super.setData(isRefresh, result);
            }

        }
        , 0L);
    }

    @Override
    void loadRecommendGroup(final int offset, final boolean isRefresh) {
        // Runs the superclass loader on BackgroundExecutor, so callers return at once and the load
        // runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupList1dot4Activity_ .super.loadRecommendGroup(offset, isRefresh);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler along with
                    // the worker thread, rather than ending silently inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder that fills the intent with extras and starts the activity from a context, a
     * platform fragment or a support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupList1dot4Activity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupList1dot4Activity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is made. The fragment is kept so that startForResult can start from it.
            super(fragment.getActivity(), GroupList1dot4Activity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupList1dot4Activity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen by precedence: support fragment, then platform fragment,
            // then an Activity context via ActivityCompat. A non-Activity context can only call
            // startActivity, so requestCode is dropped and no result comes back.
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

        public GroupList1dot4Activity_ .IntentBuilder_ title(String title) {
            // Writes under TITLE_EXTRA, the key injectExtras_ reads back into title.
            return super.extra(TITLE_EXTRA, title);
        }

        public GroupList1dot4Activity_ .IntentBuilder_ groupType(int groupType) {
            // Stored as an int, matching the getInt read in injectExtras_.
            return super.extra(GROUP_TYPE_EXTRA, groupType);
        }

    }

}
