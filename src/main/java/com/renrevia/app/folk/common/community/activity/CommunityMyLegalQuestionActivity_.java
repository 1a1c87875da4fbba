/*
 * Subclasses CommunityMyLegalQuestionActivity to fill its title, moduleId and communitybean fields
 * from intent extras and bind the back button before afterViews runs. onCreate swaps in this
 * instance's notifier and runs init_ to create the preferences, register for view changes and
 * inject extras. After the parent onCreate it restores the old notifier and sets the shared
 * community layout, whose notify call reaches onViewChanged. IntentBuilder_ is the matching
 * launcher, storing the three extras under the keys read back here.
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

public final class CommunityMyLegalQuestionActivity_
    extends CommunityMyLegalQuestionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must match on both sides: the builder's setters write them and injectExtras_
     * reads them.
     */
    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    public final static String TITLE_EXTRA = "title";
    public final static String MODULE_ID_EXTRA = "moduleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so one object per class; getBean returns null for a class never registered
     * through putBean.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes the registration inside init_ attach to it; the old
        // notifier is restored right after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means afterViews sees injected extras, including
        // a moduleId that may still be its default of 1.
        setContentView(R.layout.activity_community_model);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong target type surfaces as ClassCastException in the caller,
        // and an unknown id returns null.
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
        // Notifying after inflation lets onViewChanged look up iv_back; each later setContentView
        // call reruns afterViews.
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

    public static CommunityMyLegalQuestionActivity_.IntentBuilder_ intent(Context context) {
        return new CommunityMyLegalQuestionActivity_.IntentBuilder_(context);
    }

    public static CommunityMyLegalQuestionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CommunityMyLegalQuestionActivity_.IntentBuilder_(fragment);
    }

    public static CommunityMyLegalQuestionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CommunityMyLegalQuestionActivity_.IntentBuilder_(fragment);
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The back handler is attached only if iv_back exists in the layout; afterViews runs
        // either way.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityMyLegalQuestionActivity_.this.ivBack();
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        // Fields change only for keys that are present, so an absent moduleId keeps 1 and a null
        // bundle changes nothing.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                communitybean = ((VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA));
            }
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = extras_.getLong(MODULE_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates only the fields whose keys it carries.
        injectExtras_();
    }

    @Override
    public void showError(Throwable throwable) {
        // The parent's showError is posted to the UI thread with no delay, which lets background
        // code report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommunityMyLegalQuestionActivity_.super.showError(throwable);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityMyLegalQuestionActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityMyLegalQuestionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommunityMyLegalQuestionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityMyLegalQuestionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context; a
            // non-Activity context starts the screen without a request code, so no result is
            // delivered.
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
         * Setters chain, e.g. intent(ctx).communitybean(b).title(t) stores a Serializable under
         * "communitybean" and a String under "title".
         */
        public CommunityMyLegalQuestionActivity_.IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
        }

        public CommunityMyLegalQuestionActivity_.IntentBuilder_ moduleId(long moduleId) {
            return super.extra(MODULE_ID_EXTRA, moduleId);
        }

        public CommunityMyLegalQuestionActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
