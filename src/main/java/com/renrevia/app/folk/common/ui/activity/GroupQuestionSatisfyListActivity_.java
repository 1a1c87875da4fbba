/*
 * Subclass of GroupQuestionSatisfyListActivity that fills in its fields and wiring before the
 * parent's own logic runs. In onCreate it creates the login preferences, copies the id and sari
 * extras from the launching intent, and registers itself for view-changed callbacks. After
 * super.onCreate it sets the refresh-list layout, which triggers onViewChanged: that looks up the
 * refresh, list and empty views, attaches the back listener and finally calls onInit.
 * IntentBuilder_ is the launching side and writes the same extra keys that injectExtras_ reads
 * back.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

public final class GroupQuestionSatisfyListActivity_
    extends GroupQuestionSatisfyListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * renaming one side breaks the hand-off.
     */
    public final static String SARI_EXTRA = "sari";
    public final static String ID_EXTRA = "id";
    /**
     * Notifier owned by this instance; every setContentView overload fires it, so onViewChanged
     * runs again whenever the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind getBean and putBean, keyed by class, so it holds at most one
     * object per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the listener registered in init_ attaches to it
        // rather than to whatever notifier was current; the previous one is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs, id and sari are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged, which binds the views and then calls
        // onInit, so onInit runs only after the view fields are assigned.
        setContentView(R.layout.activity_listview_refresh);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a view of another type fails with
        // ClassCastException where it is assigned, and an id not in the layout gives null.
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

    public static GroupQuestionSatisfyListActivity_.IntentBuilder_ intent(Context context) {
        return new GroupQuestionSatisfyListActivity_.IntentBuilder_(context);
    }

    public static GroupQuestionSatisfyListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupQuestionSatisfyListActivity_.IntentBuilder_(fragment);
    }

    public static GroupQuestionSatisfyListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupQuestionSatisfyListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null when nothing was stored for the class.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; only the back button's listener is
        // guarded against that.
        mRefreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.empty);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        // Called last so the parent's setup can use mRefreshView, mLv and mEmptyView.
        onInit();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, hence the guard; a missing key
        // leaves its field unchanged. For example, intent(ctx).id(42).sari(true).start() stores
        // id=42 and sari=true, which this method copies into id and sari.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(SARI_EXTRA)) {
                sari = extras_.getBoolean(SARI_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so id and sari follow a replacement intent, not only the one the
        // activity was created with.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the main thread with zero delay, so it can be called
        // from a background callback; the empty string is the task id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupQuestionSatisfyListActivity_.super.showError(e);
            }

        }
        , 0);
    }

    /**
     * Fluent builder that targets this subclass, so the injection above runs on the screen it
     * starts.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupQuestionSatisfyListActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching fragment constructor; they decide which
         * object starts the activity for a result.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupQuestionSatisfyListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupQuestionSatisfyListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupQuestionSatisfyListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference is support fragment, then platform fragment, then an Activity
            // context; the support fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so this falls back to a
                        // plain start and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Both setters write under the same keys as ID_EXTRA and SARI_EXTRA.
         */
        public GroupQuestionSatisfyListActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        public GroupQuestionSatisfyListActivity_.IntentBuilder_ sari(boolean sari) {
            return super.extra("sari", sari);
        }

    }

}
