/*
 * Extends WebViewArticleActivity with view binding, click wiring, intent-extra injection and a
 * typed launcher built on AndroidAnnotations classes. onCreate makes this instance's
 * OnViewChangedNotifier the current one, then runs init_. init_ creates the preferences object,
 * registers this activity as a listener and copies extras into fields. onCreate then calls the
 * parent's onCreate and restores the previous notifier. Setting the content view fires the
 * notifier, so onViewChanged looks up views, attaches click handlers and ends by calling onInit.
 * The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads back, so the
 * launching side and the receiving activity stay in step.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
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

public final class WebViewArticleActivity_ extends WebViewArticleActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it the current one so the registration in init_
     * attaches this activity to it, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one object per Class key: a second put for the same class
     * replaces the first, and a lookup for an unknown class yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must happen before init_, because registerOnViewChangedListener adds to whichever
        // notifier is current; swapping first ties this activity's listener to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate so myPrefs and the extra-backed fields already hold
        // their values when the parent's code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier after the parent's onCreate keeps later registrations
        // from other objects off this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChangedNotifier_, which calls onViewChanged to bind
        // the views and then onInit, so onInit runs only after the parent's onCreate has finished.
        setContentView(R.layout.activity_webview);
    }

    /**
     * Unchecked cast: because of erasure a wrong view type is not caught here but surfaces as a
     * ClassCastException at the caller's assignment, as with the casts in onViewChanged.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies listeners after the parent installs the layout, so lookups find the
     * new views; calling any of them again rebinds the fields and runs onInit again.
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

    public static WebViewArticleActivity_.IntentBuilder_ intent(Context context) {
        return new WebViewArticleActivity_.IntentBuilder_(context);
    }

    public static WebViewArticleActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebViewArticleActivity_.IntentBuilder_(fragment);
    }

    public static WebViewArticleActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WebViewArticleActivity_.IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Called through the notifier after a content view is set. A lookup returns null when the
     * layout lacks that id, so each listener attach is guarded and fields for missing ids stay
     * null. onInit is called last so it sees every bound field.
     */
    public void onViewChanged(HasViews hasViews) {
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        et_comment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        activityRootView = ((LinearLayout) hasViews.internalFindViewById(R.id.root_layout));
        ll_pic_parent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pic_parent));
        tv_comment = ((TextView) hasViews.internalFindViewById(R.id.tv_comment));
        iv_zan = ((CheckBox) hasViews.internalFindViewById(R.id.iv_zan));
        empty = hasViews.internalFindViewById(R.id.empty);
        mIvPlay = ((ImageView) hasViews.internalFindViewById(R.id.iv_right2));
        mIvPlayFrame = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mBottomToolBar = hasViews.internalFindViewById(R.id.bottom_toolbar);
        mLlPlay = hasViews.internalFindViewById(R.id.ll_play);
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        iv_speek_gif = ((ImageView) hasViews.internalFindViewById(R.id.iv_speek_gif));
        iv_speek = ((ImageView) hasViews.internalFindViewById(R.id.iv_speek));
        final View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        final View view_iv_share = hasViews.internalFindViewById(R.id.iv_share);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        // The remaining clickable views all route to the single onViewClick handler, passing the
        // clicked view so one method serves them all.
        if (mTitle!= null) {
            mTitle.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (tv_comment!= null) {
            tv_comment.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (view_iv_share!= null) {
            view_iv_share.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (iv_zan!= null) {
            iv_zan.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (iv_speek!= null) {
            iv_speek.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (iv_speek_gif!= null) {
            iv_speek_gif.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (empty!= null) {
            empty.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (mLlPlay!= null) {
            mLlPlay.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        onInit();
    }

    /**
     * Copies only the keys that are present, so a field keeps its existing value when the launcher
     * did not set that extra, and with no extras at all nothing changes. A present key holding
     * another type yields the Bundle default, for example 0 from getLong.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ARTICLES_BEAN_EXTRA)) {
                // The Serializable extra is cast to ArticlesBean, so a different Serializable
                // stored under this key throws ClassCastException here.
                articlesBean = ((ArticlesBean) extras_.getSerializable(ARTICLES_BEAN_EXTRA));
            }
            if (extras_.containsKey(ID_EXTRA)) {
                infoId = (extras_.getLong(ID_EXTRA));
            }
            if (extras_.containsKey(ARTICLE_TYPE_EXTRA)) {
                articleType = (extras_.getInt(ARTICLE_TYPE_EXTRA));
            }
            if (extras_.containsKey(SHOW_CONTROLLER_EXTRA)) {
                showController = (extras_.getBoolean(SHOW_CONTROLLER_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras so the fields follow the replacement intent rather than the one the
     * activity was started with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Hands the parent's showError to the main thread through UiThreadExecutor with no delay, so
     * it can be called from a background thread.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewArticleActivity_.super.showError(t);
            }
        }, 0);
    }

    /**
     * Extra keys shared by injectExtras_ and the builder setters below; a value arrives only when
     * both sides use the same string.
     */
    public final static String ARTICLES_BEAN_EXTRA = "articlesBean";
    public final static String ID_EXTRA = "id";
    public final static String ARTICLE_TYPE_EXTRA = "articleType";
    public final static String SHOW_CONTROLLER_EXTRA = "showController";

    /**
     * Fluent launcher: the intent(...) factories pick a constructor, the setters below add extras
     * under the keys above, and the inherited start methods or startForResult send the intent.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewArticleActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewArticleActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context, so the fragment must be attached,
         * since getActivity returns null otherwise. The fragment is kept so the result comes back
         * to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WebViewArticleActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewArticleActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the result owners in order: support fragment, then platform fragment, then an
         * Activity context. A non-Activity context can only start the activity, so the request
         * code is dropped and no result is delivered.
         */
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
         * Each setter stores its value under the matching key and returns this builder. For
         * example, intent(ctx).id(7).articleType(1).start() leaves infoId at 7 and articleType at
         * 1 in the launched activity.
         */
        public WebViewArticleActivity_ .IntentBuilder_ articlesBean(ArticlesBean articlesBean) {
            return super.extra(ARTICLES_BEAN_EXTRA, articlesBean);
        }

        public WebViewArticleActivity_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public WebViewArticleActivity_ .IntentBuilder_ articleType(int articleType) {
            return super.extra(ARTICLE_TYPE_EXTRA, articleType);
        }

        public WebViewArticleActivity_ .IntentBuilder_ showController(boolean showController) {
            return super.extra(SHOW_CONTROLLER_EXTRA, showController);
        }

    }

}
