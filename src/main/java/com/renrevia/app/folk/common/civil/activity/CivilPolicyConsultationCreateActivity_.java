/*
 * Wires the consultation-creation screen onto its base activity: it reads an optional image list
 * from the launching intent and installs a view-change notifier, so that setting the layout binds
 * the widget fields and click handlers and then calls onInit. onCreate swaps in this instance's
 * notifier while init_ runs, so the registration lands on it, and restores the previous notifier
 * afterwards. Each setContentView variant fires the notifier, which calls onViewChanged. The
 * nested builder creates intents that carry the image list and starts this screen from a context,
 * a platform fragment or a support fragment.
 */
package com.renrevia.app.folk.common.civil.activity;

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

public final class CivilPolicyConsultationCreateActivity_
    extends CivilPolicyConsultationCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key used both by the builder's imageList setter and by injectExtras_, so the sending
     * and receiving sides stay in step only while both use this constant.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    /**
     * Per-instance notifier; each setContentView override calls it, and it in turn runs
     * onViewChanged for the listeners registered on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for the BeanHolder contract, keyed by class; it holds one bean per class, and
     * a second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_, because registerOnViewChangedListener adds this
        // activity to whichever notifier is installed at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs and extras are set before super.onCreate, so base-class setup can already use
        // myPrefs and imageList.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps this instance's registration apart from the
        // registrations of other instances.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate; the overridden setContentView then triggers
        // onViewChanged, which binds the views and calls onInit.
        setContentView(R.layout.activity_policy_consultation_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The notifier looks up views through this method while onViewChanged runs.
        return findViewById(id);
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

    public static CivilPolicyConsultationCreateActivity_.IntentBuilder_ intent(Context context) {
        return new CivilPolicyConsultationCreateActivity_.IntentBuilder_(context);
    }

    public static CivilPolicyConsultationCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CivilPolicyConsultationCreateActivity_.IntentBuilder_(fragment);
    }

    public static CivilPolicyConsultationCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilPolicyConsultationCreateActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast: it returns null when no bean was stored for clazz and relies on putBean
        // having stored an instance of that type.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up by id; an id missing from the layout leaves its field null, and for
        // clickable views the null checks below then skip the listener.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tv_advice_type = ((TextView) hasViews.internalFindViewById(R.id.tv_advice_type));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_ll_type = hasViews.internalFindViewById(R.id.ll_type);
        View view_ll_advice_time = hasViews.internalFindViewById(R.id.ll_advice_time);
        View view_ll_advice_type = hasViews.internalFindViewById(R.id.ll_advice_type);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationCreateActivity_.this.ivBack();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Each handler passes on the clicked view itself, so onClickView receives the source and
        // can read its id.
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_type!= null) {
            view_ll_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_advice_time!= null) {
            view_ll_advice_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_advice_type!= null) {
            view_ll_advice_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyConsultationCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // onInit runs only after every field above has been assigned, so it can use the bound
        // views.
        onInit();
    }

    private void injectExtras_() {
        // With no extras or no key, imageList keeps its current value instead of being cleared.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again means a replacement intent updates imageList, while an intent
        // without the key leaves the old list in place.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base-class handling to the main thread with no delay, so that showError can be
        // called from background callbacks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Run on UI thread
                CivilPolicyConsultationCreateActivity_.super.showError(t);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilPolicyConsultationCreateActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used;
         * startForResult checks them to choose who launches the screen.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyConsultationCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must already be
            // attached to an activity.
            super(fragment.getActivity(), CivilPolicyConsultationCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyConsultationCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context,
            // so a result goes back to the fragment when one was given; a context that is not an
            // Activity cannot receive a result, so the request code is dropped and a plain start
            // is used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CivilPolicyConsultationCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // The list is stored under IMAGE_LIST_EXTRA, and the receiving side reads it back with
            // getParcelableArrayList.
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

    }

}
