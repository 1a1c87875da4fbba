/*
 * Connects BaishiSearchActivity to the AndroidAnnotations runtime. onCreate installs a view-change
 * notifier, loads the preferences and the contentType extra, then sets the search layout. That
 * setContentView call fires onViewChanged, which binds the refresh frame, search box, list and
 * comment editor, attaches click handlers and finally calls onInit. setIntent reads the extras
 * again. The nested IntentBuilder_ builds the launching Intent and chooses whether a support
 * fragment, a platform fragment or an Activity starts it.
 */
package com.renrevia.app.folk.common.baishi.activity;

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
import android.widget.LinearLayout;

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

public final class BaishiSearchActivity_ extends BaishiSearchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it current so that init_ registers this activity with
     * it, and every setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; a class that was never put yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Extra key shared by IntentBuilder_.contentType, which writes it, and injectExtras_, which
     * reads it back as an int.
     */
    public final static String CONTENT_TYPE_EXTRA = "contentType";

    public BaishiSearchActivity_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier must be current before init_ runs, because registerOnViewChangedListener
        // attaches to whichever notifier is current. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is swapped back still reaches onViewChanged,
        // because the overridden setContentView fires this instance's own notifier. Bound views
        // and onInit are therefore ready only from this point.
        setContentView(R.layout.activity_baishi_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences and extras are filled in before super.onCreate, so the base class already
        // sees myPrefs and contentType set.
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

    public static BaishiSearchActivity_ .IntentBuilder_ intent(Context context) {
        return new BaishiSearchActivity_ .IntentBuilder_(context);
    }

    public static BaishiSearchActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BaishiSearchActivity_ .IntentBuilder_(fragment);
    }

    public static BaishiSearchActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaishiSearchActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast: the map holds whatever putBean stored for the key, so a mismatched type
        // only fails where the caller uses the result.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id, and the casts assume the
        // layout's element types match.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        mLv = ((RecyclerView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mCommentEditorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.commentEditLayout));
        rl_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.rl_comment));
        // Back and cancel views are looked up only to attach click handlers and are not kept as
        // fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }
            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // The clear-search icon, like cancel, passes the clicked view to onClickView.
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // onInit runs last, after every field above is bound and every handler is attached.
        onInit();
    }

    private void injectExtras_() {
        // With no extras, or without the key, contentType keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CONTENT_TYPE_EXTRA)) {
                contentType = extras_.getInt(CONTENT_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again lets a new Intent update contentType, but views and onInit are
        // not rerun here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts the base showError to the main thread with no delay, so callers on background
        // threads can still report errors to the UI.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaishiSearchActivity_.super.showError(throwable);
            }
        }
        , 0);
    }

    /**
     * Fluent builder for launching this activity; extras such as contentType go into the inherited
     * intent before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiSearchActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BaishiSearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context and keeps the fragment so that
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), BaishiSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher priority is support fragment, then platform fragment, then an Activity
            // context. Only these three receive a result for requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so this path starts the
                        // activity plainly and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public BaishiSearchActivity_.IntentBuilder_ contentType(int contentType) {
            // Stored under CONTENT_TYPE_EXTRA. For example, contentType(3) stores 3, and
            // injectExtras_ reads it back into contentType on the new instance.
            return super.extra(CONTENT_TYPE_EXTRA, contentType);
        }

    }

}
