/*
 * Runtime subclass that binds FriendApplyActivity to the activity_group_add_friend layout, in the
 * same way as the parent screen's subclass. The notifier is swapped in around init_ and
 * super.onCreate, then restored before the layout is set. setContentView fires onViewChanged,
 * which assigns the phone EditText, list and empty view, wires the back button, and calls onInit.
 * IntentBuilder_ routes launch results to a support fragment, a framework fragment or the calling
 * activity.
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
import android.widget.EditText;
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

public final class FriendApplyActivity_
    extends FriendApplyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the listener that init_ registers while this notifier is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after super.onCreate, so the swap affects
        // only this activity's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout through the override below triggers onViewChanged and therefore
        // onInit.
        setContentView(R.layout.activity_group_add_friend);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Login prefs are built before super.onCreate and before any view binding.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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

    public static FriendApplyActivity_.IntentBuilder_ intent(Context context) {
        return new FriendApplyActivity_.IntentBuilder_(context);
    }

    public static FriendApplyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FriendApplyActivity_.IntentBuilder_(fragment);
    }

    public static FriendApplyActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FriendApplyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Cast to EditText here; the parent holds the field under a type this cast must match.
        mEtPhone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = ((TextView) hasViews.internalFindViewById(R.id.emptyView));
        // The back button has no field, so it is looked up only to attach a listener.
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            // A view keeps only its last click listener, so this replaces the ivBack listener and
            // back taps go to onClickView.
            iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendApplyActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs after the three fields are assigned, so onInit can use them.
        onInit();
    }

    @Override
    public void showError(final Throwable e) {
        // Runs the parent's showError on the UI thread with zero delay, so callers off the main
        // thread can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FriendApplyActivity_.super.showError(e);
            }

        }, 0L);
    }

    /**
     * Launch builder that records the starting fragment, if any, so results come back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FriendApplyActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FriendApplyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FriendApplyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendApplyActivity_.class);
            fragmentSupport_ = fragment;
        }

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

    }

}
