/*
 * Extends VillageMomentsActivity1dot5 with view binding, injection of one int extra and a launcher
 * builder. onCreate installs its own OnViewChangedNotifier and lets init_ create myPrefs, register
 * for view notifications and read editable before the superclass onCreate, then sets the layout.
 * That triggers onViewChanged, which binds fifteen views, sends back clicks to ivBack and clicks
 * on five other views to onClickView, and calls onInit last. IntentBuilder_ writes editable under
 * the key injectExtras_ reads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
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

public final class VillageMomentsActivity1dot5_
    extends VillageMomentsActivity1dot5
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.editable and injectExtras_; the value travels as an int.
     */
    public final static String EDITABLE_EXTRA = "editable";
    /**
     * Receives the listener registered in init_ and is notified after every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * At most one bean per class; a later putBean for the same class overwrites the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so this one is swapped in first and the
        // previous one restored before the layout is applied.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // editable is read here, before super.onCreate, so superclass code already sees the launch
        // value.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the overridden setContentView this binds the views and runs onInit.
        setContentView(R.layout.activity_village_moments_ex_2);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type throws ClassCastException at the caller's
        // assignment, and a missing id yields null.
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
        // Each content change rebinds every field and listener and calls onInit again.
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

    public static VillageMomentsActivity1dot5_ .IntentBuilder_ intent(Context context) {
        return new VillageMomentsActivity1dot5_ .IntentBuilder_(context);
    }

    public static VillageMomentsActivity1dot5_ .IntentBuilder_ intent(Fragment fragment) {
        return new VillageMomentsActivity1dot5_ .IntentBuilder_(fragment);
    }

    public static VillageMomentsActivity1dot5_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VillageMomentsActivity1dot5_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Null when no bean was put for exactly this class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts follow the layout: if an id maps to a different view type the cast throws
        // ClassCastException, and a missing id leaves the field null.
        this.mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        this.mTvMomentTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_moment_title));
        this.mContentView = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        this.mIconView = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        this.mLvStickyTop = ((ListView) hasViews.internalFindViewById(R.id.lv_top));
        this.mLvMoment = ((ListView) hasViews.internalFindViewById(R.id.lv_moment));
        this.mScrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.scrollView));
        // Kept as a plain View, so any view type under ll_publish fits; it also gets a click
        // handler below.
        this.mPublishView = hasViews.internalFindViewById(R.id.ll_publish);
        this.mTitleBarImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_title_bar));
        this.mCommentLayout = hasViews.internalFindViewById(R.id.commentEditLayout);
        this.mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        this.mAvatarFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.avatarFrame));
        this.mToolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbarImage));
        this.mParent = ((ViewGroup) hasViews.internalFindViewById(R.id.root));
        this.emptyView = ((RelativeLayout) hasViews.internalFindViewById(R.id.empty_view));
        // These five views are only locals, needed just to attach click handlers.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_search = hasViews.internalFindViewById(R.id.iv_search);
        View view_content_container = hasViews.internalFindViewById(R.id.content_container);
        View view_tv_reload = hasViews.internalFindViewById(R.id.tv_reload);
        // Back clicks go to ivBack; this is the only view here not routed to onClickView.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentsActivity1dot5_.this.ivBack();
                }
            });
        }
        // Publish, comment, search, content container and reload clicks all go to onClickView with
        // the clicked view as argument; each is skipped when its view is absent.
        if (mPublishView!= null) {
            mPublishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentsActivity1dot5_.this.onClickView(view);
                }
            });
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentsActivity1dot5_.this.onClickView(view);
                }
            });
        }
        if (view_iv_search!= null) {
            view_iv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentsActivity1dot5_.this.onClickView(view);
                }
            });
        }
        if (view_content_container!= null) {
            view_content_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentsActivity1dot5_.this.onClickView(view);
                }
            });
        }
        if (view_tv_reload!= null) {
            view_tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VillageMomentsActivity1dot5_.this.onClickView(view);
                }
            });
        }
        // Runs after all bindings and listeners are in place.
        onInit();
    }

    private void injectExtras_() {
        // With null extras or no editable key, editable keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EDITABLE_EXTRA)) {
                // getInt returns 0 if the stored value is not an int, such as a long or a boolean.
                editable = extras_.getInt(EDITABLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so editable from a new intent replaces the old value; without the key
        // the old value stays.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Moves the superclass showError onto the main thread with zero delay and an empty id, so
        // it can be called from background threads.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VillageMomentsActivity1dot5_.super.showError(e);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VillageMomentsActivity1dot5_.IntentBuilder_>
    {

        /**
         * Only one of these is set, by the matching constructor; both are null for a Context-built
         * builder.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VillageMomentsActivity1dot5_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment supplies the context for the Intent and for
            // PostActivityStarter.
            super(fragment.getActivity(), VillageMomentsActivity1dot5_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VillageMomentsActivity1dot5_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, with no lastOptions; then framework fragment with options;
            // then an Activity context, so the result reaches whichever started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot get results, so requestCode is ignored and
                        // a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public VillageMomentsActivity1dot5_ .IntentBuilder_ editable(int editable) {
            // Stored as an int, matching the getInt read in injectExtras_.
            return super.extra(EDITABLE_EXTRA, editable);
        }
    }
}
