/*
 * Extends MyAddressActivity1 to supply its preferences, intent flags and views for the address
 * form. As the activity is created it builds the login preferences, registers itself as the view
 * listener and reads the isRegisterAddress and isNeedMesh flags, then inflates
 * activity_my_address_1. The resulting onViewChanged call binds the street, community, mesh,
 * address and submit rows, the dividers, text views, address input and confirm button, attaches
 * click handlers and finally calls initViews. Clicks on the region, community, street and mesh
 * rows and on the confirm button all go to onViewClick with the clicked view. IntentBuilder_
 * writes the two flags under the keys injectExtras_ reads, and showError is moved onto the UI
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
import android.widget.EditText;
import android.widget.LinearLayout;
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

public final class MyAddressActivity1_ extends MyAddressActivity1 implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each key is shared by the builder's setter and injectExtras_; both flags are stored and read
     * as booleans.
     */
    public static final String IS_REGISTER_ADDRESS_EXTRA = "isRegisterAddress";
    public static final String IS_NEED_MESH_EXTRA = "isNeedMesh";
    /**
     * Holds the listeners registered in init_; each setContentView override notifies it with this
     * activity as the view source.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * One bean per class key; getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so init_ registers onViewChanged with it;
        // the previous notifier is restored after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Done ahead of super.onCreate so myPrefs, isRegisterAddress and isNeedMesh are already
        // set while the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call leads to onViewChanged, so every view field below and initViews are set up
        // only once the layout is inflated here.
        setContentView(R.layout.activity_my_address_1);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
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

    public static MyAddressActivity1_.IntentBuilder_ intent(Context context) {
        return new MyAddressActivity1_.IntentBuilder_(context);
    }

    public static MyAddressActivity1_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MyAddressActivity1_.IntentBuilder_(fragment);
    }

    public static MyAddressActivity1_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyAddressActivity1_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever putBean stored for this class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks that id; the null checks further down guard
        // only the click bindings, not these field assignments.
        mLlStreet = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_street));
        mLlCommunity = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_community));
        mLlMesh = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_mesh));
        mLlAddress = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_address));
        // Dividers and the submit row are taken as plain View, so no cast is needed whatever their
        // widget type.
        mDivider1 = hasViews.internalFindViewById(R.id.divider_1);
        mDivider2 = hasViews.internalFindViewById(R.id.divider_2);
        mDivider3 = hasViews.internalFindViewById(R.id.divider_3);
        mDivider4 = hasViews.internalFindViewById(R.id.divider_4);
        mLlSubmit = hasViews.internalFindViewById(R.id.ll_submit);
        mTvRegion = ((TextView) hasViews.internalFindViewById(R.id.tv_region));
        mTvCommunity = ((TextView) hasViews.internalFindViewById(R.id.tv_community));
        mTvStreet = ((TextView) hasViews.internalFindViewById(R.id.tv_street));
        mTvMesh = ((TextView) hasViews.internalFindViewById(R.id.tv_mesh));
        mTvMeshFlag = ((TextView) hasViews.internalFindViewById(R.id.tv_mesh_flag));
        mEtAddress = ((EditText) hasViews.internalFindViewById(R.id.et_address));
        mTvConfirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        View view_ = hasViews.internalFindViewById(R.id.iv_back);
        // ll_region is kept only as a local because it is needed just for the click handler.
        View regionView_ = hasViews.internalFindViewById(R.id.ll_region);
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyAddressActivity1_.this.ivBack();
                }

            }
            );
            view_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyAddressActivity1_.this.onViewClick(view);
                }

            }
            );
        }
        // Passing the clicked view lets one onViewClick method serve every row and the confirm
        // button.
        if (regionView_!= null) {
            regionView_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyAddressActivity1_.this.onViewClick(view);
                }

            }
            );
        }
        // The same field set above doubles as the click target, so a layout without ll_community
        // leaves both the field and its handler unset.
        if (mLlCommunity!= null) {
            mLlCommunity.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyAddressActivity1_.this.onViewClick(view);
                }

            }
            );
        }
        if (mLlStreet!= null) {
            mLlStreet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyAddressActivity1_.this.onViewClick(view);
                }

            }
            );
        }
        if (mLlMesh!= null) {
            mLlMesh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyAddressActivity1_.this.onViewClick(view);
                }

            }
            );
        }
        if (mTvConfirm!= null) {
            mTvConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyAddressActivity1_.this.onViewClick(view);
                }

            }
            );
        }
        // Runs after all fields and listeners are bound, so initViews can use any of them.
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // getBoolean is reached only when the key exists; for an intent carrying just
            // isNeedMesh=true, isNeedMesh becomes true and isRegisterAddress keeps its prior
            // value, false unless the parent class sets it otherwise.
            if (extras_.containsKey(IS_REGISTER_ADDRESS_EXTRA)) {
                isRegisterAddress = (extras_.getBoolean(IS_REGISTER_ADDRESS_EXTRA));
            }
            if (extras_.containsKey(IS_NEED_MESH_EXTRA)) {
                isNeedMesh = (extras_.getBoolean(IS_NEED_MESH_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Refreshes both flags from the replacement intent; keys absent from it leave the old flag
        // values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the parent's showError to the UI thread with zero delay, so it may be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MyAddressActivity1_ .super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyAddressActivity1_.IntentBuilder_> {

        /**
         * Only the constructor that received a fragment fills one of these; otherwise both stay
         * null and the context is used.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyAddressActivity1_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, as its host activity from getActivity() becomes the
            // starting context.
            super(fragment.getActivity(), MyAddressActivity1_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyAddressActivity1_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment that asked routes the result back to that fragment;
            // the support fragment call carries no launch options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Fallback for a non-Activity context: the screen starts but no result can
                        // come back, so requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MyAddressActivity1_.IntentBuilder_ isRegisterAddress(boolean isRegisterAddress) {
            // Returns the same builder for chaining, e.g.
            // intent(ctx).isRegisterAddress(true).isNeedMesh(false) before starting.
            return super.extra(IS_REGISTER_ADDRESS_EXTRA, isRegisterAddress);
        }

        public MyAddressActivity1_.IntentBuilder_ isNeedMesh(boolean isNeedMesh) {
            return super.extra(IS_NEED_MESH_EXTRA, isNeedMesh);
        }

    }

}
