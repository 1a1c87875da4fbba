/*
 * Extends BaishiDetailsActivity so that its login preferences, intent extras, view fields and
 * click handlers are filled in at runtime through AndroidAnnotations. onCreate installs a private
 * notifier, runs init_ to create myPrefs, register this listener and copy the extras, then calls
 * the superclass onCreate and inflates activity_qa_details. That inflation fires onViewChanged,
 * which binds the view fields, hooks the clickable views to ivBack or onClickView and finishes
 * with onInit. IntentBuilder_ writes the id, comment, mMomentBean and editable extras under the
 * same keys that injectExtras_ reads, so a launch and the injected fields stay in step.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.CommentExpandableListView;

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

public final class BaishiDetailsActivity_ extends BaishiDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys used both by the builder setters and by injectExtras_; a key changed on one side alone
     * leaves the field at its earlier value.
     */
    public final static String COMMENT_EXTRA = "comment";
    public final static String EDITABLE_EXTRA = "editable";
    public final static String ID_EXTRA = "id";
    public final static String M_MOMENT_BEAN_EXTRA = "mMomentBean";
    /**
     * Collects the listener registered in init_ and is fired after every setContentView; it is the
     * global notifier only while init_ and super.onCreate run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store for getBean and putBean; each class maps to at most one bean, and putting
     * again replaces it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this notifier installed, registerOnViewChangedListener in init_ targets this
        // activity; the previous notifier comes back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs ahead of super.onCreate, so the superclass onCreate already sees myPrefs, id,
        // comment, mMomentBean and editable.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This inflation triggers onViewChanged and then onInit; before it, every view field is
        // null.
        setContentView(R.layout.activity_qa_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by the notifier for lookups; returns null when the layout lacks the id.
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

    /**
     * Builder entry point: for example intent(ctx).id(7L).comment(true) carries id 7 and comment
     * true, while mMomentBean and editable are left out of the intent.
     */
    public static BaishiDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new BaishiDetailsActivity_ .IntentBuilder_(context);
    }

    public static BaishiDetailsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BaishiDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static BaishiDetailsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaishiDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding runs after each setContentView; any id absent from the layout leaves its field
        // null, and the listener blocks below skip null views.
        mParent = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mOptionsGroup = ((ViewGroup) hasViews.internalFindViewById(R.id.option_layout));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        ivAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mLikeText = ((TextView) hasViews.internalFindViewById(R.id.tv_favour));
        tv_regionName = ((TextView) hasViews.internalFindViewById(R.id.tv_regionName));
        tvDiscuss = ((TextView) hasViews.internalFindViewById(R.id.tv_discuss));
        mImageGrid = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_images));
        mTagView = ((TextView) hasViews.internalFindViewById(R.id.tv_tag));
        mTypeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        // emptyView, mLoadingView, v_split and tv_split are kept as plain View, so only View
        // methods are needed on them without a cast.
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        expandableListView = ((CommentExpandableListView) hasViews.internalFindViewById(R.id.detail_page_lv_comment));
        mLikeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_like));
        mCommentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment_option));
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mCommentEditorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.commentEditLayout));
        mIvComment = ((ImageView) hasViews.internalFindViewById(R.id.iv_comment));
        mLoadingView = hasViews.internalFindViewById(R.id.iv_loading);
        iv_details = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mTvFromHint = ((TextView) hasViews.internalFindViewById(R.id.tv_from_hint));
        ll_favor = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_favor));
        recycler_like = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_like));
        v_split = hasViews.internalFindViewById(R.id.v_split);
        tv_split = hasViews.internalFindViewById(R.id.tv_split);
        // Clickable views that no other code needs stay in locals, so they get a listener but no
        // field.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_send = hasViews.internalFindViewById(R.id.btn_send);
        View view_tv_comment_count = hasViews.internalFindViewById(R.id.tv_comment_count);
        View view_tv_contact = hasViews.internalFindViewById(R.id.tv_contact);
        {
            View view = view_iv_back;
            if (view!= null) {
                // Back only calls ivBack; unlike the other clickable views here, it does not pass
                // through onClickView.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiDetailsActivity_ .this.ivBack();
                    }

                }
                );
            }
        }
        {
            // ivAvatar, iv_details, mCommentLayout, mLikeLayout, mIvComment and ll_favor reuse
            // fields bound above, so the same objects the superclass uses receive these listeners.
            View view = ivAvatar;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Each of the remaining clickable views forwards the tapped view to
                        // onClickView.
                        BaishiDetailsActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = iv_details;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiDetailsActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = mCommentLayout;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiDetailsActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = mLikeLayout;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiDetailsActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = view_btn_send;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiDetailsActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = mIvComment;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiDetailsActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = view_tv_comment_count;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiDetailsActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = ll_favor;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiDetailsActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = view_tv_contact;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiDetailsActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        // Runs after all bindings and listeners, so onInit can rely on them.
        onInit();
    }

    private void injectExtras_() {
        // Fields change only for keys present in the extras; without extras, or for a missing key,
        // a field keeps its earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(COMMENT_EXTRA)) {
                // A boolean extra, read with getBoolean.
                comment = extras_.getBoolean(COMMENT_EXTRA);
            }
            if (extras_.containsKey(M_MOMENT_BEAN_EXTRA)) {
                // Read with getSerializable to match the builder; a value of another type under
                // this key makes the cast throw ClassCastException.
                mMomentBean = ((QaBean) extras_.getSerializable(M_MOMENT_BEAN_EXTRA));
            }
            if (extras_.containsKey(EDITABLE_EXTRA)) {
                // editable arrives as an int, read with getInt to match the builder's int setter.
                editable = extras_.getInt(EDITABLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Injects again whenever a new intent is set, so fields track the latest intent, and keys
        // it lacks keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Hands the superclass showError to UiThreadExecutor as a task on the UI thread with no
        // delay, so background callers can report failures.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaishiDetailsActivity_ .super.showError(throwable);
            }

        }
        , 0L);
    }

    /**
     * Builder for this activity: the constructor records a context or fragment, the setters add
     * typed extras, and startForResult chooses the launcher.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiDetailsActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BaishiDetailsActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaishiDetailsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiDetailsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            PostActivityStarter postActivityStarter_ = null;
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
            // Built the same way after every branch; it holds only the builder's context.
            postActivityStarter_ = new PostActivityStarter(context);
            return postActivityStarter_;
        }

        /**
         * Stored as a long and read back with getLong.
         */
        public BaishiDetailsActivity_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Stored as a boolean and read back with getBoolean.
         */
        public BaishiDetailsActivity_ .IntentBuilder_ comment(boolean comment) {
            return super.extra(COMMENT_EXTRA, comment);
        }

        /**
         * Stored as a Serializable extra; injectExtras_ casts it back to QaBean.
         */
        public BaishiDetailsActivity_ .IntentBuilder_ mMomentBean(QaBean mMomentBean) {
            return super.extra(M_MOMENT_BEAN_EXTRA, mMomentBean);
        }

        /**
         * Stored as an int and read back with getInt.
         */
        public BaishiDetailsActivity_ .IntentBuilder_ editable(int editable) {
            return super.extra(EDITABLE_EXTRA, editable);
        }

    }

}
