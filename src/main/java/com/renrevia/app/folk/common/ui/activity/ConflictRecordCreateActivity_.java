/*
 * Backs the conflict-record creation screen with the parent activity's logic by injecting launch
 * extras, binding views and wiring click handlers. onCreate swaps in this instance's notifier,
 * runs init_ (preferences, listener registration, extras), lets the parent onCreate run, restores
 * the previous notifier and only then sets the layout. Setting the layout fires onViewChanged,
 * which binds every view field and finally calls onInit, so onInit always sees bound fields. The
 * nested IntentBuilder_ writes the same extra keys that injectExtras_ reads, giving callers a
 * typed way to launch the screen.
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

public final class ConflictRecordCreateActivity_ extends ConflictRecordCreateActivity implements HasViews, OnViewChangedListener, BeanHolder {

    /**
     * Extra keys shared by IntentBuilder_ (writing) and injectExtras_ (reading); changing one
     * string breaks the round trip for that value.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String ID_EXTRA = "id";
    public final static String TYPE_EXTRA = "type";
    public final static String NEED_SELECT_GROUP_EXTRA = "needSelectGroup";
    public final static String IS_FROM_GROUP_EXTRA = "isFromGroup";
    /**
     * Collects listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this one must be
        // installed first and the caller's restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent onCreate so preferences and extras are already populated when the
        // parent's code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so view fields are still null while the parent onCreate runs;
        // this call is what triggers onViewChanged.
        setContentView(R.layout.activity_conflict_record_create);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a layout view of the wrong class fails with ClassCastException
        // where the result is assigned, not here.
        return (T) findViewById(id);
    }

    /**
     * Order matters: preferences, then listener registration, then extras, all before any view
     * exists.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload re-notifies, so swapping the layout later rebinds all view
     * fields and runs onInit again.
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

    public static ConflictRecordCreateActivity_.IntentBuilder_ intent(Context context) {
        return new ConflictRecordCreateActivity_.IntentBuilder_(context);
    }

    public static ConflictRecordCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConflictRecordCreateActivity_.IntentBuilder_(fragment);
    }

    public static ConflictRecordCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConflictRecordCreateActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class never stored with putBean; the cast is unchecked and trusts that
     * putBean stored a matching instance.
     */
    public <T> T getBean(Class<T> beanInterface) {
        return ((T) beans_.get(beanInterface));
    }

    public <T> void putBean(Class<T> beanInterface, T bean) {
        beans_.put(beanInterface, bean);
    }

    /**
     * Each lookup may return null if the layout lacks that id; such fields stay null and no
     * listener is attached to them.
     */
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTypeView = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        mTvGroup = ((TextView) hasViews.internalFindViewById(R.id.tv_group));
        mSelectGroupView = hasViews.internalFindViewById(R.id.ll_select_group);
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        ll_permission = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_permission));
        mTvPermission = ((TextView) hasViews.internalFindViewById(R.id.tv_permission));
        // These three views are only needed for click wiring, so they are kept as locals rather
        // than fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Routes the back icon to ivBack, while the other clickable views below share
                    // onClickView, which tells them apart by view id.
                    ConflictRecordCreateActivity_.this.ivBack();
                }
            });
        }
        if (view_tv_gallery != null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mTvPublish != null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (ll_type != null) {
            ll_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mSelectGroupView != null) {
            mSelectGroupView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (ll_permission != null) {
            ll_permission.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }
            });
        }
        // tv_publish is set to the same TextView as mTvPublish, so both names refer to one view.
        tv_publish = mTvPublish;
        // Called last so onInit can rely on every field above being assigned and all listeners
        // attached.
        onInit();
    }

    /**
     * Only keys present in the launch intent overwrite fields; missing keys leave each field at
     * the value it already holds, e.g. an intent carrying only id=5 sets conflictId to 5 and
     * leaves type untouched.
     */
    private void injectExtras_() {
        // getExtras returns null when nothing was attached, which the check below turns into a
        // no-op.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                conflictId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(NEED_SELECT_GROUP_EXTRA)) {
                needSelectGroup = extras_.getBoolean(NEED_SELECT_GROUP_EXTRA);
            }
            if (extras_.containsKey(IS_FROM_GROUP_EXTRA)) {
                isFromGroup = extras_.getBoolean(IS_FROM_GROUP_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras whenever a new intent is set, so fields follow the most recent intent rather
     * than only the launching one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the parent's showError to the UI thread through UiThreadExecutor with no delay, so
        // callers on background threads can report errors that touch views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ConflictRecordCreateActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Chainable builder: e.g. intent(ctx).id(5L).type(2) stores extras that injectExtras_ later
     * reads into conflictId and type.
     */
    @SuppressWarnings("unused")
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ConflictRecordCreateActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictRecordCreateActivity_.class);
        }

        /**
         * Keeping the fragment lets startForResult deliver the result to that fragment instead of
         * to its host activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConflictRecordCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictRecordCreateActivity_.class);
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

        /**
         * FileBean items must be Parcelable here, since injectExtras_ reads them back with
         * getParcelableArrayList.
         */
        public ConflictRecordCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public ConflictRecordCreateActivity_.IntentBuilder_ id(long id_) {
            return super.extra(ID_EXTRA, id_);
        }

        public ConflictRecordCreateActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public ConflictRecordCreateActivity_.IntentBuilder_ needSelectGroup(boolean needSelectGroup) {
            return super.extra(NEED_SELECT_GROUP_EXTRA, needSelectGroup);
        }

        public ConflictRecordCreateActivity_.IntentBuilder_ isFromGroup(boolean isFromGroup) {
            return super.extra(IS_FROM_GROUP_EXTRA, isFromGroup);
        }

    }

}
