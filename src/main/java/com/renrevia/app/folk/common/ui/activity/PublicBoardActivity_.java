/*
 * Sets up PublicBoardActivity at runtime: it creates the login preferences, reads the id extra,
 * binds the layout views and click handlers, and provides an intent builder for opening the
 * screen. onCreate swaps in its own OnViewChangedNotifier and runs init_ before the parent
 * onCreate, so id and myPrefs are set before the parent reads them; the previous notifier is
 * restored afterwards. Each setContentView override fires the notifier, which calls onViewChanged
 * to fill the parent's view fields before the parent's code after setContentView runs.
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
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicBoardActivity_
    extends PublicBoardActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Has this activity registered as listener in init_ and is fired by every setContentView
     * override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String ID_EXTRA = "id";
    /**
     * Storage for getBean and putBean, keyed by class; a key that was never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before; it is restored after
        // super.onCreate, so the swap lasts only while this activity is created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type must match the view, or a ClassCastException is
        // thrown where the result is assigned.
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

    public static PublicBoardActivity_.IntentBuilder_ intent(Context context) {
        return new PublicBoardActivity_.IntentBuilder_(context);
    }

    public static PublicBoardActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PublicBoardActivity_.IntentBuilder_(fragment);
    }

    public static PublicBoardActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PublicBoardActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; the click wiring below skips absent
        // views, but the parent's field for a missing view stays null.
        lv_feedAdd = ((CustomListView) hasViews.internalFindViewById(R.id.lv_feedAdd));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        et_title = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tv_titleNum = ((TextView) hasViews.internalFindViewById(R.id.tv_titleNum));
        tv_contentNum = ((TextView) hasViews.internalFindViewById(R.id.tv_contentNum));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_add = hasViews.internalFindViewById(R.id.iv_add);
        View view_btn_Submmit = hasViews.internalFindViewById(R.id.btn_Submmit);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        // Back goes to ivBack from the base class; add, submit and the right icon all go to
        // onViewClick, which tells them apart by view id.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicBoardActivity_.this.ivBack();
                }

            }
            );
        }
        if (view_iv_add!= null) {
            view_iv_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicBoardActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_btn_Submmit!= null) {
            view_btn_Submmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicBoardActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_iv_right1!= null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicBoardActivity_.this.onViewClick(view);
                }

            }
            );
        }
    }

    private void injectExtras_() {
        // With no extras, or no id key, id keeps its default of 0, so no detail request is made.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // Read as a Serializable and cast, so the caller must store a Long, as
                // IntentBuilder_.id does; any other type throws ClassCastException.
                id = ((Long) extras_.getSerializable(ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so id follows the new intent; the detail request made in onCreate is
        // not repeated.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with no delay, so it can be called from
        // background callbacks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublicBoardActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PublicBoardActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PublicBoardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PublicBoardActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PublicBoardActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the most specific caller available: a support fragment first, then a
         * framework fragment, then an Activity context. Any other context gets a plain
         * startActivity, and no result comes back.
         */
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id under the same key that injectExtras_ reads.
         */
        public PublicBoardActivity_.IntentBuilder_ id(Long id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
