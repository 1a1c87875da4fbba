/*
 * Extends PersonalDetailsActivity to fill in the prefs field, bind the title view and two click
 * handlers, run showError on the UI thread, and provide a builder for starting the screen. During
 * onCreate it makes its own notifier the current one, so that init_ registers this activity with
 * it, and then puts the previous notifier back. Each setContentView overload fires that notifier,
 * which calls onViewChanged to look up views after they are inflated. The base onCreate is
 * expected to call setContentView, so fields and listeners are ready once super.onCreate returns.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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

public final class PersonalDetailsActivity_
  extends PersonalDetailsActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; notifyViewChanged reaches only the listeners that registered while
     * it was the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class, so a second put for the same class replaces the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier it displaced, which is restored once onCreate
        // finishes, so later registrations elsewhere do not land on this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs is set and the listener is registered before
        // the base class inflates its layout.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers with whichever notifier is current, which at this point is
        // onViewChangedNotifier_ because of the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the base call has attached the view, so the lookups in onViewChanged
        // can find it.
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

    public static PersonalDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new PersonalDetailsActivity_ .IntentBuilder_(context);
    }

    public static PersonalDetailsActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PersonalDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static PersonalDetailsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PersonalDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mTvTitle becomes null if the layout has no tv_title.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View mystory_ll_tousu = hasViews.internalFindViewById(R.id.ll_tousu);
        {
            // Missing views are skipped, so a layout without iv_back or ll_tousu simply gets no
            // handler for it.
            if (view_iv_back!= null) {
                view_iv_back.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalDetailsActivity_.this.ivBack();
                    }

                }
                );
            }
            if (mystory_ll_tousu!= null) {
                mystory_ll_tousu.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Passes the tapped view on so onClickView can tell views apart by id.
                        PersonalDetailsActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the call to the UI thread executor with an empty id and zero delay, so showError
        // can be called from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalDetailsActivity_.super.showError(t);
            }
        }, 0L);
    }

    public static class IntentBuilder_
      extends ActivityIntentBuilder<PersonalDetailsActivity_ .IntentBuilder_>
    {

        /**
         * The Context constructor leaves both fragment fields null, and each fragment constructor
         * sets only its own one.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonalDetailsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the context, so a fragment that is not attached
            // passes null here.
            super(fragment.getActivity(), PersonalDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PersonalDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the framework fragment, then an
            // Activity; a plain Context starts without a result, so requestCode is dropped. The
            // support fragment path does not pass lastOptions.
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
            // The returned starter is bound to the context, not to the fragment.
            return new PostActivityStarter(context);
        }

    }

}
