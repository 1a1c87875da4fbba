/*
 * Wraps SelectPhotoActivity with AndroidAnnotations plumbing that runs around the parent's
 * lifecycle. Before the parent's onCreate, it creates the login preferences, registers itself for
 * view callbacks and copies the needNum and resultNum extras into fields. Whenever one of the
 * setContentView overloads runs, onViewChanged looks up the photo grid and wires the back and
 * confirm clicks, so binding depends on the parent setting a content view. The nested
 * IntentBuilder_ builds the launch intent with the same extra keys and starts the screen from a
 * context, a framework fragment or a support fragment.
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
import android.widget.GridView;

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

public final class SelectPhotoActivity_
    extends SelectPhotoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; listeners registered while it is the current notifier are
     * the ones told when a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance registry backing getBean and putBean, keyed by class; one bean per class, a
     * later put replaces an earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Intent extra keys shared by injectExtras_ and the builder's needNum and resultNum setters,
     * so both sides must use the same strings.
     */
    public final static String RESULT_NUM_EXTRA = "resultNum";
    public final static String NEED_NUM_EXTRA = "needNum";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current for the duration of setup so that the
        // registration in init_ lands on it, then puts the previous one back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs, needNum and resultNum are already set when
        // the parent's onCreate code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

    public static SelectPhotoActivity_ .IntentBuilder_ intent(Context context) {
        return new SelectPhotoActivity_ .IntentBuilder_(context);
    }

    public static SelectPhotoActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SelectPhotoActivity_ .IntentBuilder_(fragment);
    }

    public static SelectPhotoActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SelectPhotoActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored value; returns null when nothing was put for that class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called through the notifier after each setContentView; gv_Sphoto becomes null if the
        // layout has no view with that id.
        gv_Sphoto = ((GridView) hasViews.internalFindViewById(R.id.gv_Sphoto));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        // Each click target is optional: a layout without it simply gets no listener instead of
        // failing.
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
                    onOk();
                }

            }
            );
        }
    }

    private void injectExtras_() {
        // Only keys that are present overwrite the fields, so a missing extra leaves the field at
        // whatever value it already held.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NEED_NUM_EXTRA)) {
                needNum = extras_.getInt(NEED_NUM_EXTRA);
            }
            if (extras_.containsKey(RESULT_NUM_EXTRA)) {
                resultNum = extras_.getInt(RESULT_NUM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so that a replacement intent also updates needNum and resultNum.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the parent's showError to the UI thread with no delay, so callers on background
        // threads can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectPhotoActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Fluent builder whose extra setters return the builder itself, for chained calls ending in a
     * start method.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectPhotoActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectPhotoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context; the fragment is kept so the result
            // goes back to that fragment.
            super(fragment.getActivity(), SelectPhotoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelectPhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in a fixed order: support fragment, then framework fragment, then
            // an Activity context; the support fragment call passes no options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the screen
                        // is only started and the request code is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under NEED_NUM_EXTRA, which injectExtras_ reads back into needNum on
         * the started screen.
         */
        public SelectPhotoActivity_ .IntentBuilder_ needNum(int needNum) {
            return super.extra(NEED_NUM_EXTRA, needNum);
        }

        public SelectPhotoActivity_ .IntentBuilder_ resultNum(int resultNum) {
            return super.extra(RESULT_NUM_EXTRA, resultNum);
        }

    }

}
