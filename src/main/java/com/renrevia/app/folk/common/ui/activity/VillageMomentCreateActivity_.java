/*
 * Extends VillageMomentCreateActivity with view binding, injection of six intent extras and a
 * launcher builder. onCreate installs its own notifier and runs init_ before the superclass
 * onCreate so myPrefs and the extras are set, then applies the layout. The resulting notification
 * runs onViewChanged, which binds eleven views, routes clicks on the gallery, cancel, publish,
 * type, group and permission views to onClickView, copies the publish view into tv_publish and
 * calls onInit. IntentBuilder_ writes each extra with the same key and Java type that
 * injectExtras_ reads, so values survive the trip through the Intent.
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
import android.widget.LinearLayout;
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

public final class VillageMomentCreateActivity_
    extends VillageMomentCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_ and injectExtras_; each value must be written with the type
     * read back: an ArrayList of FileBean, long, long, int, boolean, boolean.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String STORE_ID_EXTRA = "storeId";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String TYPE_EXTRA = "type";
    public final static String NEED_SELECT_GROUP_EXTRA = "needSelectGroup";
    public final static String IS_FROM_GROUP_EXTRA = "isFromGroup";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class; putBean for a class already present replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity with whichever notifier is current, so this activity's
        // notifier is installed first and the caller's is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras such as type and needSelectGroup are injected here, before super.onCreate, so the
        // superclass sees the launch values.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Passes through the overridden setContentView, which fires onViewChanged and therefore
        // onInit.
        setContentView(R.layout.activity_village_moment_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type surfaces as ClassCastException where the result is
        // assigned, and an absent id gives null.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs onViewChanged, rebinding fields and listeners and calling
        // onInit again.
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

    public static VillageMomentCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new VillageMomentCreateActivity_ .IntentBuilder_(context);
    }

    public static VillageMomentCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new VillageMomentCreateActivity_ .IntentBuilder_(fragment);
    }

    public static VillageMomentCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VillageMomentCreateActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Null when nothing was put for exactly this class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups are not null-checked; an id absent from the layout leaves its field null.
        this.mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        this.mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        this.mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        this.mTypeView = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        this.ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        this.mTvGroup = ((TextView) hasViews.internalFindViewById(R.id.tv_group));
        this.mSelectGroupView = hasViews.internalFindViewById(R.id.ll_select_group);
        this.mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        this.mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        this.ll_permission = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_permission));
        this.mTvPermission = ((TextView) hasViews.internalFindViewById(R.id.tv_permission));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Gallery and cancel views are kept only as locals, since they are needed just to attach
        // click handlers.
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentCreateActivity_.this.ivBack();
                }
            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        // Every handler from here on calls the one method onClickView with the clicked view as its
        // only argument, so a single method receives all these clicks.
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        // Uses the field bound above, so the publish listener exists only if tv_publish was found.
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (ll_type!= null) {
            ll_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mSelectGroupView!= null) {
            mSelectGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (ll_permission!= null) {
            ll_permission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentCreateActivity_.this.onClickView(view);
                }
            });
        }
        // tv_publish and mTvPublish now refer to the same TextView; this is done before onInit so
        // both are ready there.
        tv_publish = mTvPublish;
        // Last step: every field and listener above is in place when onInit runs.
        onInit();
    }

    private void injectExtras_() {
        // Fields change only for keys present; with null extras all keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // Reads back the list the builder's imageList wrote; a key present with a null
                // value sets imageList to null.
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(STORE_ID_EXTRA)) {
                // getLong returns 0 if the stored value is not a long, for example an int put
                // under this key; the builder's long parameter avoids that.
                storeId = extras_.getLong(STORE_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                // Same rule for int: a value stored as another type reads as 0.
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(NEED_SELECT_GROUP_EXTRA)) {
                // A value stored under this key as a non-boolean reads as false.
                needSelectGroup = extras_.getBoolean(NEED_SELECT_GROUP_EXTRA);
            }
            if (extras_.containsKey(IS_FROM_GROUP_EXTRA)) {
                isFromGroup = extras_.getBoolean(IS_FROM_GROUP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // New intent values replace old ones; keys missing from the new intent leave earlier
        // values as they were.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the superclass showError to the main thread with no delay and an empty id, so
        // background work can report errors through it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VillageMomentCreateActivity_.super.showError(e);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VillageMomentCreateActivity_.IntentBuilder_>
    {

        /**
         * Set by at most one constructor; both stay null when the builder is made from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VillageMomentCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context that builds the Intent and is
            // passed to PostActivityStarter.
            super(fragment.getActivity(), VillageMomentCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VillageMomentCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, without lastOptions; then framework fragment with options;
            // then an Activity context, so the result returns to whichever started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // Non-Activity context: requestCode is not used and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a parcelable list so injectExtras_ can read it with getParcelableArrayList.
         */
        public VillageMomentCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public VillageMomentCreateActivity_ .IntentBuilder_ storeId(long storeId) {
            // Because the parameter is long, even storeId(7) is stored as 7L, and getLong reads
            // back 7 rather than the 0 it would give for an int value.
            return super.extra(STORE_ID_EXTRA, storeId);
        }

        public VillageMomentCreateActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public VillageMomentCreateActivity_ .IntentBuilder_ type(int type) {
            // Sent as an int so the getInt read in injectExtras_ matches.
            return super.extra(TYPE_EXTRA, type);
        }

        public VillageMomentCreateActivity_ .IntentBuilder_ needSelectGroup(boolean needSelectGroup) {
            // Sent as a boolean for getBoolean; if this call is skipped, injectExtras_ leaves
            // needSelectGroup untouched.
            return super.extra(NEED_SELECT_GROUP_EXTRA, needSelectGroup);
        }

        public VillageMomentCreateActivity_ .IntentBuilder_ isFromGroup(boolean isFromGroup) {
            return super.extra(IS_FROM_GROUP_EXTRA, isFromGroup);
        }
    }
}
