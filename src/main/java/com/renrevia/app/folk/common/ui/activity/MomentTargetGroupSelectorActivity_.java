/*
 * Wires MomentTargetGroupSelectorActivity to its layout and its launch data. Before the base
 * onCreate runs, onCreate creates the login prefs, registers for view changes and reads the
 * selectedItems extra; it then sets the layout. setContentView notifies onViewChanged, which binds
 * the view fields and click listeners and finally calls onInItView. A nested builder creates the
 * launch intent, carries the selected groups as a Serializable extra, and starts the screen for a
 * result from an activity or fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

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

public final class MomentTargetGroupSelectorActivity_
    extends MomentTargetGroupSelectorActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by the builder, which writes it, and injectExtras_, which reads it.
     */
    public static final String SELECTED_ITEMS_EXTRA = "selectedItems";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, holding one object per class key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while init_ runs, so
        // registerOnViewChangedListener attaches this activity to it; the previous notifier is
        // restored afterward. setContentView comes last, so view binding and onInItView happen
        // after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_selector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched view type only fails where the caller assigns the
        // result.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(MomentTargetGroupSelectorActivity_.this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant fires the notifier, so onViewChanged rebinds the fields
        // after any layout change and onInItView runs again each time.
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

    public static MomentTargetGroupSelectorActivity_.IntentBuilder_ intent(Context context) {
        return new MomentTargetGroupSelectorActivity_.IntentBuilder_(context);
    }

    public static MomentTargetGroupSelectorActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MomentTargetGroupSelectorActivity_.IntentBuilder_(fragment);
    }

    public static MomentTargetGroupSelectorActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MomentTargetGroupSelectorActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views that are absent come back null. Listeners are attached only to views that exist,
        // but onInItView still runs and uses the fields.
        mRightTitleText = (TextView) hasViews.internalFindViewById(R.id.tv_right_title);
        mRvSelectItems = (RecyclerView) hasViews.internalFindViewById(R.id.rv_selected_items);
        mRvAllItems = (RecyclerView) hasViews.internalFindViewById(R.id.rv_all_items);
        mEtSearch = (EditText) hasViews.internalFindViewById(R.id.et_search);
        mIvClear = (ImageView) hasViews.internalFindViewById(R.id.iv_clear);
        mTvSubmit = (TextView) hasViews.internalFindViewById(R.id.tv_submit);
        mEmpty = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The back icon goes to ivBack. The other four clickable views all go to
                    // onClickView, which tells them apart by id.
                    MomentTargetGroupSelectorActivity_.this.ivBack();
                }

            }
            );
        }
        if (mRightTitleText != null) {
            mRightTitleText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentTargetGroupSelectorActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvClear != null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentTargetGroupSelectorActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentTargetGroupSelectorActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvSubmit != null) {
            mTvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentTargetGroupSelectorActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last so every field above is set when initialisation starts.
        onInItView();
    }

    private void injectExtras_() {
        // selectedItems is replaced only when the key is present; otherwise it keeps its earlier
        // value, which is null on a first launch.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MomentTargetGroupSelectorActivity_.SELECTED_ITEMS_EXTRA)) {
                selectedItems = ((java.util.ArrayList<com.renrevia.app.folk.common.bean.contacts.GroupListBean.BaseListBean> ) extras_.getSerializable(MomentTargetGroupSelectorActivity_.SELECTED_ITEMS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads the extras into selectedItems; nothing else is refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts the base showError to the main thread with no delay and an empty id, so callers
        // may invoke it from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MomentTargetGroupSelectorActivity_.super.showError(throwable);
            }

        }
        , 0L);
    }

    /**
     * Collects extras for the launch intent and chooses who starts it, so the result returns to
     * that activity or fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MomentTargetGroupSelectorActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MomentTargetGroupSelectorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MomentTargetGroupSelectorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MomentTargetGroupSelectorActivity_.class);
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

        public MomentTargetGroupSelectorActivity_.IntentBuilder_ selectedItems(ArrayList<GroupListBean.BaseListBean> selectedItems) {
            // Stored as a Serializable extra under SELECTED_ITEMS_EXTRA. A null list arrives as a
            // null selectedItems, so the screen starts with nothing chosen.
            return super.extra(MomentTargetGroupSelectorActivity_.SELECTED_ITEMS_EXTRA, selectedItems);
        }

    }

}
