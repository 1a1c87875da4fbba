/*
 * Subclass that wires up RescueDetailsActivity: onCreate installs its own view notifier, creates
 * the login prefs and reads the "id" extra before the parent onCreate runs. Each setContentView
 * call fires that notifier, whose onViewChanged looks up every view field, attaches the back,
 * right-title and avatar click handlers, and then calls inItViews. IntentBuilder_ puts the id into
 * the intent and starts the screen from a context, a framework fragment or a support fragment.
 * getBean and putBean keep a per-instance map from class to object, and showError is moved onto
 * the UI thread.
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
import android.widget.ImageView;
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

public final class RescueDetailsActivity_
    extends RescueDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the listener registered in init_ attaches to it,
        // and restores the previous notifier once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and id are already set when the parent's
        // onCreate calls setContentView.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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
        // Notifies only after the layout is set, so view lookups in onViewChanged find the
        // inflated views.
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

    public static RescueDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new RescueDetailsActivity_ .IntentBuilder_(context);
    }

    public static RescueDetailsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new RescueDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static RescueDetailsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RescueDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_ .get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets whatever view has that id, or null if the layout lacks it.
        lv_rescue = ((CustomListView) hasViews.internalFindViewById(R.id.lv_rescue));
        empty = hasViews.internalFindViewById(R.id.empty);
        tv_clueTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_clueTitle));
        mTvInfo = ((TextView) hasViews.internalFindViewById(R.id.tv_info));
        mTvPhone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        mTvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mInfoLayout = hasViews.internalFindViewById(R.id.info_layout);
        mTvRightTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Each listener is attached only if its view exists in the layout.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RescueDetailsActivity_.this.ivBack();
                }

            }
            );
        }
        if (mTvRightTitle!= null) {
            mTvRightTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RescueDetailsActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mIvAvatar!= null) {
            mIvAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RescueDetailsActivity_.this.onViewClick(view);
                }

            }
            );
        }
        // Called last so lv_rescue is already bound when the adapter is set on it.
        inItViews();
    }

    private void injectExtras_() {
        // With no extras at all, id is left unchanged.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // If the key is absent, id keeps its current value, which is null on first
                // creation.
                id = ((Long) extras_.getSerializable(ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so that id follows the replacement intent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError with zero delay so it reaches the main thread whatever
        // thread reported the error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RescueDetailsActivity_.super.showError(e);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RescueDetailsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RescueDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), RescueDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RescueDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a framework fragment, then an activity context,
            // so the result goes back to whichever started it; a non-activity context starts the
            // screen with no result delivered.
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
         * Sets the "id" extra that injectExtras_ reads into id.
         */
        public RescueDetailsActivity_ .IntentBuilder_ id(Long id) {
            // Returns this builder so further options and start can be chained.
            return super.extra(ID_EXTRA, id);
        }

    }

}
