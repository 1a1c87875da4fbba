/*
 * Binds GroupListShareActivity at runtime and provides a builder for starting it. onCreate swaps
 * in this instance's notifier so that init_ registers the view listener on it, sets up prefs and
 * extras, runs the base onCreate, restores the previous notifier, and then sets the layout.
 * Setting the layout fires onViewChanged, which looks up the views, attaches the click handlers
 * and finally calls onInItView. The static intent methods return an IntentBuilder_ that stores the
 * share payload under the "shareBean" key and starts the activity from a Context, a framework
 * Fragment or a support Fragment.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupListShareActivity_
    extends GroupListShareActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String SHARE_BEAN_EXTRA = "shareBean";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to whichever notifier is current, so this swap ties the
        // listener to onViewChangedNotifier_. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so view fields stay null during the base
        // onCreate and are assigned only when this call triggers onViewChanged.
        setContentView(R.layout.activity_group_share);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with a ClassCastException where
        // the result is assigned.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> name) {
        return ((T) beans_.get(name));
    }

    @Override
    public<T> void putBean(Class<T> name, T object) {
        beans_.put(name, object);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is not in the current layout.
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mEmptyText = ((TextView) hasViews.internalFindViewById(R.id.emptyTextView));
        lv_content = ((ListView) hasViews.internalFindViewById(R.id.lv_content));
        iv_group = ((ImageView) hasViews.internalFindViewById(R.id.iv_group));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        View view_ll_friend = hasViews.internalFindViewById(R.id.ll_friend);
        // Click handlers are attached only to views that exist in the layout.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }
            }
            );
        }
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (mIvClear!= null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_ll_friend!= null) {
            view_ll_friend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // Runs last, after every field above has been assigned, because the base setup uses those
        // fields.
        onInItView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras, or without the key, shareBean keeps its current value, which is null on
        // a first launch.
        if (extras_!= null) {
            if (extras_.containsKey(SHARE_BEAN_EXTRA)) {
                shareBean = ((ShareBean) extras_.getSerializable(SHARE_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras lets a new intent's payload replace shareBean, but only if that intent
        // carries the key.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base error display to the main thread with zero delay, so it runs there
        // whichever thread calls this method.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GroupListShareActivity_.super.showError(t);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupListShareActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupListShareActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupListShareActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context.
            // A plain Context uses startActivity, so no result comes back and the request code is
            // not used.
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
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public IntentBuilder_ shareBean(ShareBean shareBean) {
            // Stored under the same key that injectExtras_ reads back as a Serializable.
            return super.extra("shareBean", shareBean);
        }

    }

}
