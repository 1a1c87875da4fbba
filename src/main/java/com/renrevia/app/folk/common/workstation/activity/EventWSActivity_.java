/*
 * Subclass of EventWSActivity that fills its fields from launch extras, binds its views and click
 * handlers, and then calls init(). In onCreate, init_ reads preferences and extras before
 * super.onCreate, and setContentView then raises onViewChanged. As a result, init() always runs
 * after the extras and views are in place. The nested IntentBuilder_ writes extras under the same
 * keys that injectExtras_ reads, so a screen launched through it receives its filters.
 */
package com.renrevia.app.folk.common.workstation.activity;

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

public final class EventWSActivity_
  extends EventWSActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_ and injectExtras_; renaming one side would silently drop that
     * value.
     */
    public final static String START_DATE_EXTRA = "startDate";
    public final static String END_DATE_EXTRA = "endDate";
    public final static String CODE_EXTRA = "code";
    public final static String REGION_NAME_EXTRA = "regionName";
    public final static String CATEGORY_EXTRA = "category";
    public final static String TYPE_EXTRA = "type";
    /**
     * Collects this activity as a view listener so setContentView can call its onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for the BeanHolder methods, keyed by class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration done inside init_ lands on it. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The overridden setContentView then triggers
        // onViewChanged, which binds views and runs init().
        setContentView(R.layout.activity_quick_question_ws);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences must exist before init() runs, because every request reads the session id
        // from them.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant re-notifies, so replacing the layout rebinds every view
        // field and runs init() again.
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
     * Entry points for building the launch Intent from an Activity/Context, a framework Fragment
     * or a support Fragment.
     */
    public static EventWSActivity_.IntentBuilder_ intent(Context context) {
        return new EventWSActivity_.IntentBuilder_(context);
    }

    public static EventWSActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EventWSActivity_.IntentBuilder_(fragment);
    }

    public static EventWSActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new EventWSActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups may return null when the layout lacks an id. Each listener below is attached
        // only when its view exists.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        iv_clear_search = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        iv_filter = ((ImageView) hasViews.internalFindViewById(R.id.iv_filter));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventWSActivity_.this.onClickView(view);
                }

            });
        }
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventWSActivity_.this.onClickView(view);
                }

            });
        }
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventWSActivity_.this.onClickView(view);
                }

            });
        }
        if (iv_clear_search!= null) {
            iv_clear_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventWSActivity_.this.onClickView(view);
                }

            });
        }
        // Called last, so init() sees every view field that the layout provides.
        init();
    }

    /**
     * A key that is absent leaves its field untouched: null for the strings, 0 for category and
     * type.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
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
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getInt(CATEGORY_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras into the fields but does not rerun init() or
        // reload the list.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable error) {
        // Posts the base handler onto the UI thread with no delay, so it can be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EventWSActivity_.super.showError(error);
            }

        }, 0L);
    }

    /**
     * Chained builder that collects extras and starts this screen from a context or a fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<EventWSActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EventWSActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EventWSActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EventWSActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context.
            // A plain context falls back to startActivity, which delivers no result.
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
         * Each setter stores one extra and returns the builder for chaining.
         */
        public EventWSActivity_.IntentBuilder_ startDate(String startDate) {
            return super.extra(START_DATE_EXTRA, startDate);
        }

        public EventWSActivity_.IntentBuilder_ endDate(String endDate) {
            return super.extra(END_DATE_EXTRA, endDate);
        }

        public EventWSActivity_.IntentBuilder_ code(String code) {
            return super.extra(CODE_EXTRA, code);
        }

        public EventWSActivity_.IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

        public EventWSActivity_.IntentBuilder_ category(int category) {
            return super.extra(CATEGORY_EXTRA, category);
        }

        public EventWSActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
