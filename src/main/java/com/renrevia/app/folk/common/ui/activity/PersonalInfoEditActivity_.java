/*
 * Subclass that does the wiring declared by the annotations on PersonalInfoEditActivity. onCreate
 * installs this activity's notifier, creates the preferences and registers itself as a listener.
 * setContentView then triggers onViewChanged, which binds et_name, attaches the back and confirm
 * click listeners and finally calls onInit. IntentBuilder_ launches the activity from a Context, a
 * framework Fragment or a support Fragment, and getBean/putBean keep a per-instance map keyed by
 * class.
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

public final class PersonalInfoEditActivity_
    extends PersonalInfoEditActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Listeners registered during onCreate land here and fire on every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so a second putBean for the same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration in init_ target it; the
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs is set before the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last; this call runs onViewChanged and so onInit, through the listener already held
        // by onViewChangedNotifier_.
        setContentView(R.layout.activity_personal_name_edit);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller expecting the wrong view type gets a
        // ClassCastException where it assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after super, so the views exist when onViewChanged looks them up;
     * calling one again reruns onViewChanged and onInit.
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

    public static PersonalInfoEditActivity_.IntentBuilder_ intent(Context context) {
        return new PersonalInfoEditActivity_.IntentBuilder_(context);
    }

    public static PersonalInfoEditActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PersonalInfoEditActivity_.IntentBuilder_(fragment);
    }

    public static PersonalInfoEditActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PersonalInfoEditActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        Class<?> _beanClass = beanClass;
        return ((T) beans_.get(_beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        Class<?> _beanClass = beanClass;
        beans_.put(_beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // et_name is bound before onInit runs at the end of this method, because onInit writes
        // text into it.
        et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        // A layout without one of these views gets no listener for it instead of failing.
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
                    // Passes the clicked view on, so the id check in onViewClick matches.
                    onViewClick(view);
                }

            }
            );
        }
        onInit();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts with an empty id and zero delay so the base showError always runs on the UI
        // thread, whichever thread reports the error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalInfoEditActivity_.super.showError(t);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonalInfoEditActivity_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these fields, which decides who receives
         * onActivityResult.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PersonalInfoEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), PersonalInfoEditActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PersonalInfoEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then framework fragment, then an Activity
            // context; the support-fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity)(context)), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
