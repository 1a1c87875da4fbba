/*
 * Wires the group details screen to login preferences, intent extras and a long list of widgets,
 * and starts it through a builder. onCreate installs this instance's notifier, builds the
 * preferences, registers for view changes and copies extras before super.onCreate runs, then
 * restores the previous notifier. It sets no layout itself, so widgets are bound only when one of
 * the setContentView overrides runs, which fires onViewChanged to look up the views and attach
 * click handlers. Apart from back, every handler forwards to onClickView, and the builder writes
 * the same extra keys that injectExtras_ reads.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMyDetailsActivity_ extends GroupMyDetailsActivity implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Extra keys written by IntentBuilder_ and read by injectExtras_; both sides must agree on the
     * string and on the value type.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String IS_GROUP_OWNER_EXTRA = "isGroupOwner";
    public final static String MY_GROUP_ID_EXTRA = "myGroupId";
    /**
     * Collects the listeners registered during onCreate; the setContentView overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration in init_ is recorded on it. Restoring
        // the previous one afterwards keeps the swap local to this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the superclass can read populated prefs and extras from
        // its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // No setContentView call follows here, so every view field stays null unless a
        // setContentView override has run by this point.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged through HasViews; lookups run against this activity's current
        // content view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Fires after inflation so onViewChanged sees the newly set views. Each overload does the
        // same, so calling setContentView again re-binds every field and re-attaches every
        // handler.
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

    public static GroupMyDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new GroupMyDetailsActivity_.IntentBuilder_(context);
    }

    public static GroupMyDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GroupMyDetailsActivity_.IntentBuilder_(fragment);
    }

    public static GroupMyDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupMyDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast: the value matches T only because putBean stores each bean under its own
        // class key.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field becomes null when its id is absent from the current layout, so later code
        // touching a field must allow for that.
        mGvMember = ((CustomGridVeiw) hasViews.internalFindViewById(R.id.gv_gDetail));
        iv_changeIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_changeIcon));
        btn_exitBtn = ((Button) hasViews.internalFindViewById(R.id.btn_exitBtn));
        btn_Delete = ((Button) hasViews.internalFindViewById(R.id.btn_Delete));
        iv_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        ivQRcode = ((ImageView) hasViews.internalFindViewById(R.id.iv_qrcode));
        mTvName = ((TextView) hasViews.internalFindViewById(R.id.groupName));
        mLlGroupName = hasViews.internalFindViewById(R.id.ll_group_name);
        mLlGroupCategory = hasViews.internalFindViewById(R.id.ll_group_category);
        mGroupPublicDivider = hasViews.internalFindViewById(R.id.v_group_public_divider);
        mllChangeGroupOwner = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_changeGroupOwner));
        mLlGroupPublic = hasViews.internalFindViewById(R.id.ll_group_public);
        mVerifyDivider = hasViews.internalFindViewById(R.id.verify_divider);
        mLlGroupVerify = hasViews.internalFindViewById(R.id.ll_group_verify);
        mIvChangePublic = ((ImageView) hasViews.internalFindViewById(R.id.iv_group_public));
        mIvVerify = ((ImageView) hasViews.internalFindViewById(R.id.iv_group_verify));
        mTvMemberNum = ((TextView) hasViews.internalFindViewById(R.id.tv_member_num));
        mTvGroupDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_group_desc));
        mIvGroupAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_group_avatar));
        mIvAvatarArrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar_arrow));
        mTvGroupName = ((TextView) hasViews.internalFindViewById(R.id.tv_group_name));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvGroupCategory = ((TextView) hasViews.internalFindViewById(R.id.tv_group_category));
        mIvCategoryArrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_category_arrow));
        mClearMsgDivider = hasViews.internalFindViewById(R.id.clear_msg_divider);
        mLlClearMsg = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_clear_msg));
        mBtnJoin = ((Button) hasViews.internalFindViewById(R.id.btn_join));
        mLlSilent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_silent));
        ll_tousu = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tousu));
        // These views are kept only as locals because they need a click handler but no field.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View viewllQR_line = hasViews.internalFindViewById(R.id.ll_qrcode);
        View view_ll_group_member = hasViews.internalFindViewById(R.id.ll_group_member);
        View view_ll_group_desc = hasViews.internalFindViewById(R.id.ll_group_desc);
        View view_ll_group_avatar = hasViews.internalFindViewById(R.id.ll_group_avatar);
        View view_iv_silent = hasViews.internalFindViewById(R.id.iv_silent);
        // Back goes to ivBack(); every clickable after it forwards to the shared onClickView,
        // which receives the tapped view to tell them apart.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            });
        }
        // The null checks let this one set of handlers serve layouts that omit some of these ids.
        if (btn_Delete != null) {
            btn_Delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (btn_exitBtn != null) {
            btn_exitBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        // The QR image and the QR row are separate tap targets, and onClickView receives whichever
        // of the two was tapped.
        if (ivQRcode != null) {
            ivQRcode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (viewllQR_line != null) {
            viewllQR_line.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (view_ll_group_member != null) {
            view_ll_group_member.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (view_ll_group_desc != null) {
            view_ll_group_desc.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (mLlGroupCategory != null) {
            mLlGroupCategory.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
            mLlGroupCategory.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        // Here the handler sits on the image itself rather than on its row (mLlGroupPublic), so
        // only a tap on the icon reaches onClickView.
        if (mIvChangePublic != null) {
            mIvChangePublic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (mLlClearMsg != null) {
            mLlClearMsg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (mLlGroupName != null) {
            mLlGroupName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (view_ll_group_avatar != null) {
            view_ll_group_avatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (mIvVerify != null) {
            mIvVerify.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (mBtnJoin != null) {
            mBtnJoin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        // iv_silent is looked up only to attach this handler; the surrounding mLlSilent row gets
        // no listener.
        if (view_iv_silent != null) {
            view_iv_silent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (mllChangeGroupOwner != null) {
            mllChangeGroupOwner.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
        if (ll_tousu != null) {
            ll_tousu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            });
        }
    }

    private void injectExtras_() {
        // Absent keys leave a field at its current value, and a missing extras bundle leaves all
        // three untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                // Read as String, matching the builder's groupId(String); a present key holding
                // another type yields null from getString.
                groupId = extras_.getString(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(MY_GROUP_ID_EXTRA)) {
                myGroupId = extras_.getString(MY_GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(IS_GROUP_OWNER_EXTRA)) {
                // Runs only when the key is present, so an absent key leaves isGroupOwner at its
                // prior value rather than resetting it to false.
                isGroupOwner = extras_.getBoolean(IS_GROUP_OWNER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes the fields from the new intent; view fields and handlers are not rebuilt.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Defers the superclass error handler to the main thread with zero delay, so callers on
        // worker threads can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupMyDetailsActivity_.super.showError(t);
            }

        }, 0);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<GroupMyDetailsActivity_.IntentBuilder_> {

        /**
         * Only the matching constructor sets one of these; whichever is non-null decides how
         * startForResult launches.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupMyDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), GroupMyDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupMyDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, framework fragment, Activity context, then plain
            // Context; only the last cannot deliver a result, so it starts the screen without the
            // request code. For example, intent(serviceContext).startForResult(5) ends in
            // context.startActivity.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context for follow-up calls such as transition
            // animations.
            return new PostActivityStarter(context);
        }

        /**
         * Typed setters matching the reads in injectExtras_: String for both ids and boolean for
         * the owner flag. Each one returns the builder for chaining.
         */
        public GroupMyDetailsActivity_.IntentBuilder_ groupId(String groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public GroupMyDetailsActivity_.IntentBuilder_ myGroupId(String myGroupId) {
            return super.extra(MY_GROUP_ID_EXTRA, myGroupId);
        }

        public GroupMyDetailsActivity_.IntentBuilder_ isGroupOwner(boolean isGroupOwner) {
            return super.extra(IS_GROUP_OWNER_EXTRA, isGroupOwner);
        }

    }

}
