/*
 * Extends BookshelfActivity with the AndroidAnnotations runtime wiring it needs: myPrefs is
 * created before the parent's onCreate, and the back button is bound whenever content is set.
 * onCreate installs this activity's notifier as current, registers on it, runs the parent and then
 * restores the earlier notifier; the parent's setContentView then triggers onViewChanged. The tab
 * and pager views are not bound here, since BookshelfActivity looks them up itself. Static intent
 * methods and the nested builder start the screen from a context or a fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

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

public final class BookshelfActivity_
    extends BookshelfActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whichever notifier is current, so the swap comes before it and the
        // restore comes after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Must exist before super.onCreate, whose getData reads the session id.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies only after the view tree is in place, so lookups
        // in onViewChanged see the new layout.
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

    public static BookshelfActivity_.IntentBuilder_ intent(Context context) {
        return new BookshelfActivity_.IntentBuilder_(context);
    }

    public static BookshelfActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BookshelfActivity_.IntentBuilder_(fragment);
    }

    public static BookshelfActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BookshelfActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Gives null for a class never stored; the cast is unchecked, so a mismatched value fails
        // where it is used.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the back button is bound; if the layout has no iv_back, nothing is attached.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            });
        }
    }

    @Override
    public void showError(final Throwable e) {
        // Runs the parent's showError on the UI thread with zero delay, so background callers can
        // report errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
 							 BookshelfActivity_.super.showError(e);
 						}
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Cast follows the caller's expected view type without any check here.
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BookshelfActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        /**
         * Set only by the matching fragment constructor; both stay null when the builder is made
         * from a Context.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BookshelfActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BookshelfActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Takes the fragment's activity as context, so the fragment must already be attached.
            super(fragment.getActivity(), BookshelfActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then Activity, then any
            // other Context via startActivity, which returns no result. Only the support-fragment
            // call leaves out lastOptions.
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
            // The returned starter wraps the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
