/*
 * Runtime subclass of WorkGroupMemberChooseActivity that fills what the base class leaves unset.
 * It creates myPrefs, copies the "param" and "param2" intent extras into param and param2, and
 * binds tv_num and the click handlers each time a content view is set. onCreate does this setup
 * before calling the base onCreate, so the fields are already filled when onInit runs. Other
 * screens start it through intent(...), whose IntentBuilder_ carries the extras and chooses how to
 * launch. It also moves showError onto the UI thread and keeps a per-instance map from class to
 * object.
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
import com.renrevia.app.folk.common.workstation.bean.QunzuBean;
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

public final class WorkGroupMemberChooseActivity_ extends WorkGroupMemberChooseActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Extra key for the ZzjgBean that is read into param2.
     */
    public final static String PARAM2_EXTRA = "param2";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean, holding one object per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    public final static String PARAM_EXTRA = "param";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed only while init_ and the base onCreate run, then
        // the previous one is restored, so registrations made in between land in this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate because the base onCreate reaches onInit, which reads param
        // and param2 and, through fetch, myPrefs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers with the notifier installed in onCreate, so notifyViewChanged from
        // setContentView calls onViewChanged here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after inflating, which runs onViewChanged and binds
        // tv_num before the base code uses it.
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

    public static WorkGroupMemberChooseActivity_ .IntentBuilder_ intent(Context context) {
        return new WorkGroupMemberChooseActivity_ .IntentBuilder_(context);
    }

    public static WorkGroupMemberChooseActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new WorkGroupMemberChooseActivity_ .IntentBuilder_(fragment);
    }

    public static WorkGroupMemberChooseActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WorkGroupMemberChooseActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was put for clazz; the cast is unchecked.
        return((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null; each listener is set only when its view
        // exists.
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_yixuan = hasViews.internalFindViewById(R.id.tv_yixuan);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkGroupMemberChooseActivity_.this.ivBack();
                }

            }
            );
        }
        if (tv_num!= null) {
            tv_num.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // tv_num and tv_yixuan share onClickView, which opens the selected-members
                    // screen.
                    WorkGroupMemberChooseActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_yixuan!= null) {
            view_yixuan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WorkGroupMemberChooseActivity_.this.onClickView(view);
                }

            }
            );
        }
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A key that is absent from the extras leaves its field unchanged.
            if (extras_.containsKey(PARAM_EXTRA)) {
                param = ((QunzuBean)(extras_.getSerializable(PARAM_EXTRA)));
            }
            if (extras_.containsKey(PARAM2_EXTRA)) {
                param2 = ((ZzjgBean)(extras_.getSerializable(PARAM2_EXTRA)));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again when a new intent is set, so param and param2 follow it; the
        // views are not refreshed here.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts the base showError onto the UI thread with no delay, so it can be called from
        // other threads.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WorkGroupMemberChooseActivity_.super.showError(throwable);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WorkGroupMemberChooseActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WorkGroupMemberChooseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WorkGroupMemberChooseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WorkGroupMemberChooseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context.
            // A plain Context cannot receive a result, so it just starts the activity.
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

        public WorkGroupMemberChooseActivity_.IntentBuilder_ param(QunzuBean param) {
            // Stores the group under PARAM_EXTRA as a Serializable, which injectExtras_ reads
            // back.
            return super.extra(PARAM_EXTRA, param);
        }

        public WorkGroupMemberChooseActivity_.IntentBuilder_ param2(ZzjgBean param2) {
            return super.extra(PARAM2_EXTRA, param2);
        }

    }

}
