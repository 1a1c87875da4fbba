/*
 * Links the search activity to its layout, its launch extras and a bean map. onCreate swaps in its
 * own view-change notifier. It then runs init_, which creates the login prefs, registers this
 * activity as a listener and reads the id, type and isCharge extras, and restores the previous
 * notifier before setContentView. Each setContentView overload fires the notifier, and that calls
 * onViewChanged to bind view fields and click handlers and then run onInit, so onInit sees bound
 * views. The nested builder puts the same three extras into an Intent and starts the activity from
 * a context, a framework fragment or a support fragment.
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
import android.widget.RelativeLayout;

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

public final class ConfilictListSearchActivity_
        extends ConfilictListSearchActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String TYPE_EXTRA = "type";
    public static final String IS_CHARGE_EXTRA = "isCharge";
    public static final String ID_EXTRA = "id";
    /**
     * Holds this activity's own listener list. init_ registers into it only because onCreate has
     * made it the current notifier at that moment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class. A class with no stored bean yields null, and
     * putting the same class again replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose init_ so that registerOnViewChangedListener lands in
        // onViewChangedNotifier_. Restoring the previous notifier afterwards keeps later
        // registrations elsewhere out of it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the notify inside setContentView reaches
        // onViewChanged after the base class has run its own creation.
        setContentView(R.layout.activity_conflict_list_search);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the caller's expected type decides T. A view of another class fails
        // with ClassCastException at the cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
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

    public static ConfilictListSearchActivity_.IntentBuilder_ intent(Context context) {
        return new ConfilictListSearchActivity_.IntentBuilder_(context);
    }

    public static ConfilictListSearchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConfilictListSearchActivity_.IntentBuilder_(fragment);
    }

    public static ConfilictListSearchActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConfilictListSearchActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after every setContentView call, so the fields refer to the views of the latest
        // layout. An id missing from that layout leaves its field null.
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        mFlowLayout = ((TagFlowLayout) hasViews.internalFindViewById(R.id.id_flowlayout));
        mRlSearchHistory = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_search_history));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        // These three views get no fields. They are looked up only to attach click handlers, and
        // the null checks below skip any view the layout lacks.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_iv_delete_history = hasViews.internalFindViewById(R.id.iv_delete_history);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                    onClickView(view);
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
        if (view_iv_delete_history!= null) {
            view_iv_delete_history.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // onInit runs last, after every field and handler above is set, so it can use any of them.
        onInit();
    }

    private void injectExtras_() {
        // Each extra is copied only when its key is present, so a missing key leaves that field's
        // earlier value. An intent without extras changes nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(IS_CHARGE_EXTRA)) {
                isCharge = extras_.getBoolean(IS_CHARGE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras, so a replaced intent updates id, type and isCharge.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Forwards to the base showError through the main-thread executor with zero delay, so a
        // caller on any thread can report an error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConfilictListSearchActivity_.super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Collects extras on an Intent aimed at this activity. The constructor used decides whether
     * fragment_, fragmentSupport_ or the context launches it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ConfilictListSearchActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConfilictListSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConfilictListSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConfilictListSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment first, then the framework fragment, then an Activity
            // context, so the result returns to whichever fragment asked. A context that is not an
            // Activity cannot receive results, so it starts the activity plainly and requestCode
            // is not used.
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
         * The keys equal ID_EXTRA, TYPE_EXTRA and IS_CHARGE_EXTRA, which injectExtras_ reads back
         * with getLong, getInt and getBoolean. The typed parameters keep those types aligned.
         */
        public ConfilictListSearchActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        public ConfilictListSearchActivity_.IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

        public ConfilictListSearchActivity_.IntentBuilder_ isCharge(boolean isCharge) {
            return super.extra("isCharge", isCharge);
        }


    }

}
