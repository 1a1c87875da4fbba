/*
 * Subclass of FriendApplyDetailsActivity that wires the details screen through AndroidAnnotations.
 * onCreate installs this activity's notifier, then runs init_ to set myPrefs, register for view
 * callbacks and copy intent extras into fields, and finally sets the layout. Setting the layout
 * fires onViewChanged, which binds the view fields, attaches click listeners and then calls
 * onInit, so onInit sees both the extras and the views. Callers open this screen through the
 * nested IntentBuilder_, whose setters each write one extra under the same key constant that
 * injectExtras_ reads back. showError is moved onto the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * Implements BeanHolder through the beans_ map and HasViews through findViewById, and serves as
 * its own OnViewChangedListener.
 */
public final class FriendApplyDetailsActivity_ extends FriendApplyDetailsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by the IntentBuilder_ setters and injectExtras_; renaming a key on one
     * side only would leave the field at its prior value without any error.
     */
    public static final String APPLY_TYPE_EXTRA = "applyType";
    public static final String FRIEND_APPLY_ID_EXTRA = "friendApplyId";
    public static final String USER_ID_EXTRA = "userId";
    public static final String USER_NAME_EXTRA = "userName";
    public static final String ICON_EXTRA = "icon";
    public static final String APPLY_CONTENT_EXTRA = "applyContent";
    public static final String ADDRESS_EXTRA = "address";
    public static final String GROUP_NAME_EXTRA = "groupName";
    public static final String STATUS_EXTRA = "status";
    /**
     * Per-instance notifier that holds this activity as listener once init_ registers it; every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class; getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current static one, so the
        // registerOnViewChangedListener call inside init_ lands here and not on another screen's
        // notifier; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and the extras are already set when the
        // base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which calls onViewChanged and so binds
        // views and runs onInit; this must stay after the notifier setup above.
        setContentView(R.layout.activity_group_add_friend_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller expecting the wrong View type gets a ClassCastException at the
        // assignment, and an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Assigned to the inherited myPrefs field before super.onCreate, so it is usable from the
        // first lifecycle callback on.
        super.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload fires the notifier, so calling any setContentView again rebinds the view
        // fields, re-attaches listeners and runs onInit once more.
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

    /**
     * Static entry points for callers. The Context form starts the screen from that context, and
     * the fragment forms start it through the fragment so results return there.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after the layout is set. A field stays null if the layout lacks its id, which is
        // why every listener below is guarded.
        mIvAvatar = hasViews.internalFindViewById(R.id.iv_avatar);
        mTvName = hasViews.internalFindViewById(R.id.tv_name);
        mTvDesc = hasViews.internalFindViewById(R.id.tv_desc);
        mTvContent = hasViews.internalFindViewById(R.id.tv_content);
        mTvAddress = hasViews.internalFindViewById(R.id.tv_address);
        mLlHandleView = hasViews.internalFindViewById(R.id.ll_handler);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_agree = hasViews.internalFindViewById(R.id.tv_agree);
        View view_tv_refuse = hasViews.internalFindViewById(R.id.tv_refuse);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        // replaces the listener set just above
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Agree, refuse and avatar taps all go to the same onClickView, which must tell them apart
        // by view id.
        if (view_tv_agree!= null) {
            view_tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tv_refuse!= null) {
            view_tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mIvAvatar!= null) {
            mIvAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // onInit comes last so it can rely on every view field and click handler being in place.
        onInit();
    }

    private void injectExtras_() {
        // When the intent carries no extras at all, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A field is overwritten only when its key is present, and Bundle.getInt and getLong
            // return 0 if the key holds another type. Example: a caller that sets only
            // friendApplyId(42L) gets friendApplyId 42, while status, address and the rest keep
            // their prior values.
            if (extras_.containsKey(APPLY_TYPE_EXTRA)) {
                applyType = (extras_.getInt(APPLY_TYPE_EXTRA));
            }
            if (extras_.containsKey(FRIEND_APPLY_ID_EXTRA)) {
                friendApplyId = (extras_.getLong(FRIEND_APPLY_ID_EXTRA));
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = (extras_.getLong(USER_ID_EXTRA));
            }
            if (extras_.containsKey(USER_NAME_EXTRA)) {
                userName = (extras_.getString(USER_NAME_EXTRA));
            }
            if (extras_.containsKey(ICON_EXTRA)) {
                icon = (extras_.getString(ICON_EXTRA));
            }
            if (extras_.containsKey(APPLY_CONTENT_EXTRA)) {
                applyContent = (extras_.getString(APPLY_CONTENT_EXTRA));
            }
            if (extras_.containsKey(ADDRESS_EXTRA)) {
                address = (extras_.getString(ADDRESS_EXTRA));
            }
            if (extras_.containsKey(GROUP_NAME_EXTRA)) {
                groupName = (extras_.getString(GROUP_NAME_EXTRA));
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = (extras_.getInt(STATUS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so the new intent's extras replace the fields; keys missing from the new
        // intent keep the values from the earlier one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the base showError to the main thread through UiThreadExecutor with an empty task
        // id and no delay, so callers on background threads can report errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendApplyDetailsActivity_.super.showError(e);
            }
        }, 0L);
    }

    /**
     * Builds the Intent for this activity. The typed setters store the same types injectExtras_
     * reads: int for applyType and status, long for the two ids, and String for the rest.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FriendApplyDetailsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), FriendApplyDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendApplyDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in this order: support fragment, platform fragment, Activity
            // context, then a plain startActivity. In that last case requestCode is dropped and no
            // result is delivered. The support-fragment call passes no options bundle.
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

        public IntentBuilder_ applyType(int applyType) {
            return super.extra(APPLY_TYPE_EXTRA, applyType);
        }

        public IntentBuilder_ friendApplyId(long friendApplyId) {
            return super.extra(FRIEND_APPLY_ID_EXTRA, friendApplyId);
        }

        public IntentBuilder_ userId(long userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        public IntentBuilder_ userName(String userName) {
            return super.extra(USER_NAME_EXTRA, userName);
        }

        public IntentBuilder_ icon(String icon) {
            return super.extra(ICON_EXTRA, icon);
        }

        public IntentBuilder_ applyContent(String applyContent) {
            return super.extra(APPLY_CONTENT_EXTRA, applyContent);
        }

        public IntentBuilder_ address(String address) {
            return super.extra(ADDRESS_EXTRA, address);
        }

        public IntentBuilder_ groupName(String groupName) {
            return super.extra(GROUP_NAME_EXTRA, groupName);
        }

        public IntentBuilder_ status(int status) {
            return super.extra(STATUS_EXTRA, status);
        }

    }

}
