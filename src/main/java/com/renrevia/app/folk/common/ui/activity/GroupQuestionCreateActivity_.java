/*
 * Wraps GroupQuestionCreateActivity with startup wiring. onCreate loads the login preferences and
 * reads the groupId extra before the parent's onCreate runs. It then sets the layout, which fires
 * onViewChanged to attach the back-button listener and call onInit. A static intent builder sets
 * groupId and launches the screen from a Context or either kind of fragment, and showError is
 * moved onto the UI thread.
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

public final class GroupQuestionCreateActivity_ extends GroupQuestionCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; listeners registered while it is installed are told when the content
     * view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder keyed by class, so putting a second bean of the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * Key shared by the builder's groupId setter and injectExtras_, so both sides use the same
     * name.
     */
    public static final String GROUP_ID_EXTRA = "groupId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration inside init_ lands on it; the
        // previous notifier is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and groupId are already set when the parent's
        // onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what triggers onViewChanged, so onInit runs only after this call,
        // not during super.onCreate.
        setContentView(R.layout.activity_group_question_create);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View >T internalFindViewById(int id) {
        // Unchecked cast: an unknown id gives null, and asking for the wrong view type fails with
        // ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the view is in place, so lookups in
        // onViewChanged can find it.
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

    public static GroupQuestionCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupQuestionCreateActivity_ .IntentBuilder_(context);
    }

    public static GroupQuestionCreateActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new GroupQuestionCreateActivity_ .IntentBuilder_(supportFragment);
    }

    public static GroupQuestionCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new GroupQuestionCreateActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that class.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with this id, the listener is skipped, but onInit still runs.
        View view_btn_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_btn_back!= null) {
            view_btn_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }
            }
            );
        }
        onInit();
    }

    private void injectExtras_() {
        // getExtras returns null when the Intent carries no extras, and then groupId keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so groupId follows the new Intent; only present keys are copied, so an
        // Intent without groupId keeps the old value.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the UI thread with no delay, so callers on background
        // threads can report errors.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.renrevia.app.folk.common.ui.activity.GroupQuestionCreateActivity_.super.showError(e);
            }
        }, 0);
    }

    /**
     * Builds the launch Intent; setters chain, e.g. intent(ctx).groupId(42).start() opens a screen
     * whose groupId is 42.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupQuestionCreateActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupQuestionCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the context from the fragment's activity, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), GroupQuestionCreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupQuestionCreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses who starts the activity in this order: support fragment, then platform
            // fragment, then an Activity context, so the result returns to the builder's creator.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GroupQuestionCreateActivity_ .IntentBuilder_ groupId(long groupId) {
            // Stored as a long, matching the getLong read in injectExtras_.
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

    }

}
