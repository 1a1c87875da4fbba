/*
 * A concrete AddressBookActivity subclass built on AndroidAnnotations, which injects the
 * preferences, wires the back button and provides intent builders for starting this screen.
 * onCreate installs this activity's view-change notifier so that listeners registered during
 * setup, including this activity, attach to it. Each setContentView override then fires the
 * notifier, and onViewChanged binds the back button. IntentBuilder_ builds the Intent and starts
 * it from a context, a platform fragment or a support fragment. A class-keyed map holds beans, and
 * showError is forwarded to the UI thread.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

public final class AddressBookActivity_
    extends AddressBookActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap both init_ and super.onCreate, because init_ registers this
        // activity on the current notifier and super.onCreate calls setContentView, which fires
        // it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that myPrefs exists when onInit calls getRegions,
        // which reads the session id.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Lets the notifier look up views through this activity.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing only after the layout is set is what lets onViewChanged find iv_back.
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
     * Each intent overload fixes what the activity is started from; startForResult uses that
     * choice.
     */
    public static AddressBookActivity_ .IntentBuilder_ intent(Context context) {
        return new AddressBookActivity_ .IntentBuilder_(context);
    }

    public static AddressBookActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AddressBookActivity_ .IntentBuilder_(fragment);
    }

    public static AddressBookActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new AddressBookActivity_ .IntentBuilder_(fragmentSupport);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was stored; the cast is unchecked, so the stored
        // object must really be a T.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // A layout without iv_back is left unbound.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressBookActivity_ .this.ivBack();
                }

            }
            );
        }
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the base showError on the UI thread with no delay, so errors can be reported from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressBookActivity_ .super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddressBookActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddressBookActivity_ .class);
        }

        /**
         * Keeping the fragment lets startForResult deliver the result to that fragment rather than
         * to its activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddressBookActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddressBookActivity_ .class);
            fragmentSupport_ = fragment;
        }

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
            // Returned so the caller can chain further calls on the starting context.
            return new PostActivityStarter(context);
        }

    }

}
