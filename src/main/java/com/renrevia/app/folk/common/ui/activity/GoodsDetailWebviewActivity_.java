/*
 * Subclass of GoodsDetailWebviewActivity that fills its fields and views at runtime. In onCreate
 * it makes its own view-change notifier current, creates the prefs object, registers itself as a
 * listener and copies intent extras into fields, all before the parent's onCreate runs. Each
 * setContentView overload then fires the notifier, so onViewChanged looks up the views, binds the
 * back button and calls onInit. setIntent re-reads the extras, and showError is posted to the UI
 * thread. IntentBuilder_ writes extras under the same keys and starts the activity from a Context,
 * a platform Fragment or a support Fragment.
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

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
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

public final class GoodsDetailWebviewActivity_
    extends GoodsDetailWebviewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The builder methods write under these keys and injectExtras_ reads under them, so both sides
     * must match. For example, goodsId(5L) on the builder arrives here as the field goodsId = 5
     * because both sides use "goodsId".
     */
    public final static String URL_EXTRA = "url";
    public final static String GOODS_DATA_EXTRA = "goodsData";
    public final static String IMAGE_URL_EXTRA = "imageUrl";
    public final static String GOODS_NAME_EXTRA = "goodsName";
    public final static String GOODS_PRICE_EXTRA = "goodsPrice";
    public final static String GOODS_ID_EXTRA = "goodsId";
    public final static String USER_ID_EXTRA = "userId";
    /**
     * This notifier belongs to this instance and is current only during onCreate. That way the
     * listener registered in init_ attaches to it and not to whichever notifier was current
     * before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean with one value per class key; a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate, so the parent's onCreate already sees url,
        // goodsId and the other fields. The previous notifier is restored afterwards, so only this
        // activity's setup used this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked and T is chosen by the caller. If the real view type differs, a
        // ClassCastException shows up where the result is assigned.
        return ((T) findViewById(id));
    }

    /**
     * Must run while onViewChangedNotifier_ is current, otherwise registerOnViewChangedListener
     * would attach this activity to another notifier.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the parent has installed the layout, so the lookups in
        // onViewChanged can find the views. All three overloads do this, so any way of setting
        // content triggers binding.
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

    public static GoodsDetailWebviewActivity_.IntentBuilder_ intent(Context context) {
        return new GoodsDetailWebviewActivity_.IntentBuilder_(context);
    }

    public static GoodsDetailWebviewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GoodsDetailWebviewActivity_.IntentBuilder_(fragment);
    }

    public static GoodsDetailWebviewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GoodsDetailWebviewActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T> T getBean(Class<T> key) {
        // Returns null when nothing was put under the key.
        return ((T) beans_.get(key));
    }

    @Override
    public<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Runs on every setContentView call. findViewById yields null for ids missing from the layout,
     * which is why the click is bound only when iv_back was found. onInit runs last, so it sees
     * the bound fields.
     */
    public void onViewChanged(HasViews hasViews) {
        title = hasViews.internalFindViewById(R.id.tv_title);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        mTitleLayout = hasViews.internalFindViewById(R.id.title_layout);
        empty = hasViews.internalFindViewById(R.id.empty);
        rl_contact = hasViews.internalFindViewById(R.id.rl_contact);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        onInit();
    }

    private void injectExtras_() {
        // With no extras at all the bundle is null and every field keeps its prior value. The
        // containsKey checks also leave a field untouched when only its key is absent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(GOODS_DATA_EXTRA)) {
                // Assumes the Serializable stored under "goodsData" is a ProductData.ListBean; any
                // other type throws ClassCastException here.
                goodsData = ((ProductData.ListBean) extras_.getSerializable(GOODS_DATA_EXTRA));
            }
            if (extras_.containsKey(IMAGE_URL_EXTRA)) {
                imageUrl = extras_.getString(IMAGE_URL_EXTRA);
            }
            if (extras_.containsKey(GOODS_NAME_EXTRA)) {
                goodsName = extras_.getString(GOODS_NAME_EXTRA);
            }
            if (extras_.containsKey(GOODS_PRICE_EXTRA)) {
                goodsPrice = extras_.getString(GOODS_PRICE_EXTRA);
            }
            if (extras_.containsKey(GOODS_ID_EXTRA)) {
                // If the key is present but holds a non-long value, Bundle.getLong returns 0.
                goodsId = extras_.getLong(GOODS_ID_EXTRA);
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getLong(USER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent. Keys absent from it leave the values from the
        // previous intent in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent's showError as a task with an empty id and zero delay, so callers on
        // any thread end up showing the error on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodsDetailWebviewActivity_.super.showError(e);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GoodsDetailWebviewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GoodsDetailWebviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GoodsDetailWebviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GoodsDetailWebviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks a launcher in this order: support fragment, then platform fragment, then an
            // Activity context. Only a plain non-Activity context falls back to startActivity, and
            // in that case requestCode is dropped and no result comes back.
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
         * Each setter stores one extra under its matching key and returns the builder for
         * chaining.
         */
        public GoodsDetailWebviewActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public GoodsDetailWebviewActivity_.IntentBuilder_ goodsData(ProductData.ListBean goodsData) {
            return super.extra(GOODS_DATA_EXTRA, goodsData);
        }

        public GoodsDetailWebviewActivity_.IntentBuilder_ imageUrl(String imageUrl) {
            return super.extra(IMAGE_URL_EXTRA, imageUrl);
        }

        public GoodsDetailWebviewActivity_.IntentBuilder_ goodsName(String goodsName) {
            return super.extra(GOODS_NAME_EXTRA, goodsName);
        }

        public GoodsDetailWebviewActivity_.IntentBuilder_ goodsPrice(String goodsPrice) {
            return super.extra(GOODS_PRICE_EXTRA, goodsPrice);
        }

        public GoodsDetailWebviewActivity_.IntentBuilder_ goodsId(long goodsId) {
            return super.extra(GOODS_ID_EXTRA, goodsId);
        }

        public GoodsDetailWebviewActivity_.IntentBuilder_ userId(long userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

    }

}
