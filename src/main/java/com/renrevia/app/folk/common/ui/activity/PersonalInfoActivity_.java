/*
 * Extends PersonalInfoActivity to bind its views and click handlers, supply the login preferences
 * object, post showError to the UI thread and build intents that start this screen. During
 * onCreate this instance's notifier is made current, init_ registers the activity as a view-change
 * listener with it, and then the superclass onCreate runs. Each setContentView override fires the
 * notifier, which calls onViewChanged to look the views up. The previous notifier is restored
 * afterwards, but this activity stays registered on its own notifier, so later setContentView
 * calls rebind as well.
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

public final class PersonalInfoActivity_
    extends PersonalInfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; every setContentView override notifies it so
     * onViewChanged re-reads the views from the new content.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean registry behind getBean and putBean, keyed by class, so each class maps to
     * at most one bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current before init_ because registerOnViewChangedListener adds the listener to
        // whichever notifier is current at the time of the call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The superclass onCreate runs while this notifier is still current, so a layout it sets
        // through setContentView triggers onViewChanged before it returns.
        super.onCreate(savedInstanceState);
        // Restores the prior notifier so that listeners registered afterwards by other objects do
        // not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a caller expecting the wrong view type gets a ClassCastException
        // where the result is assigned, and an absent id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the preferences are already available when the
        // superclass code runs.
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

    public static PersonalInfoActivity_.IntentBuilder_ intent(Context context) {
        return new PersonalInfoActivity_.IntentBuilder_(context);
    }

    public static PersonalInfoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PersonalInfoActivity_.IntentBuilder_(fragment);
    }

    public static PersonalInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PersonalInfoActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class never passed to putBean; the unchecked cast relies on putBean
     * having stored an instance of that class.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    /**
     * A second call for the same class replaces the earlier bean.
     */
    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the current layout lacks that id, so these fields can be
        // null after binding.
        et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        iv_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        iv_gender = ((ImageView) hasViews.internalFindViewById(R.id.iv_gender));
        iv_ChangeName = ((ImageView) hasViews.internalFindViewById(R.id.iv_ChangeName));
        // These views are kept only long enough to attach listeners; the back button calls ivBack,
        // and the other five forward the clicked view to onViewClick, which can tell them apart by
        // id.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_Medai = hasViews.internalFindViewById(R.id.ll_Medai);
        View view_ll_name = hasViews.internalFindViewById(R.id.ll_name);
        View view_tv_changeIcon = hasViews.internalFindViewById(R.id.tv_changeIcon);
        View view_ll_changeGender = hasViews.internalFindViewById(R.id.ll_changeGender);
        View view_ll_bingPhone = hasViews.internalFindViewById(R.id.ll_bingPhone);
        // Listeners are attached only to views present in the layout, so an absent id is skipped
        // rather than throwing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_.this.ivBack();
                }

            }
            );
        }
        if (view_ll_Medai!= null) {
            view_ll_Medai.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_name!= null) {
            view_ll_name.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_tv_changeIcon!= null) {
            view_tv_changeIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_changeGender!= null) {
            view_ll_changeGender.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_bingPhone!= null) {
            view_ll_bingPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_.this.onViewClick(view);
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the call with an empty task id and zero delay, so showError may be called from any
        // thread while the superclass version runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches PersonalInfoActivity's implementation; calling
                // showError unqualified here would post itself again endlessly.
                PersonalInfoActivity_.super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Builds the intent for this screen from a Context or either Fragment kind; the fragment
     * constructors take the fragment's host activity as the context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonalInfoActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonalInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PersonalInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PersonalInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity context,
            // then any other Context; the support fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }  else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }  else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }  else {
                        // A non-Activity context cannot receive results, so this path starts the
                        // activity plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the context so callers can chain further calls after the start.
            return new PostActivityStarter(context);
        }

    }

}
