/*
 * Wires CommunityBaishiCreateActivity to its layout, its launch extras and its click handlers. On
 * creation it copies the intent extras into superclass fields and then sets activity_baishi_create
 * as the content. That content change runs onViewChanged, which binds the views, attaches the
 * listeners and finally calls the superclass's onInit. IntentBuilder_ writes the same four extra
 * keys that injectExtras_ reads, so launches go through intent(...) and its setters. showError is
 * moved onto the main thread, and a class-keyed map acts as a small bean store.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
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

public final class CommunityBaishiCreateActivity_
    extends CommunityBaishiCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * IntentBuilder_ writes under these keys and injectExtras_ reads them. If only one side is
     * renamed, the value is treated as absent and silently skipped.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String ID_EXTRA = "id";
    public final static String CATEGORY_EXTRA = "category";
    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    /**
     * This notifier belongs to this activity. init_ registers the activity into it, and every
     * setContentView overload fires it, so view binding follows any content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration inside init_ lands
        // in it. The previous notifier is restored right after super.onCreate, so later
        // registrations go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so imageList, id, category and communitybean
        // are already set when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content is set last because this fires onViewChanged, and through it onInit. onInit
        // therefore runs only after the extras and prefs are in place.
        setContentView(R.layout.activity_baishi_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type fails with ClassCastException where the
        // result is assigned, and an id missing from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is a superclass field, built before super.onCreate so it is usable from the
        // start.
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

    public static CommunityBaishiCreateActivity_.IntentBuilder_ intent(Context context) {
        return new CommunityBaishiCreateActivity_.IntentBuilder_(context);
    }

    public static CommunityBaishiCreateActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new CommunityBaishiCreateActivity_.IntentBuilder_(supportFragment);
    }

    public static CommunityBaishiCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CommunityBaishiCreateActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * A second put for the same class replaces the earlier bean.
     */
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        mTvPermission = ((TextView) hasViews.internalFindViewById(R.id.tv_permission));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_phone = ((EditText) hasViews.internalFindViewById(R.id.tv_phone));
        cb_agree = ((CheckBox) hasViews.internalFindViewById(R.id.cb_agree));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_ll_permission = hasViews.internalFindViewById(R.id.ll_permission);
        // The back view may be absent. When present, a tap runs ivBack and then onClickView with
        // the back view.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityBaishiCreateActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityBaishiCreateActivity_.this.ivBack();
                    CommunityBaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Gallery, cancel, publish and permission taps all go to the single onClickView handler,
        // with the tapped view passed as its argument.
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityBaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityBaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Uses the field bound above rather than a local lookup. The null check still covers
        // layouts without this id.
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityBaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_permission!= null) {
            view_ll_permission.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityBaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Called last, so every field above is assigned before the superclass setup runs.
        onInit();
    }

    /**
     * Copies each extra that is present into its field. A missing key leaves the field at its
     * current value, and a missing extras bundle changes nothing. Example: an intent carrying only
     * id=5 sets id to 5 and leaves category, imageList and communitybean untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // Read back as a parcelable list, matching how the imageList setter in
                // IntentBuilder_ stores it.
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_EXTRA)) {
                category = extras_.getLong(CATEGORY_EXTRA);
            }
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                // Throws ClassCastException if another Serializable type was stored under this
                // key.
                communitybean = ((VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the superclass's showError to the main thread with no delay, so errors raised off
        // the main thread can still touch the UI.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommunityBaishiCreateActivity_.super.showError(e);
            }

        }
        , 0);
    }

    /**
     * Fluent launcher: each setter returns this builder so calls chain, for example
     * intent(ctx).id(5).category(2).startForResult(code).
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityBaishiCreateActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor ran.
         * startForResult uses them to decide who receives the result.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityBaishiCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The intent is built against the fragment's host activity, while the fragment itself
            // is kept so the result is delivered back to it.
            super(fragment.getActivity(), CommunityBaishiCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityBaishiCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context. A
            // context that is not an Activity can only start the screen plainly, so requestCode is
            // dropped and no result comes back.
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
            // Returned so the caller can chain a transition after starting.
            return new PostActivityStarter(context);
        }

        public CommunityBaishiCreateActivity_.IntentBuilder_ imageList(java.util.ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public CommunityBaishiCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public CommunityBaishiCreateActivity_.IntentBuilder_ category(long category) {
            return super.extra(CATEGORY_EXTRA, category);
        }

        public CommunityBaishiCreateActivity_.IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
        }

    }

}
