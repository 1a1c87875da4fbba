package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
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
 * Subclass that fills myPrefs, thirdParty, detailBean, the view fields and the click handlers of
 * NotarizationSuccessActivity, then calls onInit.
 */
public final class NotarizationSuccessActivity_ extends NotarizationSuccessActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys must match the ones IntentBuilder_ writes below. A mismatch drops the extra
     * without any error.
     */
    public static final String DETAIL_BEAN_EXTRA = "detailBean";
    public static final String THIRD_PARTY_EXTRA = "thirdParty";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity on the notifier that is current. So this instance's
        // notifier is swapped in first, and the previous one restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and myPrefs are in place before super.onCreate can read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds tv_join_hint and tv_confirm and
        // then calls onInit.
        setContentView(R.layout.activity_notarization_succsee);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every overload notifies, so calling setContentView again rebinds the fields and reruns
     * onInit.
     */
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

    public static NotarizationSuccessActivity_.IntentBuilder_ intent(Context context) {
        return new NotarizationSuccessActivity_.IntentBuilder_(context);
    }

    public static NotarizationSuccessActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NotarizationSuccessActivity_.IntentBuilder_(fragment);
    }

    public static NotarizationSuccessActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NotarizationSuccessActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class not stored through putBean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_join_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_join_hint));
        tv_confirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        View view = hasViews.internalFindViewById(R.id.iv_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotarizationSuccessActivity_.this.ivBack();
                }
            });
            // Only one click listener is kept per view, so this replaces the ivBack() listener.
            // Back taps go to onClickView, which also calls customFinish.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationSuccessActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (tv_confirm != null) {
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationSuccessActivity_.this.onClickView(view);
                }
            }
            );
        }
        // onInit runs after both fields are bound. A layout lacking tv_confirm leaves that field
        // null.
        onInit();
    }

    private void injectExtras_() {
        // A field is overwritten only when its key is present; missing keys keep earlier values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(DETAIL_BEAN_EXTRA)) {
                // Throws ClassCastException if the extra is not a GroupDetailBean.ObjectBean.
                detailBean = ((GroupDetailBean.ObjectBean) extras_.getSerializable(DETAIL_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces only the extras it actually contains.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the base showError to the UI thread, so background callbacks can report errors.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotarizationSuccessActivity_.super.showError(e);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<NotarizationSuccessActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, NotarizationSuccessActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is null for a detached fragment, so pass only an attached one.
            super(fragment.getActivity(), NotarizationSuccessActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NotarizationSuccessActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then Activity context, then
            // any other context. The last case starts without a result and ignores requestCode.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public NotarizationSuccessActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        /**
         * detailBean travels as a Serializable extra and is read back with getSerializable.
         */
        public NotarizationSuccessActivity_.IntentBuilder_ detailBean(GroupDetailBean.ObjectBean detailBean) {
            return super.extra(DETAIL_BEAN_EXTRA, detailBean);
        }

    }

}
