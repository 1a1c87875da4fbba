/*
 * Wraps SelectVisilityScopeActivity with AndroidAnnotations plumbing: it injects the
 * selectedCategories extra, sets the categories layout and then binds views. Setup runs in a fixed
 * order: init_ registers the listener and reads the extra, the parent's onCreate runs, and only
 * then is the layout set. Setting the layout fires onViewChanged, which binds the list and the
 * back and confirm clicks and finally calls initView. The nested IntentBuilder_ passes the
 * selection as a parcelable list under the same key and starts the screen for a result from a
 * context or fragment.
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
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.question.VisibilityScope;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectVisilityScopeActivity_
    extends SelectVisilityScopeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The listener registered in init_ is kept here, so notifications still reach this activity
     * after the previous notifier is restored.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Shared by injectExtras_ and the builder's selectedCategories setter.
     */
    public final static String SELECTED_CATEGORIES_EXTRA = "selectedCategories";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Reads the extra before super.onCreate, so selectedCategories is filled before any parent
        // setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so initView, which is reached through onViewChanged, runs once
        // the parent's onCreate has finished; each later setContentView call would run initView
        // again.
        setContentView(R.layout.activity_capable_categories);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

    public static SelectVisilityScopeActivity_ .IntentBuilder_ intent(Context context) {
        return new SelectVisilityScopeActivity_ .IntentBuilder_(context);
    }

    public static SelectVisilityScopeActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SelectVisilityScopeActivity_ .IntentBuilder_(fragment);
    }

    public static SelectVisilityScopeActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SelectVisilityScopeActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the cast is unchecked.
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must come before initView, which uses mLvCategories without a null check.
        mLvCategories = ((ListView) hasViews.internalFindViewById(R.id.lv));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        // A missing back or confirm view is skipped rather than causing a failure.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the clicked view so onClickView can check its id.
                    onClickView(view);
                }

            }
            );
        }
        // Runs the parent's setup only after the list and the click targets are bound.
        initView();
    }

    private void injectExtras_() {
        // Only fills selectedCategories when the key is present; otherwise it stays null and
        // creatData replaces it with an empty list.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_CATEGORIES_EXTRA)) {
                selectedCategories = extras_.getParcelableArrayList(SELECTED_CATEGORIES_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent reloads the selection; the rows already built are not rebuilt.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the parent's showError on the UI thread without delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectVisilityScopeActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectVisilityScopeActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these fields is set, depending on which constructor was used;
         * startForResult checks them to choose where the result goes.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectVisilityScopeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SelectVisilityScopeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelectVisilityScopeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, framework fragment, Activity context, and
            // otherwise a plain start with no result.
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
         * Fills the same key that injectExtras_ reads, so the screen opens with this selection
         * already checked.
         */
        public SelectVisilityScopeActivity_ .IntentBuilder_ selectedCategories(ArrayList<VisibilityScope> selectedCategories) {
            return super.extra(SELECTED_CATEGORIES_EXTRA, selectedCategories);
        }

    }

}
