/*
 * Extends the member-choosing screen with injection of its inputs and views, plus a builder for
 * launching it. onCreate swaps in this instance's view notifier, loads preferences and intent
 * extras through init_, and then runs the parent onCreate. When the parent sets its layout, the
 * overridden setContentView fires onViewChanged, which binds tv_num and the click handlers before
 * onInit uses them. The previous notifier is restored afterwards. IntentBuilder_ writes the two
 * department objects under the same keys that injectExtras_ reads, so the screen should be started
 * through intent(...).param(...).param2(...).
 */
package com.renrevia.app.folk.common.workstation.activity;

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
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartmentMemberChooseActivity_
    extends DepartmentMemberChooseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These extra keys match the literal keys used by injectExtras_ and by the builder's param and
     * param2 methods.
     */
    public final static String PARAM2_EXTRA = "param2";
    public final static String PARAM_EXTRA = "param";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run before super.onCreate, because the parent's onInit reads myPrefs, param
        // and param2 and needs this listener registered before its setContentView call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was current before, so the swap covers only this onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; the caller's expected type decides T, so a wrong view type fails
        // at the assignment with a ClassCastException.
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
        // Each content-view overload notifies listeners only after the view exists, which is when
        // onViewChanged can find tv_num and the buttons.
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

    public static DepartmentMemberChooseActivity_.IntentBuilder_ intent(Context context) {
        return new DepartmentMemberChooseActivity_.IntentBuilder_(context);
    }

    public static DepartmentMemberChooseActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DepartmentMemberChooseActivity_.IntentBuilder_(fragment);
    }

    public static DepartmentMemberChooseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DepartmentMemberChooseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanType) {
        // Beans are stored in beans_ keyed by class; a type that was never put returns null.
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    private final Map<Class<?> , Object > beans_ = new HashMap<Class<?> , Object >();

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_yixuan = hasViews.internalFindViewById(R.id.tv_yixuan);
        // Listeners are attached only for views present in the layout; a missing id is skipped
        // rather than failing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DepartmentMemberChooseActivity_.this.ivBack();
                }

            }
            );
        }
        // tv_num and tv_yixuan both route to onClickView.
        if (tv_num!= null) {
            tv_num.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DepartmentMemberChooseActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_yixuan!= null) {
            view_tv_yixuan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DepartmentMemberChooseActivity_.this.onClickView(view);
                }

            }
            );
        }
    }

    private void injectExtras_() {
        // Only keys actually present overwrite the fields, so a missing extra leaves param or
        // param2 as it was (null on first creation).
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("param")) {
                param = ((BumenBean) extras_.getSerializable("param"));
            }
            if (extras_.containsKey("param2")) {
                param2 = ((ZzjgBean) extras_.getSerializable("param2"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that a replacement intent also updates param and param2.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the parent's error display on the UI thread with no delay, so it can be called from
        // network callbacks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DepartmentMemberChooseActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DepartmentMemberChooseActivity_.IntentBuilder_>
    {

        /**
         * At most one of fragment and fragmentSupport is set, depending on the constructor used;
         * both null means the screen was started from a Context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, DepartmentMemberChooseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DepartmentMemberChooseActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DepartmentMemberChooseActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts for a result prefer the support fragment, then the platform fragment, then an
            // Activity context. A non-Activity context falls back to a plain start, so no result
            // is delivered.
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

        public DepartmentMemberChooseActivity_.IntentBuilder_ param(BumenBean param) {
            // Stored under "param", the key that injectExtras_ reads back as a BumenBean.
            return super.extra("param", param);
        }

        public DepartmentMemberChooseActivity_.IntentBuilder_ param2(ZzjgBean param2) {
            return super.extra("param2", param2);
        }

    }

}
