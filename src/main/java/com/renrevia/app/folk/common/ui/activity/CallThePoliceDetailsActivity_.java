/*
 * Concrete subclass that is the one actually launched: it reads the report id from the intent,
 * creates the preferences object, and binds views and click handlers once a layout is set.
 * onCreate makes this instance's OnViewChangedNotifier current, runs init_ to register itself and
 * read extras, and restores the previous notifier after super.onCreate. Inside super.onCreate the
 * parent's setContentView reaches the overrides here, which fire onViewChanged to find views,
 * attach listeners and call inItViews. IntentBuilder_ builds the launching intent with the id
 * extra and starts it from a Context, a framework Fragment or a support Fragment.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public final class CallThePoliceDetailsActivity_
    extends CallThePoliceDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; it holds the listeners registered while it is the current notifier
     * and tells them about each new layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Key written by IntentBuilder_.id and read back by injectExtras_.
     */
    public static final String ID_EXTRA = "id";

    /**
     * Per-instance store for getBean and putBean, keyed by class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current first means the registerOnViewChangedListener call in init_
        // lands on it; the previous one is restored once creation ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and id are set before the parent inflates the
        // layout, runs inItViews and later loads data.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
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
        // Each of the three overloads notifies after the layout is set, so views are bound
        // whichever form the parent calls.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CallThePoliceDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new CallThePoliceDetailsActivity_ .IntentBuilder_(context);
    }

    public static CallThePoliceDetailsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CallThePoliceDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static CallThePoliceDetailsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CallThePoliceDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds every view field first, then attaches click handlers, then calls inItViews, which
     * needs scroll_view, option_layout and empty to be bound.
     */
    public void onViewChanged(HasViews hasViews) {
        mTvType = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        mCallPoliceName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_call_police_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_call_police_phone));
        tv_call_time_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_call_time_phone));
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        empty = hasViews.internalFindViewById(R.id.empty);
        option_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.option_layout));
        ll_phone_call = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_phone_call));
        ll_send_msg = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_send_msg));
        scroll_view = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_view));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        // Each view is checked for null so a layout lacking one of these ids still binds the rest.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CallThePoliceDetailsActivity_.this.ivBack();
                }

            }
            );
        }
        // setOnClickListener replaces the earlier listener, so a tap on iv_back reaches
        // onViewClick, which finishes the activity.
        final View view_iv_back_click = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back_click!= null) {
            view_iv_back_click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CallThePoliceDetailsActivity_.this.onViewClick(view_iv_back_click);
                }

            }
            );
        }
        final View view_tv_right_title_click = hasViews.internalFindViewById(R.id.tv_right_title);
        if (view_tv_right_title_click!= null) {
            view_tv_right_title_click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CallThePoliceDetailsActivity_.this.onViewClick(view_tv_right_title_click);
                }

            }
            );
        }
        // Both action rows go through onViewClick, which picks the chat or dial branch by view id.
        if (ll_send_msg!= null) {
            ll_send_msg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CallThePoliceDetailsActivity_.this.onViewClick(ll_send_msg);
                }

            }
            );
        }
        if (ll_phone_call!= null) {
            ll_phone_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CallThePoliceDetailsActivity_.this.onViewClick(ll_phone_call);
                }

            }
            );
        }
        // Called here rather than in onCreate because it touches the views bound just above.
        inItViews();
    }

    private void injectExtras_() {
        // id is assigned only when the key is present; otherwise it keeps its current value, 0 on
        // first creation.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with an empty id and no delay, so it can
        // be called from background callbacks.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CallThePoliceDetailsActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CallThePoliceDetailsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CallThePoliceDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so
            // startForResult delivers the result to it.
            super(fragment.getActivity(), CallThePoliceDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CallThePoliceDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, which gets no launch options, then framework
            // fragment, then an Activity context; any other context starts the screen with no
            // result returned.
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

        public CallThePoliceDetailsActivity_ .IntentBuilder_ id(long id) {
            // The only extra this builder sets; injectExtras_ reads it into id.
            return super.extra(ID_EXTRA, id);
        }

    }

}
