/*
 * Subclass of ConflictsListWSActivity that carries out what its annotations request: it reads
 * launch extras into fields, binds views and click handlers, then calls init. In onCreate, init_
 * sets up the prefs and the extras before the parent's onCreate runs. setContentView then notifies
 * onViewChanged, which binds the views and finally calls init, so the list screen starts only
 * after the layout is inflated. IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads, and chooses which component starts the screen. getBean and putBean keep a
 * per-instance map keyed by class.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public final class ConflictsListWSActivity_
    extends ConflictsListWSActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each key equals its field's name. The builder setters and injectExtras_ both use these
     * constants, so a caller must use them to reach the fields.
     */
    public static final String START_DATE_EXTRA = "startDate";
    public static final String END_DATE_EXTRA = "endDate";
    public static final String CODE_EXTRA = "code";
    public static final String REGION_NAME_EXTRA = "regionName";
    public static final String TYPE_EXTRA = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store; putBean overwrites an earlier entry for the same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped to this instance's notifier during init_ and
        // super.onCreate, so the listener registered there lands on onViewChangedNotifier_. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore fires notifyViewChanged, which runs onViewChanged
        // and therefore init.
        setContentView(R.layout.activity_quick_question_ws);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so myPrefs and the extra fields are set before any parent setup.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this );
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload forwards the call and then notifies, so views are rebound
        // however the content view is set.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this );
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this );
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this );
    }

    public static ConflictsListWSActivity_ .IntentBuilder_ intent(Context context) {
        return new ConflictsListWSActivity_ .IntentBuilder_(context);
    }

    public static ConflictsListWSActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ConflictsListWSActivity_ .IntentBuilder_(fragment);
    }

    public static ConflictsListWSActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConflictsListWSActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T > T getBean(Class<T> clazz) {
        // Returns null when no bean was stored; the unchecked cast relies on putBean's pairing of
        // class and object.
        return ((T) beans_.get(clazz));
    }

    public <T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field views are looked up without null checks, while each click view gets a listener
        // only if it is found. init runs last, after every field has been assigned.
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mIvFilter = ((ImageView) hasViews.internalFindViewById(R.id.iv_filter));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        View view_tvSubmit = hasViews.internalFindViewById(R.id.tv_submit);
        View view_vMsg = hasViews.internalFindViewById(R.id.v_msg);
        View view_searchContainer = hasViews.internalFindViewById(R.id.searchContainer);
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_ .this.ivBack();
                }

            }
            );
        }
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_tvSubmit!= null) {
            view_tvSubmit.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_vMsg!= null) {
            view_vMsg.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (view_searchContainer!= null) {
            view_searchContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // Calling init here ties startup to inflation: it runs once the layout has been set and
        // its views found.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys that are present overwrite fields. Absent strings stay null and type stays 0,
        // so launching without extras sends null filters and type 0.
        if (extras_!= null) {
            if (extras_.containsKey(START_DATE_EXTRA)) {
                startDate = extras_.getString(START_DATE_EXTRA);
            }
            if (extras_.containsKey(END_DATE_EXTRA)) {
                endDate = extras_.getString(END_DATE_EXTRA);
            }
            if (extras_.containsKey(CODE_EXTRA)) {
                code = extras_.getString(CODE_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent re-reads the extras into the fields but does not reload the list; new
        // values take effect on the next loadData.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable ex) {
        // Posts the parent's error display to the UI thread with an empty task id and no delay, so
        // it may be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConflictsListWSActivity_ .super.showError(ex);
            }

        }
        , 0L);
    }

    /**
     * Collects extras into an intent that targets this generated class, which is the one that
     * performs the injection.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictsListWSActivity_ .IntentBuilder_ >
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictsListWSActivity_ .class);
        }

        /**
         * The fragment constructors use the fragment's activity as context and keep the fragment,
         * so the result returns to that fragment.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictsListWSActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictsListWSActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a framework fragment, then an Activity
            // context. Only the framework fragment and Activity paths pass lastOptions with the
            // request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity can only start the screen normally;
                        // requestCode is not used and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key that injectExtras_ reads back into the field
         * of the same name.
         */
        public ConflictsListWSActivity_ .IntentBuilder_ startDate(String startDate) {
            return super.extra(START_DATE_EXTRA, startDate);
        }

        public ConflictsListWSActivity_ .IntentBuilder_ endDate(String endDate) {
            return super.extra(END_DATE_EXTRA, endDate);
        }

        public ConflictsListWSActivity_ .IntentBuilder_ code(String code) {
            return super.extra(CODE_EXTRA, code);
        }

        public ConflictsListWSActivity_ .IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

        public ConflictsListWSActivity_ .IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
