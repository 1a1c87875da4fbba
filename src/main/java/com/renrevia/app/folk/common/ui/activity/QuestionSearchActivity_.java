/*
 * Subclass of QuestionSearchActivity that does its startup wiring: it creates the login
 * preferences, loads the layout, binds the view fields and click listeners, then calls onInit.
 * Binding is driven by setContentView. Each overload notifies a notifier owned by this activity,
 * and this activity is its registered listener, so onViewChanged runs right after any layout is
 * set. It also keeps a class-keyed bean map and forwards showError to the UI thread.
 * IntentBuilder_ starts the activity from a context or from either kind of fragment.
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

public final class QuestionSearchActivity_ extends QuestionSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this notifier is installed as the current one are notified
     * through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as current for init_ and super.onCreate, so the
        // registration in init_ lands on it, then restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the base onCreate; it triggers onViewChanged, which binds the fields and
        // then calls onInit, so onInit sees the views.
        setContentView(R.layout.activity_question_search);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns it.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before onInit can lead to loadData, which reads the session id from
        // it.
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

    public static QuestionSearchActivity_.IntentBuilder_ intent(Context context) {
        return new QuestionSearchActivity_.IntentBuilder_(context);
    }

    public static QuestionSearchActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new QuestionSearchActivity_.IntentBuilder_(supportFragment);
    }

    public static QuestionSearchActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new QuestionSearchActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, while the code in onInit uses these
        // fields without null checks.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // Listeners are attached only to views the layout actually contains.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    QuestionSearchActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    QuestionSearchActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    QuestionSearchActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    QuestionSearchActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last, after every field and listener is in place.
        onInit();
    }

    @Override
    public void showError(final Throwable eError) {
        // Posts to the main thread with no delay, so showError may be called from a background
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                QuestionSearchActivity_.super.showError(eError);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuestionSearchActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, by the constructor used; startForResult
         * uses it so the result returns to that fragment.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuestionSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the launch context.
            super(fragment.getActivity(), QuestionSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QuestionSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then the context if it is
            // an Activity; any other context can only start the activity, so no result comes back
            // to it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned whichever branch launched the activity.
            return new PostActivityStarter(context);
        }

    }

}
