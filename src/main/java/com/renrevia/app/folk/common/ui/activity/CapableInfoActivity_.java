/*
 * Extends CapableInfoActivity to bind its layout views and click handlers and to provide a builder
 * for starting it. onCreate makes its own view-change notifier current while init_ runs, calls the
 * parent onCreate, restores the previous notifier and then sets the layout. That setContentView
 * fires onViewChanged, which fills the view fields, attaches listeners and calls onInit. No intent
 * extras are read, so the builder carries only options and a request code.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

public final class CapableInfoActivity_
        extends CapableInfoActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this is the static current notifier hear its notifications;
     * init_ registers this activity during that window.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; a key that was never stored returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_ and swapped back after super.onCreate, so the static slot is
        // left as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent onCreate; this call fires onViewChanged, which calls
        // onInit once the views exist.
        setContentView(R.layout.activity_capable_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast chosen by the caller's target type; an id that is not in the layout gives
        // null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set before the parent onCreate, so it is ready there and later in loadData
        // and cancelCapable.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content view rebinds the fields and runs
        // onInit again.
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

    public static CapableInfoActivity_.IntentBuilder_ intent(Context context) {
        return new CapableInfoActivity_.IntentBuilder_(context);
    }

    public static CapableInfoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CapableInfoActivity_.IntentBuilder_(supportFragment);
    }

    public static CapableInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CapableInfoActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the parent showError to the main thread with no delay, so callers on other threads
        // can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CapableInfoActivity_.super.showError(e);
            }

        }, 0);

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and onInit would then fail on
        // tvTitle, tv_capable_success or tv_capable_desc.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tvId = ((TextView) hasViews.internalFindViewById(R.id.tv_id));
        tvCategory = ((TextView) hasViews.internalFindViewById(R.id.tv_category));
        tvField = ((TextView) hasViews.internalFindViewById(R.id.tv_field));
        tvBrief = ((TextView) hasViews.internalFindViewById(R.id.tv_brief));
        tvEdite = ((TextView) hasViews.internalFindViewById(R.id.tv_edit));
        tvCancelCapable = ((TextView) hasViews.internalFindViewById(R.id.tv_cancel_capable));
        tv_capable_success = ((TextView) hasViews.internalFindViewById(R.id.tv_capable_success));
        tv_capable_desc = ((TextView) hasViews.internalFindViewById(R.id.tv_capable_desc));
        mContentContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.content_container));
        View view_ivback = hasViews.internalFindViewById(R.id.iv_back);
        View view_tvRightTitle = hasViews.internalFindViewById(R.id.tv_right_title);

        if (view_ivback!= null) {
            view_ivback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableInfoActivity_.this.ivBack();
                }
            });
        }

        // The edit, cancel and right-title views all route to the parent onClick, which branches
        // on the view id; each listener is attached only when its view exists.
        if (tvEdite!= null) {
            tvEdite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableInfoActivity_.this.onClick(view);
                }
            });
        }

        if (tvCancelCapable!= null) {
            tvCancelCapable.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableInfoActivity_.this.onClick(view);
                }
            });
        }

        if (view_tvRightTitle!= null) {
            view_tvRightTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableInfoActivity_.this.onClick(view);
                }
            });
        }


        // Called after binding so that onInit's label setup finds its views.
        this.onInit();
    }

    /**
     * Has no extra setters, because the started screen loads its data from the server instead.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CapableInfoActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CapableInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host activity, which is null if the fragment is not
            // attached.
            super(fragment.getActivity(), CapableInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CapableInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then framework fragment, then Activity context; the
            // support-fragment path omits lastOptions.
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
                        // A plain context cannot receive a result, so the activity is started
                        // normally and requestCode is unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
