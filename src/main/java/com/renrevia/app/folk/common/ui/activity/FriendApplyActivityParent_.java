/*
 * Runtime subclass that binds FriendApplyActivityParent to the activity_group_add_friend_parent
 * layout. In onCreate, init_ builds the login prefs and registers this activity with its own
 * OnViewChangedNotifier, after which the layout is set. Each setContentView overload fires that
 * notifier, and onViewChanged looks up the annotated views, attaches click listeners that forward
 * to onClickView, and calls onInit. Static intent methods return an IntentBuilder_ that starts
 * this class from a context or from either fragment type, and a class-keyed map serves as its bean
 * store.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public final class FriendApplyActivityParent_
    extends FriendApplyActivityParent
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered during init_; it has to be the current notifier while init_
     * runs so the registration lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in only for the span of init_ and super.onCreate,
        // then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the override below then triggers
        // onViewChanged, so views are bound after the parent's onCreate has run.
        setContentView(R.layout.activity_group_add_friend_parent);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged for each id; it can return null when the layout lacks that id,
        // which is why every listener below is guarded.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs are created before super.onCreate, so they exist before any view is bound or
        // clicked.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds fields and listeners and runs onInit again.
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

    public static FriendApplyActivityParent_.IntentBuilder_ intent(Context context) {
        return new FriendApplyActivityParent_.IntentBuilder_(context);
    }

    public static FriendApplyActivityParent_.IntentBuilder_ intent(Fragment fragment) {
        return new FriendApplyActivityParent_.IntentBuilder_(fragment);
    }

    public static FriendApplyActivityParent_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FriendApplyActivityParent_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored; putBean's signature ties each value to its key's
        // type, so the cast holds.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Runs after each setContentView: it assigns the annotated fields first, then attaches
     * listeners, then calls onInit, so onInit can rely on the fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mEtPhone = ((TextView) hasViews.internalFindViewById(R.id.et_phone));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = ((TextView) hasViews.internalFindViewById(R.id.emptyView));
        ll_my_qr_code = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_my_qr_code));
        ll_saoyisao = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_saoyisao));
        ll_phone_contact = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_phone_contact));
        // These three views have no field in the parent; they are looked up only to attach click
        // handlers.
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View ll_add_friend = hasViews.internalFindViewById(R.id.ll_add_friend);
        View rl_add_friends = hasViews.internalFindViewById(R.id.rl_add_friends);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            // Android keeps only the last click listener set on a view, so this one replaces the
            // ivBack listener above and back taps reach onClickView.
            iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyActivityParent_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_phone_contact!= null) {
            ll_phone_contact.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyActivityParent_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_saoyisao!= null) {
            ll_saoyisao.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyActivityParent_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_my_qr_code!= null) {
            ll_my_qr_code.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyActivityParent_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_add_friend!= null) {
            ll_add_friend.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyActivityParent_.this.onClickView(view);
                }

            }
            );
        }
        if (rl_add_friends!= null) {
            rl_add_friends.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyActivityParent_.this.onClickView(view);
                }

            }
            );
        }
        // The phone field is wired as a click target too, so a tap goes through onClickView, which
        // opens FriendApplyActivity.
        if (mEtPhone!= null) {
            mEtPhone.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyActivityParent_.this.onClickView(view);
                }

            }
            );
        }
        // Called last, once every field has been assigned.
        onInit();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the UI thread with no delay, so it can be called from a
        // background callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FriendApplyActivityParent_.super.showError(e);
            }

        }, 0L);
    }

    /**
     * Launch builder that remembers which fragment, if any, started it, so a result returns to
     * that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FriendApplyActivityParent_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FriendApplyActivityParent_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FriendApplyActivityParent_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendApplyActivityParent_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch passes no options, so lastOptions are not applied for support
                // fragments.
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
            // The returned starter lets the caller chain further steps after the launch.
            return new PostActivityStarter(context);
        }

    }

}
