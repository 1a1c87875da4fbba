/*
 * Subclasses CommunityModelActivity to fill its fields from intent extras, load its layout and
 * wire the back button before control reaches afterViews. onCreate installs this instance's
 * OnViewChangedNotifier and runs init_ (preferences, listener registration, extras). It then calls
 * the parent onCreate, restores the earlier notifier and sets the content view. Each
 * setContentView overload fires the notifier, which calls onViewChanged. The nested IntentBuilder_
 * is the launching side: it writes the four extras under the same keys that injectExtras_ reads
 * back.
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

public final class CommunityModelActivity_
    extends CommunityModelActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing one side alone leaves the field at its default without any error.
     */
    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    public final static String MATCH_TOURIST_CODE_EXTRA = "matchTouristCode";
    public final static String TITLE_EXTRA = "title";
    public final static String MODULE_ID_EXTRA = "moduleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance class-to-object map: putBean replaces any earlier entry for the same class, and
     * getBean returns null for a class never put.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener(this)
        // lands on this activity's notifier; the previous one is put back once the parent onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs last, so by the time it triggers onViewChanged and afterViews the extras are
        // injected and the parent onCreate has finished.
        setContentView(R.layout.activity_community_model);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, and an id not in the layout yields null.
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
        // The notify comes after the parent has inflated the views so onViewChanged can find
        // iv_back; calling any setContentView again reruns onViewChanged and therefore afterViews.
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

    public static CommunityModelActivity_.IntentBuilder_ intent(Context context) {
        return new CommunityModelActivity_.IntentBuilder_(context);
    }

    public static CommunityModelActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CommunityModelActivity_.IntentBuilder_(fragment);
    }

    public static CommunityModelActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CommunityModelActivity_.IntentBuilder_(fragment);
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // When the layout has no iv_back, no click handler is set but afterViews still runs.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityModelActivity_.this.ivBack();
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite fields; a missing key leaves its field
        // unchanged, and a null bundle leaves all four untouched.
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
            if (extras_.containsKey(MATCH_TOURIST_CODE_EXTRA)) {
                matchTouristCode = extras_.getBoolean(MATCH_TOURIST_CODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; fields whose keys it lacks keep their earlier
        // values.
        injectExtras_();
    }

    @Override
    public void showError(Throwable throwable) {
        // Posts the parent's showError onto the UI thread with zero delay, so it can be called
        // from a worker thread; the throwable is captured from the parameter.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommunityModelActivity_.super.showError(throwable);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityModelActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityModelActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommunityModelActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityModelActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch route is picked in order: support fragment, platform fragment, an
            // Activity context, and otherwise a plain context, which starts without a request code
            // so no result comes back.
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
         * Each setter returns the builder for chaining, e.g.
         * intent(ctx).title(t).moduleId(5L).startForResult(1) puts both "title" and "moduleId"
         * into the intent.
         */
        public CommunityModelActivity_.IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
        }

        public CommunityModelActivity_.IntentBuilder_ moduleId(long moduleId) {
            return super.extra(MODULE_ID_EXTRA, moduleId);
        }

        public CommunityModelActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public CommunityModelActivity_.IntentBuilder_ matchTouristCode(boolean matchTouristCode) {
            return super.extra(MATCH_TOURIST_CODE_EXTRA, matchTouristCode);
        }

    }

}
