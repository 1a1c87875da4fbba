/*
 * Subclass launched by the intent builders here in place of MessageNotifyActivity. It loads the
 * login preferences and, once a content view is set, binds the four settings check boxes and the
 * back button. onCreate installs this instance's OnViewChangedNotifier around super.onCreate, so
 * the setContentView call in MessageNotifyActivity.onCreate reaches onViewChanged before
 * ininSetting runs. The previous notifier is restored afterwards. IntentBuilder_ starts the screen
 * from a context or a fragment, and showError is moved onto the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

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

public final class MessageNotifyActivity_
    extends MessageNotifyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; a class that was never put returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replacing the notifier makes the registration in init_ attach to this instance; the
        // previous one is restored after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs is ready before the parent class's onCreate
        // body uses the activity.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched type fails with ClassCastException only where the caller
        // uses the view.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so the check boxes are bound whichever overload
        // the parent calls.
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

    /**
     * Static entry points; the Fragment overloads let a result return to that fragment.
     */
    public static MessageNotifyActivity_ .IntentBuilder_ intent(Context context) {
        return new MessageNotifyActivity_ .IntentBuilder_(context);
    }

    public static MessageNotifyActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MessageNotifyActivity_ .IntentBuilder_(fragment);
    }

    public static MessageNotifyActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MessageNotifyActivity_ .IntentBuilder_(supportFragment);
    }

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
        // An id missing from the layout leaves the matching check box null.
        cb_voice = ((CheckBox) hasViews.internalFindViewById(R.id.cb_voice));
        cb_vibrate = ((CheckBox) hasViews.internalFindViewById(R.id.cb_vibrate));
        cb_content = ((CheckBox) hasViews.internalFindViewById(R.id.cb_content));
        cb_Harass = ((CheckBox) hasViews.internalFindViewById(R.id.cb_Harass));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back listener is attached only if the layout contains iv_back.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MessageNotifyActivity_ .this.ivBack();
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base showError to the main thread with zero delay, so it can be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessageNotifyActivity_ .super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessageNotifyActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessageNotifyActivity_ .class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            // Uses the fragment's activity as the context and keeps the fragment so that it
            // receives any result.
            super(fragmentSupport.getActivity(), MessageNotifyActivity_ .class);
            fragmentSupport_ = fragmentSupport;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessageNotifyActivity_ .class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a framework fragment, then an Activity context.
            // A plain context only starts the screen, and requestCode is not used.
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

    }

}
