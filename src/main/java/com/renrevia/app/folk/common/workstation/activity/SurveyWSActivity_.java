/*
 * Subclass of SurveyWSActivity that fills the base class's fields from intent extras, binds views
 * and click handlers once a content view is set, and offers IntentBuilder_ to launch it with those
 * extras. onCreate installs this activity's notifier around super.onCreate, so the setContentView
 * call made there triggers onViewChanged. onViewChanged finds the list and refresh frame, wires
 * the click listeners and then calls onInitView. Preferences and extras are set in init_ before
 * super.onCreate, so the base onCreate and the later loadData calls see them.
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

public final class SurveyWSActivity_
    extends SurveyWSActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ when writing and injectExtras_ when reading; changing
     * one side alone would silently drop the value.
     */
    public final static String START_DATE_EXTRA = "startDate";
    public final static String END_DATE_EXTRA = "endDate";
    public final static String CODE_EXTRA = "code";
    public final static String REGION_NAME_EXTRA = "regionName";
    /**
     * Notifier owned by this instance; onCreate swaps it in so views are reported here rather than
     * to whichever notifier was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class, backing getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate, so the swap only
        // affects views set up during this activity's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Has to run before super.onCreate, because the base onCreate reads regionName and
        // loadData reads myPrefs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies the listener, which runs onViewChanged and so
        // onInitView again; a second call would rebuild the data list and adapter.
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
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a key that was never stored returns null.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of the three click targets may be absent from the layout, so each listener is
        // attached only if its view was found; lv_Investion and mPtrFrame are assigned even when
        // null.
        lv_Investion = ((ListView) hasViews.internalFindViewById(R.id.lv_Investion));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SurveyWSActivity_.this.ivBack();
                }
            });
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SurveyWSActivity_.this.onClickView(view);
                }
            });
        }
        if (view_iv_right1!= null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SurveyWSActivity_.this.onClickView(view);
                }
            });
        }
        // Runs last so the adapter setup in onInitView sees lv_Investion already bound.
        onInitView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static SurveyWSActivity_.IntentBuilder_ intent(Context context) {
        return new SurveyWSActivity_.IntentBuilder_(context);
    }

    public static SurveyWSActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SurveyWSActivity_.IntentBuilder_(fragment);
    }

    public static SurveyWSActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new SurveyWSActivity_.IntentBuilder_(fragment);
    }

    private void injectExtras_() {
        // Only keys that are present overwrite the fields, so an extra left out keeps the field's
        // current value, which is null on first creation.
        Bundle extras_ = this.getIntent().getExtras();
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
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts to the main thread with no delay, so the base showError can touch views even when
        // called from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SurveyWSActivity_.super.showError(e);
            }
        }
        , 0L);
    }

    /**
     * Collects extras into an Intent and remembers which kind of caller created it, so
     * startForResult can launch from the right place.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SurveyWSActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SurveyWSActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SurveyWSActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SurveyWSActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context; a
            // plain Context has no result channel, so requestCode is dropped and the activity is
            // started normally.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its key and returns the builder for chaining, for
         * example intent(context).code(c).regionName(r).start().
         */
        public SurveyWSActivity_.IntentBuilder_ startDate(String startDate) {
            return super.extra(START_DATE_EXTRA, startDate);
        }

        public SurveyWSActivity_.IntentBuilder_ endDate(String endDate) {
            return super.extra(END_DATE_EXTRA, endDate);
        }

        public SurveyWSActivity_.IntentBuilder_ code(String code) {
            return super.extra(CODE_EXTRA, code);
        }

        public SurveyWSActivity_.IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

    }

}
