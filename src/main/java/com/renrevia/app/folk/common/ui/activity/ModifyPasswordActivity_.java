/*
 * Extends the password screen to create its preferences, bind its views and click handlers, and
 * build intents that open it. onCreate installs this instance's notifier, and init_ creates the
 * preferences and registers this activity as a view listener. super.onCreate then calls
 * setContentView, whose override fires the notifier and so runs onViewChanged to fill the fields.
 * After that the previous notifier is restored. IntentBuilder_ picks how to launch the screen
 * depending on whether it was built from a support fragment, a platform fragment or a context.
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

public final class ModifyPasswordActivity_
    extends ModifyPasswordActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so swapping first makes
        // this instance's notifier the one that receives the listener; restoring it afterwards
        // leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent onCreate calls setContentView, which triggers onViewChanged here, so the
        // fields are set before the parent touches tvSubmit.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is created before the parent onCreate runs, so changPsw can read the session id
        // and store the password.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three overloads notifies only after the layout is set, so lookups in
        // onViewChanged find the new views.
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

    public static ModifyPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ModifyPasswordActivity_.IntentBuilder_(context);
    }

    public static ModifyPasswordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ModifyPasswordActivity_.IntentBuilder_(fragment);
    }

    public static ModifyPasswordActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ModifyPasswordActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Holds one bean per class: putBean replaces any earlier entry for the same class, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks that id; a null tvSubmit would make the parent
        // onCreate fail at setText.
        et_oldPsw = ((EditText) hasViews.internalFindViewById(R.id.et_oldPsw));
        et_newPsw = ((EditText) hasViews.internalFindViewById(R.id.et_newPsw));
        et_newPsw2 = ((EditText) hasViews.internalFindViewById(R.id.et_newPsw2));
        tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        {
            // The back handler is attached only when the layout contains that view.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ModifyPasswordActivity_.this.ivBack();
                    }

                }
                );
            }
        }
        {
            if (tvSubmit!= null) {
                tvSubmit.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The tapped view is passed on so its id matches R.id.tv_submit in
                        // onViewClick.
                        ModifyPasswordActivity_.this.onViewClick(view);
                    }

                }
                );
            }
        }
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent handling to the UI thread with an empty id and no delay, so showError
        // can be called from a network callback thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ModifyPasswordActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ModifyPasswordActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ModifyPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ModifyPasswordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ModifyPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch passes no lastOptions, unlike the other three.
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

    }

}
