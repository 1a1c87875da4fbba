/*
 * Adds view binding, preference injection, click wiring and intent building on top of
 * ConflictTargetSearchActivity. In onCreate it temporarily installs its own OnViewChangedNotifier
 * so that init_ registers this activity as the listener, and creates myPrefs before the parent's
 * onCreate runs. It then sets the layout, and each setContentView overload fires the notifier,
 * which calls onViewChanged. That method looks up the views, attaches click handlers and finally
 * calls the parent's init(). showError is moved onto the UI thread, and IntentBuilder_ starts the
 * screen from an activity, a platform fragment or a support fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

/**
 *  查找目标
 */
public final class ConflictTargetSearchActivity_
    extends com.renrevia.app.folk.common.ui.activity.ConflictTargetSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; each setContentView overload fires it, so onViewChanged runs again
     * on every layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener in init_ attaches to
        // this instance's notifier. The previous one is restored right after, so other screens
        // keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so view fields stay null until this call
        // triggers onViewChanged.
        setContentView(R.layout.activity_conflict_target_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Created before super.onCreate, so code in the parent's onCreate can already read
        // myPrefs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast of whatever was stored under clazz; a wrong type only fails where the
        // caller uses it.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the current layout. Listeners below are
        // attached only to views that were found, and init() runs last so it sees all bound
        // fields.
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEditSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        View view_cancel = hasViews.internalFindViewById(R.id.iv_back);
        // iv_back goes to ivBack(), while tv_cancel and the clear icon both go through
        // onClickView, which can tell them apart by view id.
        View view_submit = hasViews.internalFindViewById(R.id.tv_cancel);
                if (view_cancel!= null) {
                    view_cancel.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            ivBack();
                        }
                    });
                }
                if (view_submit!= null) {
                    view_submit.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            onClickView(view);
                        }
                    });
                }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        init();
    }

    @Override
    public void showError(final Throwable throwable) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                superShowError(throwable);
            }
        }
        ;
        // An empty id and a zero delay post the runnable to the main thread, so showError can be
        // called from any thread.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    /**
     * Gives the runnable a way to reach the parent implementation instead of re-entering this
     * override.
     */
    private void superShowError(Throwable throwable) {
        super.showError(throwable);
    }

    /**
     * Collects the launch intent and picks the component that starts it, so results go back to the
     * caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictTargetSearchActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictTargetSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConflictTargetSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictTargetSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority is support fragment, then platform fragment, then an Activity context, then
            // a plain context. The plain-context branch uses startActivity, so requestCode is
            // dropped and no result comes back. The support-fragment call does not pass
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

    }

}
