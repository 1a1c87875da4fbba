/*
 * Completes the category picker by wiring its superclass to the AndroidAnnotations runtime. It
 * reads any preselected categories from the launch extras, creates the login preferences and
 * inflates the category layout. It then binds the list and the back and confirm buttons before
 * calling initView. onCreate installs this activity's notifier only while init_ and super.onCreate
 * run, and the setContentView call that follows fires it, which runs onViewChanged. IntentBuilder_
 * writes the selectedCategories extra that injectExtras_ reads, and starts the screen from
 * whichever fragment or context built it so the result returns there.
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
import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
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

public final class VolunteerCategoriesActivity_
    extends VolunteerCategoriesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key written by IntentBuilder_.selectedCategories and read by injectExtras_.
     */
    public final static String SELECTED_CATEGORIES_EXTRA = "selectedCategories";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind getBean and putBean, keyed by class, so a second put for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in init_ attach to this activity's
        // notifier. The caller's notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the selection extra are set before the
        // superclass's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and therefore initView; view fields are null before this line.
        setContentView(R.layout.activity_capable_categories);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so a wrong view class surfaces as ClassCastException at the assignment
        // in onViewChanged.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies. Inflating again rebinds mLvCategories and the
        // click handlers and runs initView once more.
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

    public static VolunteerCategoriesActivity_ .IntentBuilder_ intent(Context context) {
        return new VolunteerCategoriesActivity_ .IntentBuilder_(context);
    }

    public static VolunteerCategoriesActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new VolunteerCategoriesActivity_ .IntentBuilder_(fragment);
    }

    public static VolunteerCategoriesActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerCategoriesActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the ListView with id lv; a layout without it leaves mLvCategories null.
        mLvCategories = ((ListView) hasViews.internalFindViewById(R.id.lv));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        // Only views present in the layout get listeners.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        // The confirm button goes through onClickView, which acts only on tv_right_title.
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerCategoriesActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs after the list field is bound, since initView sets its item click listener.
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without the key, selectedCategories keeps its prior value. That value is null on
            // first creation, and initView later replaces it with an empty list.
            if (extras_.containsKey(SELECTED_CATEGORIES_EXTRA)) {
                selectedCategories = extras_.getParcelableArrayList(SELECTED_CATEGORIES_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when a new intent is set; a missing key keeps the current selection.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the superclass's showError to the main thread with zero delay, so background
        // callers can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VolunteerCategoriesActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VolunteerCategoriesActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerCategoriesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VolunteerCategoriesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerCategoriesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment, then framework fragment, then an Activity context. A
            // plain non-Activity context starts the screen without a request code, so no result is
            // delivered.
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

        public VolunteerCategoriesActivity_ .IntentBuilder_ selectedCategories(ArrayList<VolunteerCategory.ListBean> selectedCategories) {
            // Stores the list as a parcelable list extra. injectExtras_ reads it back as the
            // selection to mark once categories load.
            return super.extra(SELECTED_CATEGORIES_EXTRA, selectedCategories);
        }

    }

}
