/*
 * Subclass of PaymentCodeActivity that binds its layout views, click handlers, login preferences
 * and intent extras, and supplies a fluent builder for launching it. onCreate makes this
 * instance's view-change notifier current, reads preferences and extras, runs the parent onCreate,
 * then sets the layout. Setting the layout fires onViewChanged, which looks up the views, attaches
 * listeners and finally calls onInit. The six extra keys written by IntentBuilder_ are the same
 * strings injectExtras_ reads back, and setIntent repeats that read so a replaced intent refreshes
 * the fields.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class PaymentCodeActivity_
    extends PaymentCodeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys; each must match the literal used both in injectExtras_ and in the IntentBuilder_
     * setters, or a value set by the caller is never read.
     */
    public static final String AVATAR_EXTRA = "avatar";
    public static final String IS_FROM_CHAT_EXTRA = "isFromChat";
    public static final String IS_GROUP_EXTRA = "isGroup";
    public static final String NAME_EXTRA = "name";
    public static final String TITLE_EXTRA = "title";
    public static final String USER_ID_EXTRA = "userId";
    /**
     * Collects listeners registered while it is the current notifier and passes this activity to
     * them when a layout is set; onCreate makes it current only around init_ and super.onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean registry keyed by class; a class with no entry yields null from getBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back after super.onCreate, so the registration
        // made in init_ lands on this instance's notifier and not on whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extra fields are ready for any code the
        // parent runs in its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; this call reaches onViewChanged through
        // onViewChangedNotifier_, which is what binds the views and calls onInit.
        setContentView(R.layout.activity_payment_code);
    }

    @Override
    public<T extends View > T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type decides the cast, so a view of another class
        // fails where the result is assigned, and an id not in the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies only after the parent has set the layout, so views
        // are looked up once the hierarchy exists; a second call rebinds every field and runs
        // onInit again.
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

    /**
     * The three entry points differ only in what launches the activity; with a fragment, the
     * fragment's activity becomes the builder's context and the fragment itself receives the
     * result.
     */
    public static PaymentCodeActivity_ .IntentBuilder_ intent(Context context) {
        return new PaymentCodeActivity_ .IntentBuilder_(context);
    }

    public static PaymentCodeActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PaymentCodeActivity_ .IntentBuilder_(fragment);
    }

    public static PaymentCodeActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PaymentCodeActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast; the result has whatever type was stored with putBean under that class.
        return ((T) beans_ . get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_ . put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when an id is absent from the layout, leaving them null; only
        // the listener attachment below is guarded.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        rl_edit_alipay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_edit_alipay));
        rl_edit_wechat = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_edit_wechat));
        iv_qr_code_alipay = ((ImageView) hasViews.internalFindViewById(R.id.iv_qr_code_alipay));
        iv_qr_code_wechat = ((ImageView) hasViews.internalFindViewById(R.id.iv_qr_code_wechat));
        ll_upload_alipay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_upload_alipay));
        ll_upload_wechat = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_upload_wechat));
        rl_alipay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_alipay));
        rl_wechat_pay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_wechat_pay));
        {
            // The back button has no field, so it is looked up only to attach a click listener
            // that calls ivBack.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ivBack();
                    }

                }
                );
            }
        }
        if (ll_upload_alipay!= null) {
            // All eight views in the blocks below share the one onClickView handler, which must
            // tell them apart by the view passed in.
            ll_upload_alipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (ll_upload_wechat!= null) {
            ll_upload_wechat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (rl_edit_alipay!= null) {
            rl_edit_alipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (rl_edit_wechat!= null) {
            rl_edit_wechat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (iv_qr_code_alipay!= null) {
            iv_qr_code_alipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (iv_qr_code_wechat!= null) {
            iv_qr_code_wechat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (rl_alipay!= null) {
            rl_alipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (rl_wechat_pay!= null) {
            rl_wechat_pay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last so onInit sees every field bound and every listener attached.
        onInit();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite a field; an absent key leaves the field at its
        // current value, and a null bundle skips all of them. For example, an intent built with
        // only title and userId leaves isFromChat, isGroup, avatar and name untouched.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("isFromChat")) {
                isFromChat = extras_.getBoolean("isFromChat");
            }
            if (extras_.containsKey("avatar")) {
                avatar = extras_.getString("avatar");
            }
            if (extras_.containsKey("name")) {
                name = extras_.getString("name");
            }
            if (extras_.containsKey("userId")) {
                // getLong on a key stored with another type returns the default 0 rather than
                // throwing, so callers should set it through the userId(long) builder method.
                userId = extras_.getLong("userId");
            }
            if (extras_.containsKey("isGroup")) {
                isGroup = extras_.getBoolean("isGroup");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads its extras, so fields track the newest intent; keys absent
        // from it keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError to the main thread with a delay of 0 and an empty task id,
        // so it can be called from a network callback thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PaymentCodeActivity_.super.showError(e);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaymentCodeActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the fragment constructors; with both null the
         * builder launches from its context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentCodeActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PaymentCodeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PaymentCodeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
             else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
                 else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public PaymentCodeActivity_.IntentBuilder_ title(String title) {
            // Each setter stores its extra under the key injectExtras_ reads and returns this
            // builder for chaining.
            return super.extra("title", title);
        }

        public PaymentCodeActivity_.IntentBuilder_ isFromChat(boolean isFromChat) {
            return super.extra("isFromChat", isFromChat);
        }

        public PaymentCodeActivity_.IntentBuilder_ avatar(String avatar) {
            return super.extra("avatar", avatar);
        }

        public PaymentCodeActivity_.IntentBuilder_ name(String name) {
            return super.extra("name", name);
        }

        public PaymentCodeActivity_.IntentBuilder_ userId(long userId) {
            return super.extra("userId", userId);
        }

        public PaymentCodeActivity_.IntentBuilder_ isGroup(boolean isGroup) {
            return super.extra("isGroup", isGroup);
        }

    }

}
