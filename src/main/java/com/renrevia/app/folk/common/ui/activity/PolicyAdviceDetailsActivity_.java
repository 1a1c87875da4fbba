/*
 * Wraps the details screen with AndroidAnnotations plumbing. It copies the id, type, noAssign and
 * entityCategory extras into the base fields, installs a per-activity notifier and sets the
 * layout. Setting the layout triggers onViewChanged, which wires the back button and then calls
 * onInit to attach the details fragment. The nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, and its startForResult chooses how the screen is launched.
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

public final class PolicyAdviceDetailsActivity_
    extends PolicyAdviceDetailsActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Keys must match the IntentBuilder_ setters; the base class forwards id and entityCategory to
     * its fragment.
     */
    public final static String ID_EXTRA = "id";
    public final static String TYPE_EXTRA = "type";
    public final static String NO_ASSIGN_EXTRA = "noAssign";
    public final static String ENTITY_CATEGORY_EXTRA = "entityCategory";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Extras are injected before super.onCreate. The layout is set only after the previous
     * notifier is restored, which fires onViewChanged and then onInit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_policy_advice_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registering on the current notifier works only because onCreate installed this activity's
     * notifier just before this call.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every layout change re-runs onViewChanged, and with it onInit.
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

    public static PolicyAdviceDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new PolicyAdviceDetailsActivity_ .IntentBuilder_(context);
    }

    public static PolicyAdviceDetailsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new PolicyAdviceDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static PolicyAdviceDetailsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new PolicyAdviceDetailsActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Returns null for an unknown class; the cast is correct only because putBean pairs each class
     * with a value of that type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Only the back button is wired here. onInit runs afterwards, when the content container
     * already exists in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PolicyAdviceDetailsActivity_ .this.ivBack();
                }

            }
            );
        }
        onInit();
    }

    /**
     * Fields change only when their key is present; without the type extra, type keeps its default
     * of 0, and id stays 0 without the id extra.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(NO_ASSIGN_EXTRA)) {
                noAssign = extras_.getBoolean(NO_ASSIGN_EXTRA);
            }
            if (extras_.containsKey(ENTITY_CATEGORY_EXTRA)) {
                entityCategory = extras_.getInt(ENTITY_CATEGORY_EXTRA);
            }
        }
    }

    /**
     * A new Intent set on the activity refreshes the fields, but the fragment already added keeps
     * its old arguments.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Moves the base class's showError onto the UI thread through UiThreadExecutor with zero
     * delay, so it can be called from any thread.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PolicyAdviceDetailsActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Builds the launching Intent for the details screen from a Context, a framework Fragment or a
     * support Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PolicyAdviceDetailsActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PolicyAdviceDetailsActivity_.class);
        }

        /**
         * Takes the context from getActivity, so the fragment has to be attached at this point.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PolicyAdviceDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PolicyAdviceDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support fragment is preferred, then the framework fragment, then an Activity
         * context; any other context falls back to startActivity and gets no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Each setter stores one extra with a type matching its getter in injectExtras_ (long,
         * int, boolean, int).
         */
        public PolicyAdviceDetailsActivity_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public PolicyAdviceDetailsActivity_ .IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public PolicyAdviceDetailsActivity_ .IntentBuilder_ noAssign(boolean noAssign) {
            return super.extra(NO_ASSIGN_EXTRA, noAssign);
        }

        public PolicyAdviceDetailsActivity_ .IntentBuilder_ entityCategory(int entityCategory) {
            return super.extra(ENTITY_CATEGORY_EXTRA, entityCategory);
        }

    }

}
