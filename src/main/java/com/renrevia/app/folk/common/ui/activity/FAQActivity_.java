/*
 * Connects FAQActivity to its layout and launch extras through the AndroidAnnotations API.
 * onCreate copies the extras into the parent's fields, then setting activity_faq triggers
 * onViewChanged. That callback binds the submit views, attaches the back and release clicks, and
 * finally calls initView. IntentBuilder_ lets callers set each extra by name and start the screen,
 * with or without a request code.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FAQActivity_ extends FAQActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_ and written by IntentBuilder_; both sides must use the same
     * strings for a value to arrive.
     */
    public static final String EDITABLE_EXTRA = "editable";
    public static final String IS_SEARCH_EXTRA = "isSearch";
    public static final String MODULE_ID_EXTRA = "moduleId";
    public static final String TITLE_EXTRA = "title";
    public static final String TYPE_EXTRA = "type";
    /**
     * Notifier owned by this instance. It holds the listener registered in init_ and is triggered
     * by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in the instance notifier around init_ directs the listener registration to it.
        // Extras are read before super.onCreate, so initView later sees moduleId, title and
        // editable already set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_faq);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Listeners are notified only after the parent has installed the view tree, so lookups in
     * onViewChanged succeed.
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

    public static FAQActivity_.IntentBuilder_ intent(Context context) {
        return new FAQActivity_.IntentBuilder_(context);
    }

    public static FAQActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FAQActivity_.IntentBuilder_(fragment);
    }

    public static FAQActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FAQActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Beans are stored one per class; an unknown class returns null.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both submit views must be bound before initView, which calls methods on them. The
        // release click goes through onClickView, which acts only on tv_submit.
        v_submit = hasViews.internalFindViewById(R.id.v_submit);
        tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }

            });
        }
        if (tv_submit!= null) {
            tv_submit.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        // Runs last, so the title, button visibility and fragment setup use both the injected
        // extras and the bound views.
        initView();
    }

    private void injectExtras_() {
        // Each field changes only if its key is present. moduleId stays 0 when absent, which
        // initView treats as the FAQ default.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_SEARCH_EXTRA)) {
                isSearch = extras_.getBoolean(IS_SEARCH_EXTRA);
            }
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = extras_.getInt(MODULE_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(EDITABLE_EXTRA)) {
                editable = extras_.getBoolean(EDITABLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects extras on a new intent without rerunning initView, so the already-added
        // fragment keeps its old arguments.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable tr) {
        // Posts the parent showError to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
               FAQActivity_ .super.showError(tr);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FAQActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FAQActivity_.class);
        }

        /**
         * The fragment constructors take the context from getActivity() and keep the fragment, so
         * results return to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FAQActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FAQActivity_.class);
            fragmentSupport_ = fragment;
        }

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
         * Each setter stores one extra under the matching key and returns the builder for
         * chaining; moduleId is sent as an int.
         */
        public FAQActivity_.IntentBuilder_ isSearch(boolean isSearch) {
            return super.extra(IS_SEARCH_EXTRA, isSearch);
        }

        public FAQActivity_.IntentBuilder_ moduleId(int moduleId) {
            return super.extra(MODULE_ID_EXTRA, moduleId);
        }

        public FAQActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public FAQActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public FAQActivity_.IntentBuilder_ editable(boolean editable) {
            return super.extra(EDITABLE_EXTRA, editable);
        }

    }

}
