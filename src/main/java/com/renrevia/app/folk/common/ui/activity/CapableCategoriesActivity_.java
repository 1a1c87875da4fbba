/*
 * Sets up the category picker on top of CapableCategoriesActivity. onCreate makes its own
 * view-change notifier current, creates the login preferences and reads the preset selection from
 * the intent before the parent's onCreate runs, then inflates activity_capable_categories. Each
 * setContentView call fires onViewChanged, which binds the list, wires the back and right title
 * buttons, and then calls initView after mLvCategories is bound. The nested IntentBuilder_ lets
 * callers pass a preset list and start the picker, for a result when launched from an activity or
 * fragment.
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
import com.renrevia.app.folk.common.bean.capable.CapableTypes;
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

public final class CapableCategoriesActivity_
    extends CapableCategoriesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared with the builder's selectedCategories setter.
     */
    public final static String SELECTED_CATEGORIES_EXTRA = "selectedCategories";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the listener, then restores the
        // previous one after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged and so initView. Any later setContentView call would
        // run initView and start a new load again.
        setContentView(R.layout.activity_capable_categories);
    }

    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so myPrefs and the preset selection are set before the parent's
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static CapableCategoriesActivity_ .IntentBuilder_ intent(Context context) {
        return new CapableCategoriesActivity_ .IntentBuilder_(context);
    }

    public static CapableCategoriesActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CapableCategoriesActivity_ .IntentBuilder_(fragment);
    }

    public static CapableCategoriesActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CapableCategoriesActivity_ .IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> clazz) {
        return((T) beans_ .get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list is looked up by the lv id. It is bound before initView sets its item listener.
        mLvCategories = ((ListView) hasViews.internalFindViewById(R.id.lv));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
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
                    CapableCategoriesActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // Runs last so the list and the button handlers exist before loading starts.
        initView();
    }

    /**
     * Overwrites selectedCategories only when the key exists. Otherwise it stays null, and
     * initView replaces it with an empty list.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SELECTED_CATEGORIES_EXTRA)) {
                selectedCategories = extras_.getParcelableArrayList(SELECTED_CATEGORIES_EXTRA);
            }
        }
    }

    /**
     * Re-reads the preset whenever a new intent is set.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the parent's showError on the UI thread, so it can be called from any thread.
     */
    @Override
    public void showError(final Throwable throwable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CapableCategoriesActivity_ .super.showError(throwable);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CapableCategoriesActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CapableCategoriesActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CapableCategoriesActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CapableCategoriesActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order: support fragment, platform fragment, Activity context, and otherwise a
         * plain start with no result. The picks come back only when the picker is launched from an
         * activity or a fragment.
         */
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
         * Passes the preset as a parcelable list. The picker marks the loaded entries that match
         * it and hands back the updated list under OBJECT.
         */
        public CapableCategoriesActivity_ .IntentBuilder_ selectedCategories(ArrayList<CapableTypes.CapableType> selectedCategories) {
            return super.extra("selectedCategories", selectedCategories);
        }

    }

}
