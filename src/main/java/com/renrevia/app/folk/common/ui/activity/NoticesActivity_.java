/*
 * Subclass that supplies NoticesActivity with its intent extras, preferences and views, and builds
 * intents that start it. onCreate installs its own notifier, lets init_ create myPrefs and read
 * the extras, then runs the parent onCreate. The parent's setContentView call lands in the
 * overrides here, which fire onViewChanged to look up views and attach click handlers before
 * onViewInit uses them. IntentBuilder_ writes the same extra keys that injectExtras_ reads, so
 * magOrnot, title and communityId set by a caller arrive in the fields.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public final class NoticesActivity_
    extends NoticesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Keys shared by IntentBuilder_ and injectExtras_; changing one side alone would drop that
     * value.
     */
    public final static String MAG_ORNOT_EXTRA = "magOrnot";
    public static final String TITLE_EXTRA = "title";
    public final static String COMMUNITY_ID_EXTRA = "communityId";
    /**
     * Holds the listeners registered in init_ while it is the current notifier, and tells them
     * when a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class; getBean returns null for any class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the length of onCreate and the previous one restored
        // afterwards, so the registration in init_ lands on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras and myPrefs are in place when onViewInit reads
        // magOrnot and title and getData reads the session id.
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
        // Views are looked up right after inflation in each setContentView variant, so fields such
        // as noticeList are set once the parent's setContentView returns, provided the layout
        // holds those ids.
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

    public static NoticesActivity_.IntentBuilder_ intent(Context context) {
        return new NoticesActivity_.IntentBuilder_(context);
    }

    public static NoticesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NoticesActivity_.IntentBuilder_(fragment);
    }

    public static NoticesActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new NoticesActivity_.IntentBuilder_(fragmentSupport);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // internalFindViewById returns null for ids missing from the layout; these fields are
        // assigned without a check, while the click targets below are guarded.
        refresh = hasViews.internalFindViewById(R.id.refresh);
        noticeList = hasViews.internalFindViewById(R.id.noticeList);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        v_submit = hasViews.internalFindViewById(R.id.v_submit);
        tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
        ll_search = hasViews.internalFindViewById(R.id.ll_search);
        mEtSearch = hasViews.internalFindViewById(R.id.et_search);
        mIvClearSearch = hasViews.internalFindViewById(R.id.iv_clear_search);
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ivBack();
                    }
                });
            }
        }
        {
            // tv_right_title, v_submit and iv_clear_search all route to onClickView, which tells
            // them apart by id.
            View view = hasViews.internalFindViewById(R.id.tv_right_title);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.v_submit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_clear_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickView(view);
                    }
                });
            }
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Absent keys leave the defaults: magOrnot 0, title null, communityId 0.
        if (extras_!= null) {
            if (extras_.containsKey(MAG_ORNOT_EXTRA)) {
                magOrnot = extras_.getInt(MAG_ORNOT_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(COMMUNITY_ID_EXTRA)) {
                communityId = extras_.getLong(COMMUNITY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent reassigns the three fields; this override neither reloads the data
        // nor resets the title.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The parent's showError always runs on the UI thread, through a task queued with an empty
        // id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NoticesActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Collects extras into an intent; the constructor used decides who starts the activity and
     * receives any result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NoticesActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NoticesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, and the fragment itself is kept so it
            // can start for a result.
            super(fragment.getActivity(), NoticesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), NoticesActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, then platform fragment, then activity, so a
            // builder made from a fragment delivers the result to that fragment.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so the intent
                        // is started plainly and the request code is unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder, so calls can be chained before start or startForResult.
         */
        public NoticesActivity_.IntentBuilder_ magOrnot(int magOrnot) {
            return super.extra(MAG_ORNOT_EXTRA, magOrnot);
        }

        public NoticesActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public NoticesActivity_.IntentBuilder_ communityId(long communityId) {
            return super.extra(COMMUNITY_ID_EXTRA, communityId);
        }

    }

}
