/*
 * Extends CommunityReportCreateActivity to bind its views, click handlers and intent extras, and
 * adds a builder for the intents that open it. onCreate makes this instance's view notifier
 * current and runs init_, which sets up login prefs, registers the activity and reads extras. It
 * then calls the parent onCreate, restores the previous notifier, and only then sets the layout.
 * Each setContentView variant fires the notifier, which calls onViewChanged to look up the views,
 * attach click listeners and finally call onInit. IntentBuilder_ writes extras under the same keys
 * that injectExtras_ reads back, so the two sides must stay in step.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunityReportCreateActivity_ extends CommunityReportCreateActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Keys read by injectExtras_. The builder methods repeat these strings literally, so changing
     * only one side leaves the field without its value.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String COMMUNITY_ID_EXTRA = "communityId";
    public final static String CATEGORY_EXTRA = "category";
    /**
     * Collects the listeners registered while it is the current notifier; here that is this
     * activity, added in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store for BeanHolder, keyed by class. It holds one value per class, and a
     * second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so that registerOnViewChangedListener
        // attaches the activity to it. The old notifier is put back after the parent onCreate so
        // an outer caller gets its own again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs and extras are ready before the parent onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means onViewChanged, and through it onInit, runs only after the
        // parent onCreate has finished.
        setContentView(R.layout.activity_community_report_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the content has no view with this id; onViewChanged guards the click
        // targets against that.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds the view fields and reruns onInit, so calling setContentView
        // again repeats the whole setup.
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

    public static CommunityReportCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new CommunityReportCreateActivity_ .IntentBuilder_(context);
    }

    public static CommunityReportCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CommunityReportCreateActivity_ .IntentBuilder_(fragment);
    }

    public static CommunityReportCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CommunityReportCreateActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // The cast is unchecked; the result is null when no bean was stored for the class.
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are reassigned from the current content, and any view missing from the layout
        // leaves its field null.
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = hasViews.internalFindViewById(R.id.et_content);
        mTvNum = hasViews.internalFindViewById(R.id.tv_num);
        mTvPermission = hasViews.internalFindViewById(R.id.tv_permission);
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        mRlAnonymousToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle));
        mIvAnonymousToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_anonymous_toggle));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    CommunityReportCreateActivity_.this.ivBack();
                }

            }
            );
            // A view keeps only the last listener set on it, so a tap on the back view runs ivBack
            // and then onClickView with that view.
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    CommunityReportCreateActivity_.this.ivBack();
                    CommunityReportCreateActivity_.this.onClickView(v);
                }

            }
            );
        }
        // Taps on gallery, cancel, the anonymous toggle and publish all reach onClickView with the
        // tapped view.
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    CommunityReportCreateActivity_.this.onClickView(v);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    CommunityReportCreateActivity_.this.onClickView(v);
                }

            }
            );
        }
        if (mRlAnonymousToggle!= null) {
            mRlAnonymousToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    CommunityReportCreateActivity_.this.onClickView(v);
                }

            }
            );
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    CommunityReportCreateActivity_.this.onClickView(v);
                }

            }
            );
        }
        // Runs after all the binding above, so onInit sees the view fields and listeners in place.
        onInit();
    }

    private void injectExtras_() {
        // getExtras is null for an intent without extras; then every field keeps its current
        // value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only if present, so a missing extra leaves its field as it was.
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(COMMUNITY_ID_EXTRA)) {
                communityId = extras_.getLong(COMMUNITY_ID_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getLong(CATEGORY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras from a replacement intent overwrite the injected fields, but views are not
        // rebound and onInit does not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Queues the parent showError on the main thread with no delay and an empty task id, so it
        // can be called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommunityReportCreateActivity_.super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Builds the launch intent for this activity; the constructor used decides which component
     * starts it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityReportCreateActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityReportCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommunityReportCreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityReportCreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starters are tried in order: support fragment, platform fragment, Activity context,
            // and last a plain startActivity, which cannot return a result. The support-fragment
            // path passes no options bundle.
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
            // Returned for follow-up calls on the starting context, such as transition animations.
            return new PostActivityStarter(context);
        }

        public CommunityReportCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // Stored under the IMAGE_LIST_EXTRA key as a parcelable list, which is how
            // injectExtras_ reads it back.
            return super.extra("imageList", imageList);
        }

        public CommunityReportCreateActivity_ .IntentBuilder_ communityId(long communityId) {
            return super.extra("communityId", communityId);
        }

        public CommunityReportCreateActivity_ .IntentBuilder_ category(long category) {
            return super.extra("category", category);
        }

    }

}
