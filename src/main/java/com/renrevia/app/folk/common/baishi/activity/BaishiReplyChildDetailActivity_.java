/*
 * Extends BaishiReplyChildDetailActivity with the wiring its fields and callbacks depend on.
 * onCreate installs a view-change notifier, creates the preference holder and copies intent extras
 * into fields before the parent's onCreate runs, then sets the layout. Each setContentView
 * overload fires the notifier, so onViewChanged binds the views, attaches click handlers and
 * finally calls onInit once the views exist. setIntent re-reads the extras, and showError is moved
 * onto the UI thread. The nested IntentBuilder_ writes extras under the same keys injectExtras_
 * reads and starts the screen from a support fragment, a framework fragment or a context.
 */
package com.renrevia.app.folk.common.baishi.activity;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaishiReplyChildDetailActivity_ extends BaishiReplyChildDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them
     * back into the parent's fields.
     */
    public final static String MOMENT_REPLY_BEAN_EXTRA = "momentReplyBean";
    public final static String GROUP_ITEM_SELECT_POSITION_EXTRA = "groupItemSelectPosition";
    public final static String MOMENT_ID_EXTRA = "momentId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registerOnViewChangedListener call inside
        // init_ attach to it; the previous notifier is restored afterwards so other registrations
        // are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and the extra fields are already set when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the overridden setContentView notifies
        // onViewChangedNotifier_, which runs onViewChanged and with it onInit.
        setContentView(R.layout.activity_reply_detail_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller expects the wrong view type, the ClassCastException
        // appears where the result is assigned.
        return ((T)(findViewById(id)));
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

    public static BaishiReplyChildDetailActivity_.IntentBuilder_ intent(Context context) {
        return new BaishiReplyChildDetailActivity_.IntentBuilder_(context);
    }

    public static BaishiReplyChildDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BaishiReplyChildDetailActivity_.IntentBuilder_(fragment);
    }

    public static BaishiReplyChildDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaishiReplyChildDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for any class that was never stored with putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; click listeners below are attached
        // only when the view was found.
        comment_item_icon = ((ImageView) hasViews.internalFindViewById(R.id.comment_item_icon));
        comment_item_userName = ((TextView) hasViews.internalFindViewById(R.id.comment_item_userName));
        comment_item_time = ((TextView) hasViews.internalFindViewById(R.id.comment_item_time));
        comment_item_content = ((TextView) hasViews.internalFindViewById(R.id.comment_item_content));
        ll_group_replay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_group_replay));
        ll_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        et_comment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mLv = ((com.renrevia.app.folk.common.ui.view.NonScrollListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshView = ((PtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
            // A view keeps a single click listener, so this one replaces the one set just above; a
            // tap on the back view runs ivBack and then onClickView.
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                    onClickView(view);
                }
            });
        }
        if (view_iv_right1 != null) {
            view_iv_right1 .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (ll_group_replay != null) {
            ll_group_replay .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Called last so that every view field above is already bound when onInit runs.
        onInit();
    }

    private void injectExtras_() {
        // With no extras at all the fields keep their current values; each key is also checked on
        // its own, so a missing key never overwrites a field.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MOMENT_REPLY_BEAN_EXTRA)) {
                momentReplyBean = ((QaBean) extras_.getSerializable(MOMENT_REPLY_BEAN_EXTRA));
            }
            if (extras_.containsKey(GROUP_ITEM_SELECT_POSITION_EXTRA)) {
                groupItemSelectPosition = (extras_.getInt(GROUP_ITEM_SELECT_POSITION_EXTRA));
            }
            if (extras_.containsKey(MOMENT_ID_EXTRA)) {
                momentId = (extras_.getLong(MOMENT_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects from the new intent; only keys present in it overwrite fields, the rest keep
        // the values from the earlier intent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the parent's showError to the UI thread, so it can be called from background
        // threads, for example from network callbacks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaishiReplyChildDetailActivity_.super.showError(t);
            }
        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiReplyChildDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on the constructor used; startForResult uses
         * it to route the result back to that fragment.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaishiReplyChildDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaishiReplyChildDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiReplyChildDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in order: support fragment, framework fragment, activity context,
            // and finally a plain start for any other context.
            if (fragmentSupport_!= null) {
                // This path does not pass lastOptions, unlike the framework-fragment and activity
                // paths.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so requestCode is
                        // dropped and the screen is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public BaishiReplyChildDetailActivity_ .IntentBuilder_ momentReplyBean(QaBean momentReplyBean) {
            // Example: intent(ctx).momentId(5L).groupItemSelectPosition(2).start() lets
            // injectExtras_ set momentId to 5 and groupItemSelectPosition to 2; the bean is read
            // back with getSerializable.
            return super.extra(MOMENT_REPLY_BEAN_EXTRA, momentReplyBean);
        }

        public BaishiReplyChildDetailActivity_ .IntentBuilder_ groupItemSelectPosition(int groupItemSelectPosition) {
            return super.extra(GROUP_ITEM_SELECT_POSITION_EXTRA, groupItemSelectPosition);
        }

        public BaishiReplyChildDetailActivity_ .IntentBuilder_ momentId(long momentId) {
            return super.extra(MOMENT_ID_EXTRA, momentId);
        }

    }

}
