/*
 * Subclass of BaishiCommunityActivity that supplies what the parent needs before its onInit runs:
 * it builds myPrefs, reads the communitybean and category extras, binds the view fields and wires
 * click handlers. onCreate does the early setup, and the parent's setContentView call then reaches
 * onViewChanged through the notifier, which binds the views. IntentBuilder_ starts this screen and
 * writes the extras under the keys injectExtras_ reads.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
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

public final class BaishiCommunityActivity_
    extends BaishiCommunityActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    public final static String CATEGORY_EXTRA = "category";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ attach to it; the
        // previous notifier is restored afterwards, so other instances keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This runs before super.onCreate so that prefs and extras already exist when the parent's
        // onCreate calls onInit and fetch.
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
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant sends a notification that ends in onViewChanged, which
        // rebinds the fields to the new content.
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

    public static BaishiCommunityActivity_ .IntentBuilder_ intent(Context context) {
        return new BaishiCommunityActivity_ .IntentBuilder_(context);
    }

    public static BaishiCommunityActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BaishiCommunityActivity_ .IntentBuilder_(fragment);
    }

    public static BaishiCommunityActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaishiCommunityActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> beanClass) {
        // Beans are kept one per class in the map; a class that was never put returns null.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks the id, and the parent dereferences
        // several of these fields, so the layout must contain them.
        this.mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        this.recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        this.submitView = hasViews.internalFindViewById(R.id.submitView);
        this.tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
        this.refreshLayout = hasViews.internalFindViewById(R.id.refreshLayout);
        this.mEtSearch = hasViews.internalFindViewById(R.id.et_search);
        this.mIvClearSearch = hasViews.internalFindViewById(R.id.iv_clear_search);
        this.ll_search = hasViews.internalFindViewById(R.id.ll_search);
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // A missing back view only skips the wiring instead of failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCommunityActivity_ .this.ivBack();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_right_title);
            if (view!= null) {
                // Both the right title and the clear icon call onClickView, which picks the action
                // by the view id.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCommunityActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_clear_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCommunityActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
    }

    /**
     * Only keys present in the extras overwrite fields, so with no extras communitybean stays null
     * and category stays 0.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                communitybean = ((VillageEntryData.ModuleInfo)(extras_.getSerializable(COMMUNITYBEAN_EXTRA)));
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getLong(CATEGORY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads the extras; a key missing from it leaves the earlier value in
        // place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the parent's showError on the UI thread with an empty task id and no delay, so it
        // can be called from background callbacks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaishiCommunityActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiCommunityActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaishiCommunityActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaishiCommunityActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiCommunityActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes precedence, then the framework fragment, then an activity
            // context; a non-activity context starts the screen without a result, so requestCode
            // has no effect there.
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

        public BaishiCommunityActivity_ .IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            // The key matches COMMUNITYBEAN_EXTRA in injectExtras_; a null bean later fails in the
            // parent's fetch.
            return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
        }

        public BaishiCommunityActivity_ .IntentBuilder_ category(long category) {
            // When this is not called, the started screen reads category as 0.
            return super.extra(CATEGORY_EXTRA, category);
        }

    }

}
