/*
 * Subclass of MyPublishActivity that fills in its preferences, its moduleType extra and its view
 * fields, and builds launch intents for it. onCreate makes this activity's notifier current while
 * init_ registers the activity as a listener. The later setContentView fires notifyViewChanged,
 * which runs onViewChanged to look up views and attach click handlers, and onInit runs last.
 * setIntent reads the extras again. IntentBuilder_ stores an optional fragment so that
 * startForResult can choose which component launches the activity.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public final class MyPublishActivity_
    extends MyPublishActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    public static final String MODULE_TYPE_EXTRA = "moduleType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier, so
        // registerOnViewChangedListener inside init_ attaches this activity to it; the previous
        // notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call, because it triggers onViewChanged and then
        // onInit.
        setContentView(R.layout.activity_my_publish);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
        // caller's assignment, not here.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so view fields are bound again whenever
        // the content changes.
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

    public static MyPublishActivity_.IntentBuilder_ intent(Context context) {
        return new MyPublishActivity_.IntentBuilder_(context);
    }

    public static MyPublishActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MyPublishActivity_.IntentBuilder_(fragment);
    }

    public static MyPublishActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyPublishActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // The lookup uses the exact class as the key and returns null when nothing was put under
        // it.
        return ((T)beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the current layout has no view with that id.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mIvRightTitle = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mEmpty = ((ViewGroup) hasViews.internalFindViewById(R.id.empty));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        // The back view is optional, so the handler is only attached if the layout contains it.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPublishActivity_.this.ivBack();
                }

            }
            );
        }
        if (mIvRightTitle!= null) {
            mIvRightTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPublishActivity_.this.onClickView(view);
                }

            }
            );
        }
        // onInit is called after every field and listener is set, so it can use them without
        // further checks.
        onInit();
    }

    private void injectExtras_() {
        // With no extras, or no moduleType key, the field keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("moduleType")) {
                moduleType = extras_.getInt("moduleType");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again keeps moduleType in step with the latest intent, for example
        // when setIntent is called from onNewIntent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The call is posted to the UI thread with an empty id and zero delay, so showError can be
        // called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyPublishActivity_.super.showError(t);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyPublishActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MyPublishActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyPublishActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyPublishActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is the support fragment, then the platform fragment, then an Activity
            // context; other contexts use a plain startActivity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MyPublishActivity_.IntentBuilder_ moduleType(int moduleType) {
            // The key matches the one injectExtras_ reads and MODULE_TYPE_EXTRA.
            return super.extra("moduleType", moduleType);
        }

    }

}
