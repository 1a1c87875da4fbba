/*
 * Extends BaishiMyActivity by filling in its fields around the layout step. During onCreate it
 * creates the login prefs, registers for view callbacks and copies the "communitybean" and
 * "category" extras from the launching Intent. Each setContentView override then fires the private
 * notifier, whose onViewChanged callback looks up the empty view, the pull-to-refresh frame and
 * the RecyclerView, and wires the back button to ivBack. IntentBuilder_ is the launching side: it
 * writes the same extras into an Intent and starts this screen from a Context, a framework
 * Fragment or a support Fragment. showError is moved onto the UI thread before the parent handles
 * it.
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
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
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

public final class BaishiMyActivity_ extends BaishiMyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the builder's communitybean and category methods write the
     * same literal strings, so both sides must change together.
     */
    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    public final static String CATEGORY_EXTRA = "category";
    /**
     * Notifier owned by this instance; the setContentView overrides fire it so onViewChanged runs
     * once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance map behind getBean and putBean, keyed by class, so each class holds at most one
     * bean; nothing in this class fills it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped to this instance's one while init_ and
        // super.onCreate run, so registerOnViewChangedListener in init_ attaches here; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and the extras are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type shows up as a ClassCastException where the caller
        // assigns the result, not here.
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
        // Notifying after super.setContentView lets the findViewById calls in onViewChanged see
        // the inflated views; the two overloads below follow the same order.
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

    public static BaishiMyActivity_ .IntentBuilder_ intent(Context context) {
        return new BaishiMyActivity_ .IntentBuilder_(context);
    }

    public static BaishiMyActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BaishiMyActivity_ .IntentBuilder_(fragment);
    }

    public static BaishiMyActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaishiMyActivity_ .IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Runs through the notifier after each setContentView; a field ends up null if the layout
        // lacks that id.
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back button is optional in the layout; without it no click listener is set.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }
            }
            );
        }
    }

    private void injectExtras_() {
        // Missing extras, or a missing key, leave communitybean and category at their current
        // values instead of resetting them.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                this.communitybean = ((VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA));
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                this.category = extras_.getLong(CATEGORY_EXTRA);
            }
        }
    }

    public void setIntent(Intent newIntent) {
        // Re-reads the extras, so values from a new Intent replace those injected at creation.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts super.showError to the UI thread with an empty task id and no delay, so callers
        // may report errors from background threads.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                BaishiMyActivity_ .super.showError(e);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiMyActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaishiMyActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context; the fragment itself is kept so
            // startForResult can start from it.
            super(fragment.getActivity(), BaishiMyActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiMyActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the most specific origin first: support fragment, then framework fragment,
            // then an Activity context; a plain Context cannot receive a result, so requestCode is
            // dropped and startActivity is used.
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

        public BaishiMyActivity_ .IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            // The bean is stored under the same key as COMMUNITYBEAN_EXTRA and is read back with
            // getSerializable in injectExtras_.
            return super.extra("communitybean", communitybean);
        }

        public BaishiMyActivity_ .IntentBuilder_ category(long category) {
            // Stored as a long to match the getLong read in injectExtras_.
            return super.extra("category", category);
        }

    }

}
