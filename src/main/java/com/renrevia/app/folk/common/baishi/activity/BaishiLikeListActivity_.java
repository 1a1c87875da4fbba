/*
 * Subclass that supplies what BaishiLikeListActivity needs before its onInit runs. It creates
 * myPrefs, reads targetId and isReply from the intent extras, and binds the refresh frame, the
 * list and the click handlers whenever content is set. onCreate installs its own notifier,
 * prepares prefs and extras, and then lets the parent set its layout. The setContentView overrides
 * fire onViewChanged, so the views are bound before the parent's onInit uses them. IntentBuilder_
 * builds the launching intent with the same extra keys that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaishiLikeListActivity_
    extends BaishiLikeListActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * These keys match the ones injectExtras_ reads and IntentBuilder_ writes; changing one side
     * alone would leave targetId or isReply at their defaults.
     */
    public static final String ID_EXTRA = "id";
    public static final String IS_REPLY_EXTRA = "isReply";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for any class never stored with putBean.
     */
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. This notifier must be current while init_ registers the listener,
        // and the extras must be read before super.onCreate reaches onInit and fetch(true). The
        // previous notifier is put back afterwards, so the swap lasts only for onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers this activity with the notifier installed in onCreate, so that notifier's
        // notifyViewChanged calls reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after the layout is inflated is what makes mPtrFrame and recyclerView set
        // by the time the parent's onInit runs, provided the layout has those ids.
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

    public static BaishiLikeListActivity_ .IntentBuilder_ intent(Context context) {
        return new BaishiLikeListActivity_ .IntentBuilder_(context);
    }

    public static BaishiLikeListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BaishiLikeListActivity_ .IntentBuilder_(fragment);
    }

    public static BaishiLikeListActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaishiLikeListActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each view by id in the current layout; an id missing from the layout yields
        // null, which is why the click targets are null-checked below.
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        // A view holds a single click listener, so this assignment replaces the ivBack() listener
        // set just above, and back clicks go to onClickView.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiLikeListActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_right1!= null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiLikeListActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiLikeListActivity_.this.onClickView(view);
                }

            }
            );
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field changes only when its key is present, so a missing extra keeps the
            // current value, which is 0 or false on first creation.
            if (extras_.containsKey("id")) {
                targetId = extras_.getLong("id");
            }
            if (extras_.containsKey("isReply")) {
                isReply = extras_.getBoolean("isReply");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that targetId and isReply follow the new intent; no fetch is
        // started here.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the UI thread with no delay, so callers on other threads
        // can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaishiLikeListActivity_.super.showError(e);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiLikeListActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BaishiLikeListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaishiLikeListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiLikeListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches from the most specific source first: a support fragment, then a platform
         * fragment, then an Activity context. A plain Context can only call startActivity, so no
         * result comes back in that case.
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
            // The returned starter wraps the same context for follow-up calls after launch.
            return new PostActivityStarter(context);
        }

        /**
         * Writes the extra that becomes targetId.
         */
        public BaishiLikeListActivity_ .IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        /**
         * Writes the extra that becomes isReply and so selects the reply endpoint.
         */
        public BaishiLikeListActivity_ .IntentBuilder_ isReply(boolean isReply) {
            return super.extra("isReply", isReply);
        }

    }

}
