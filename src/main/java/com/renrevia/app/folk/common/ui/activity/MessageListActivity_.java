/*
 * Subclass that the intent builders here launch in place of MessageListActivity. It loads the
 * login preferences and reads the title extra, then binds FB_pt and the back and clear click
 * handlers when a content view is set. onCreate installs this instance's OnViewChangedNotifier
 * around super.onCreate, so the setContentView call inside MessageListActivity.onCreate reaches
 * onViewChanged here; the previous notifier is restored afterwards. IntentBuilder_ builds the
 * launch intent, with title() storing the extra under TITLE_EXTRA. showError is moved onto the UI
 * thread.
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
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageListActivity_
    extends MessageListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The same key is used by IntentBuilder_.title to write the extra and by injectExtras_ to read
     * it.
     */
    public final static String TITLE_EXTRA = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier means registerOnViewChangedListener in init_ attaches to this
        // instance. Restoring the previous notifier afterwards leaves any outer notifier as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and title are set by the time
        // MessageListActivity.onCreate calls onViewInit.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type only fails, with ClassCastException, where the
        // caller uses the result.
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
        // Each setContentView overload notifies, so views are rebound whichever overload is
        // called.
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
     * Entry point for launching from a Context; the Fragment overloads below let the result return
     * to that fragment.
     */
    public static MessageListActivity_ .IntentBuilder_ intent(Context context) {
        return new MessageListActivity_ .IntentBuilder_(context);
    }

    public static MessageListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MessageListActivity_ .IntentBuilder_(fragment);
    }

    public static MessageListActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MessageListActivity_ .IntentBuilder_(supportFragment);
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
        // A missing FB_pt id would leave the field null and make onViewInit fail.
        FB_pt = ((PullToRefreshScrollView) hasViews.internalFindViewById(R.id.FB_pt));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        // Listeners are attached only to views that exist in the current layout.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MessageListActivity_ .this.ivBack();
                }

            }
            );
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Passes the clicked view so that onViewClick can check its id.
                    MessageListActivity_ .this.onViewClick(view);
                }

            }
            );
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no title key, title keeps its previous value.
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras for the new intent. setTitleText is only called from onViewInit, so
        // the visible title is not updated here.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base showError to the main thread with zero delay, so callers on any thread
        // can report errors.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessageListActivity_ .super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessageListActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessageListActivity_ .class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            // Uses the fragment's activity as the context and keeps the fragment so that it
            // receives the result.
            super(fragmentSupport.getActivity(), MessageListActivity_ .class);
            fragmentSupport_ = fragmentSupport;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessageListActivity_ .class);
            fragment_ = fragment;
        }

        public MessageListActivity_ .IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a framework fragment, then an Activity context.
            // A plain context only starts the activity and cannot return a result.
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
