/*
 * Subclass that actually runs QuickQuestionWSActivity: it fills the parent's preference, extra and
 * view fields, wires its clicks and then calls init(). In onCreate, init_ injects preferences and
 * extras and registers for view-change callbacks. setContentView then notifies, which leads to
 * onViewChanged, which binds views and finally calls init, so init sees both extras and views.
 * IntentBuilder_ is the launcher side: its setters write extras under the same keys injectExtras_
 * reads. showError is forwarded to the UI thread.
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

public final class QuickQuestionWSActivity_
        extends QuickQuestionWSActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds listeners registered during init_; replaceNotifier makes it the target of the static
     * registerOnViewChangedListener call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so the registration made inside it lands in this activity's
        // notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Its override below fires notifyViewChanged, which runs onViewChanged and then init.
        setContentView(R.layout.activity_quick_question_ws);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies again, so replacing the content rebinds the views and
     * runs init again.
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

    public static QuickQuestionWSActivity_.IntentBuilder_ intent(Context context) {
        return new QuickQuestionWSActivity_.IntentBuilder_(context);
    }

    public static QuickQuestionWSActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new QuickQuestionWSActivity_.IntentBuilder_(fragment);
    }

    public static QuickQuestionWSActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QuickQuestionWSActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * getBean returns null for a class never put; putBean replaces an earlier bean for the same
     * class.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Views missing from the layout leave their fields null, and click wiring is skipped for any
     * null view.
     */
    public void onViewChanged(HasViews hasViews) {
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        mIvFilter = ((ImageView) hasViews.internalFindViewById(R.id.iv_filter));
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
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
                    onClickView(view);
                }
            });
        }
        if (view_ll_search != null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_v_msg != null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mIvClearSearch != null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // init is called last, after every field above is set.
        init();
    }

    /**
     * Keys read by injectExtras_; the IntentBuilder_ setters write the same names as literals, so
     * both sides must change together.
     */
    public static final String TYPE_EXTRA = "type";
    public static final String REGION_NAME_EXTRA = "regionName";
    public static final String CODE_EXTRA = "code";
    public static final String START_DATE_EXTRA = "startDate";
    public static final String END_DATE_EXTRA = "endDate";
    public static final String CATEGORY_EXTRA = "category";

    /**
     * Only keys present in the bundle overwrite fields, so a missing extra keeps the field's
     * current value; with no extras bundle, nothing changes.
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
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getInt(CATEGORY_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras from the new intent; the views and init are not rerun here.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the parent call to UiThreadExecutor with zero delay, so callers on any thread
        // reach the parent on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QuickQuestionWSActivity_.super.showError(e);
            }
        }
                , 0L);
    }

    /**
     * Created by the static intent(...) overloads, either from a context or from a fragment whose
     * activity becomes the context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<QuickQuestionWSActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuickQuestionWSActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), QuickQuestionWSActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QuickQuestionWSActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Start target priority is support fragment, then framework fragment, then Activity
         * context. Any other context uses plain startActivity, where requestCode is unused and no
         * result comes back.
         */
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
         * Each setter returns the builder for chaining; the key literal must match the matching
         * *_EXTRA constant.
         */
        public QuickQuestionWSActivity_.IntentBuilder_ startDate(String startDate) {
            return super.extra("startDate", startDate);
        }

        public QuickQuestionWSActivity_.IntentBuilder_ endDate(String endDate) {
            return super.extra("endDate", endDate);
        }

        public QuickQuestionWSActivity_.IntentBuilder_ code(String code) {
            return super.extra("code", code);
        }

        public QuickQuestionWSActivity_.IntentBuilder_ category(int category) {
            return super.extra("category", category);
        }

        public QuickQuestionWSActivity_.IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

        public QuickQuestionWSActivity_.IntentBuilder_ regionName(String regionName) {
            return super.extra("regionName", regionName);
        }

    }

}
