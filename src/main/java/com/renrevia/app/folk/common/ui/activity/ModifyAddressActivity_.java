/*
 * Subclass of ModifyAddressActivity that wires it up through the AndroidAnnotations API. onCreate
 * installs this activity's OnViewChangedNotifier, creates the login prefs and registers itself
 * before the base onCreate runs. Each setContentView variant then fires the notifier, so
 * onViewChanged binds the list views and edit text and attaches the back and submit click
 * handlers. The static intent methods build an IntentBuilder_ that starts the screen from a
 * Context or either kind of Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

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

public final class ModifyAddressActivity_
    extends ModifyAddressActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one instance per class; putBean with a class already present replaces the earlier
     * instance.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    public static ModifyAddressActivity_.IntentBuilder_ intent(Context context) {
        return new ModifyAddressActivity_.IntentBuilder_(context);
    }

    public static ModifyAddressActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ModifyAddressActivity_.IntentBuilder_(fragment);
    }

    public static ModifyAddressActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ModifyAddressActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Unchecked cast of the map entry; yields null when nothing was stored for the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the duration of onCreate and the previous one
        // restored afterwards, so registrations made later are not attached to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate: the base onCreate calls setContentView, initListview and
        // getAddressData, which need myPrefs and the bound views.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired after the layout is attached so that internalFindViewById can find the views.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        lv_address = ((ListView) hasViews.internalFindViewById(R.id.lv_address));
        lv_subAddress = ((ListView) hasViews.internalFindViewById(R.id.lv_subAddress));
        et_detailaddress = ((EditText) hasViews.internalFindViewById(R.id.et_detailaddress));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_Submmit = hasViews.internalFindViewById(R.id.btn_Submmit);
        // Views missing from the layout are skipped rather than failing, leaving that control
        // without a handler.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ModifyAddressActivity_.this.ivBack();
                }
            }
            );
        }
        if (view_btn_Submmit!= null) {
            view_btn_Submmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the clicked view on, so the base onViewClick can check its id against
                    // the submit button.
                    ModifyAddressActivity_.this.onViewClick(view);
                }
            }
            );
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void showError(final Throwable e) {
        // Runs the base showError on the UI thread with no delay and an empty task id, so callers
        // may report errors from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyAddressActivity_.super.showError(e);
            }
        }, 0L);
    }

    /**
     * Starts the screen, choosing whichever of a support fragment, a platform fragment or the
     * context was given.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ModifyAddressActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, ModifyAddressActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ModifyAddressActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ModifyAddressActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in order support fragment, platform fragment, then context, so the result
            // goes to the fragment's onActivityResult when one was supplied.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so it falls back to a plain
                    // start and the request code is unused.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
