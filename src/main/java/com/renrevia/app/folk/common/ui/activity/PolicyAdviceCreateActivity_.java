/*
 * Hosts the screen for writing a new policy-advice post and provides the Intent builder used to
 * open it. On creation the launching Intent's image list and content type are copied into fields.
 * A per-activity notifier is then installed so that, once the layout is set, onViewChanged binds
 * the widgets, wires their clicks and calls onInit. The bean map, the overridden showError and the
 * nested IntentBuilder_ support that flow. IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads, so the two sides must change together.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PolicyAdviceCreateActivity_
    extends PolicyAdviceCreateActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Extra keys shared by the IntentBuilder_ setters and injectExtras_; renaming one side alone
     * makes the field silently keep its default.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String CONTENT_TYPE_EXTRA = "contentType";
    /**
     * Notifier owned by this activity; init_ registers this activity on it, and each
     * setContentView overload fires it to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Instances held per class for BeanHolder callers; starts empty and is filled only through
     * putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped to this activity's own before init_, so the
        // registerOnViewChangedListener call inside init_ attaches here. The previous notifier is
        // restored after super.onCreate, and only then is the layout set, which fires
        // onViewChanged and through it onInit.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_policy_advice_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so myPrefs and the extra-backed fields are already set when the
     * base class's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the super call, so widget lookups in
     * onViewChanged always see the new view tree.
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

    /**
     * Entry points for opening this screen; pick the overload matching the caller so
     * startForResult delivers the result to that caller.
     */
    public static PolicyAdviceCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new PolicyAdviceCreateActivity_ .IntentBuilder_(context);
    }

    public static PolicyAdviceCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new PolicyAdviceCreateActivity_ .IntentBuilder_(fragment);
    }

    public static PolicyAdviceCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new PolicyAdviceCreateActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Returns null for a class never stored; the unchecked cast is correct only because putBean
     * ties each key to a value of that type.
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
     * Each lookup yields null when the layout lacks the id, and listeners are attached only to
     * views that exist. onInit is called last, so it can rely on every widget field already being
     * assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mTvCount = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        mRlAnonymousToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle));
        mIvAnonymousToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_anonymous_toggle));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PolicyAdviceCreateActivity_ .this.ivBack();
                }

            }
            );
            // This listener is the one installed on the back view; a tap runs ivBack and then
            // passes the tapped view to onClickView.
            View.OnClickListener test = new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    PolicyAdviceCreateActivity_.this.ivBack();
                    PolicyAdviceCreateActivity_.this.onClickView(view);
                }

            };
            view_iv_back.setOnClickListener(test);
        }
        // The cancel, anonymous-toggle and publish views all route to the same onClickView, which
        // receives the tapped view.
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PolicyAdviceCreateActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mRlAnonymousToggle!= null) {
            mRlAnonymousToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PolicyAdviceCreateActivity_ .this.onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PolicyAdviceCreateActivity_ .this.onClickView(view);
                }

            }
            );
        }
        onInit();
    }

    /**
     * A field is overwritten only when its key is present; with no extras at all, imageList and
     * contentType keep their declared values.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // The list is read with getParcelableArrayList, so it must have been stored as a
                // parcelable list, as the imageList setter does.
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(CONTENT_TYPE_EXTRA)) {
                contentType = extras_.getLong(CONTENT_TYPE_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras whenever a new Intent is set, so the fields follow the latest Intent;
     * the views are not rebound.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Hands the call to the UI thread through UiThreadExecutor with no delay, so the base class's
     * showError touches views there whatever thread reported the error.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PolicyAdviceCreateActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Collects extras for this activity and starts it from a Context, a framework Fragment or a
     * support Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PolicyAdviceCreateActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PolicyAdviceCreateActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context, so the fragment must be attached when
         * the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PolicyAdviceCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PolicyAdviceCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The starter is chosen in order: support fragment, then framework fragment, then an
         * Activity context, then any other context. In the last case a plain startActivity is
         * used, so no result comes back to the caller.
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
         * Stores the list under IMAGE_LIST_EXTRA, which injectExtras_ reads back into imageList.
         */
        public PolicyAdviceCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        /**
         * Stores a long under CONTENT_TYPE_EXTRA; injectExtras_ reads it with getLong, so the type
         * must stay long on both sides.
         */
        public PolicyAdviceCreateActivity_ .IntentBuilder_ contentType(long contentType) {
            return super.extra(CONTENT_TYPE_EXTRA, contentType);
        }

    }

}
