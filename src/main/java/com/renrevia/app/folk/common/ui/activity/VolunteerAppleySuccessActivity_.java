/*
 * Fills in the fields of VolunteerAppleySuccessActivity and wires its views. onCreate creates the
 * prefs, registers this object for view callbacks and copies the Intent extras into fields. Its
 * later setContentView call triggers onViewChanged, which looks up the views, attaches click
 * handlers and then calls onInit. The nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, so the two sides must stay in step. showError is passed to the UI thread,
 * and a map keyed by class backs getBean and putBean.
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
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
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

public final class VolunteerAppleySuccessActivity_
    extends VolunteerAppleySuccessActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_ writes each of these keys and injectExtras_ reads them. Renaming a key on one
     * side only leaves its field at its default value.
     */
    public static final String DETAIL_BEAN_EXTRA = "detailBean";
    public static final String GROUP_ICON_EXTRA = "groupIcon";
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String GROUP_NAME_EXTRA = "groupName";
    public static final String IN_GROUP_EXTRA = "inGroup";
    public static final String THIRD_PARTY_EXTRA = "thirdParty";
    /**
     * This notifier belongs to this instance. setContentView fires it, and that reaches
     * onViewChanged because init_ registered this object while the notifier was the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one object per class key; a second putBean with the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands on it. The previous notifier is restored after super.onCreate,
        // so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs and extras are set before super.onCreate runs, so the parent's onCreate can
        // already read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last. Its notification binds the views and runs onInit, which then
        // sees the injected extras.
        setContentView(R.layout.activity_volunteer_appley_succsee);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used, with a ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is a field of the parent; it is built here from this Context before any code in
        // this class reads it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the layout is attached, so views and click
        // handlers are bound whichever overload is called.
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

    public static VolunteerAppleySuccessActivity_ .IntentBuilder_ intent(Context context) {
        return new VolunteerAppleySuccessActivity_ .IntentBuilder_(context);
    }

    public static VolunteerAppleySuccessActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VolunteerAppleySuccessActivity_ .IntentBuilder_(fragment);
    }

    public static VolunteerAppleySuccessActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerAppleySuccessActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when nothing was put under this class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null when the layout lacks that id; only the views that get click
        // handlers are null-checked below.
        join_layout = hasViews.internalFindViewById(R.id.join_layout);
        tv_join_hint = hasViews.internalFindViewById(R.id.tv_join_hint);
        cv_group = hasViews.internalFindViewById(R.id.cv_group);
        tv_group_name = hasViews.internalFindViewById(R.id.tv_group_name);
        iv_group_avatar = hasViews.internalFindViewById(R.id.iv_group_avatar);
        tv_join = hasViews.internalFindViewById(R.id.tv_join);
        tv_group_watch = hasViews.internalFindViewById(R.id.tv_group_watch);
        divider = hasViews.internalFindViewById(R.id.divider);
        {
            // The view is kept local to this block; when the layout has no iv_back, no handler is
            // attached.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerAppleySuccessActivity_ .this.ivBack();
                    }

                }
                );
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VolunteerAppleySuccessActivity_ .this.onClickView(view);
                    }

                }
                )
                ;
            }
        }
        if (tv_join!= null) {
            tv_join.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerAppleySuccessActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (tv_group_watch!= null) {
            tv_group_watch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerAppleySuccessActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // onInit runs on every notification, that is after each setContentView call, and only
        // after the fields above are assigned.
        onInit();
    }

    private void injectExtras_() {
        // Reads the current Intent. A missing key leaves that field's previous value, so a
        // setIntent with fewer extras keeps the older values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IN_GROUP_EXTRA)) {
                inGroup = extras_.getBoolean(IN_GROUP_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_NAME_EXTRA)) {
                groupName = extras_.getString(GROUP_NAME_EXTRA);
            }
            if (extras_.containsKey(GROUP_ICON_EXTRA)) {
                groupIcon = extras_.getString(GROUP_ICON_EXTRA);
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(DETAIL_BEAN_EXTRA)) {
                // The cast expects the ObjectBean that detailBean() stored; any other Serializable
                // under this key throws a ClassCastException.
                detailBean = ((VolunteerActivityDetailBean.ObjectBean) extras_.getSerializable(DETAIL_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new Intent; views are not looked up again
        // here.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable tr) {
        // Passes the parent's showError to the main thread with a 0 delay and an empty id, so
        // callers on a worker thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VolunteerAppleySuccessActivity_ .super.showError(tr);
            }

        }, 0L);
    }

    /**
     * Collects extras into an Intent and starts the activity from a Context, a platform Fragment
     * or a support Fragment, so a result goes back to whichever one started it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VolunteerAppleySuccessActivity_ .IntentBuilder_ >
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerAppleySuccessActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // fragment.getActivity() supplies the Context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), VolunteerAppleySuccessActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerAppleySuccessActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context; the support path passes no lastOptions. A Context that is not an Activity
            // cannot receive a result, so it starts the activity plainly and requestCode is
            // dropped.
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
            // The returned starter wraps the builder's context whichever path launched the
            // activity.
            return new PostActivityStarter(context);
        }

        /**
         * 是否已经在群中
         */
        public VolunteerAppleySuccessActivity_ .IntentBuilder_ inGroup(boolean inGroup) {
            // Each setter stores one key and returns this builder so calls can be chained.
            return super.extra(IN_GROUP_EXTRA, inGroup);
        }

        /**
         * 群id
         */
        public VolunteerAppleySuccessActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        /**
         * 群名称
         */
        public VolunteerAppleySuccessActivity_ .IntentBuilder_ groupName(String groupName) {
            return super.extra(GROUP_NAME_EXTRA, groupName);
        }

        /**
         * 群头像
         */
        public VolunteerAppleySuccessActivity_ .IntentBuilder_ groupIcon(String groupIcon) {
            return super.extra(GROUP_ICON_EXTRA, groupIcon);
        }

        /**
         * 第三方群
         */
        public VolunteerAppleySuccessActivity_ .IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        /**
         * 义工详情
         */
        public VolunteerAppleySuccessActivity_ .IntentBuilder_ detailBean(VolunteerActivityDetailBean.ObjectBean detailBean) {
            return super.extra(DETAIL_BEAN_EXTRA, detailBean);
        }

    }

}
