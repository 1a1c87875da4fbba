/*
 * Extends ProductCreateActivity with its start-up wiring: it creates the login preferences, copies
 * launch extras into the parent's fields, sets the product-create layout, then binds views and
 * click handlers and calls onInit. A per-instance OnViewChangedNotifier links these steps: a
 * listener registered while it is the active notifier is told whenever content is set, so view
 * lookup always follows a setContentView call. The nested IntentBuilder_ writes the same extra
 * keys that injectExtras_ reads, so a caller builds the launch intent with it and the activity
 * restores the values on creation or on setIntent. Errors passed to showError are handed to the UI
 * thread.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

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

public final class ProductCreateActivity_
    extends ProductCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during init_; each setContentView overload calls
     * notifyViewChanged on it, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class, so there is one value per class and a
     * second put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them; if the two sides disagree on a key the field keeps its old value, because
     * injectExtras_ skips absent keys.
     */
    public final static String ID_EXTRA = "id";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String ACTION_EXTRA = "action";
    public final static String CREATE_TYPE_EXTRA = "createType";
    public final static String IS_EDIT_EXTRA = "isEdit";
    public final static String GOODS_DATA_EXTRA = "goodsData";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own before init_, so
        // registerOnViewChangedListener inside init_ lands on onViewChangedNotifier_; the previous
        // notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate and after the static notifier is restored; the override
        // below still notifies onViewChangedNotifier_, so this call is what binds the views and
        // runs onInit.
        setContentView(R.layout.activity_product_create);
    }

    /**
     * Must run before super.onCreate so that myPrefs and the extras-backed fields such as id,
     * groupId, createType and isEdit are already set when the parent's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload hands the layout to the platform first and notifies only afterwards, so
     * findViewById in onViewChanged sees the new content; a later setContentView rebinds every
     * field and attaches fresh listeners.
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

    public static ProductCreateActivity_.IntentBuilder_ intent(Context context) {
        return new ProductCreateActivity_.IntentBuilder_(context);
    }

    public static ProductCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProductCreateActivity_.IntentBuilder_(fragment);
    }

    public static ProductCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProductCreateActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The cast is unchecked here, so a layout view of an unexpected class only fails with
     * ClassCastException at the cast in onViewChanged.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    /**
     * Returns null when no bean was stored for the class; the cast to T is unchecked.
     */
    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Looks up each view by id in the current content; an id absent from the layout gives null,
     * fields such as mScrollView and edit_price are assigned even then, and the null checks below
     * just skip that view's listener. Clickable views pass the clicked view itself to onClickView.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_question));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvSend = ((TextView) hasViews.internalFindViewById(R.id.tv_send));
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvNumber = ((TextView) hasViews.internalFindViewById(R.id.tv_number));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        iv_voice = ((ImageView) hasViews.internalFindViewById(R.id.iv_voice));
        edit_price = ((EditText) hasViews.internalFindViewById(R.id.edit_price));
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_ticket = hasViews.internalFindViewById(R.id.tv_capture);
        View view_picture = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_type = hasViews.internalFindViewById(R.id.type_container);
        View ll_open = hasViews.internalFindViewById(R.id.ll_open);
        View ll_group = hasViews.internalFindViewById(R.id.ll_select_group);
        View rl_emergency = hasViews.internalFindViewById(R.id.rl_emergency_toggle);
        View rl_anonymous = hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
        View tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductCreateActivity_.this.ivBack();
                }

            }
            );
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_image!= null) {
            view_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (iv_voice!= null){
            iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductCreateActivity_.this.onClickView(v);
                }
            });
        }
        if (view_ticket!= null) {
            view_ticket.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_picture!= null) {
            view_picture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_type!= null) {
            view_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_open!= null) {
            ll_open.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvSend!= null) {
            mTvSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProductCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_group != null){
            ll_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductCreateActivity_.this.onClickView(v);
                }
            });
        }
        if (rl_emergency != null){
            rl_emergency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductCreateActivity_.this.onClickView(v);
                }
            });
        }
        if (rl_anonymous != null){
            rl_anonymous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductCreateActivity_.this.onClickView(v);
                }
            });
        }
        if (tv_confirm != null){
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductCreateActivity_.this.onClickView(v);
                }
            });
        }
        // Runs last, after every field above is assigned and every listener attached, so onInit
        // can use any of them; it runs again on each later setContentView.
        onInit();
    }

    /**
     * Copies only keys that are present; a missing key leaves the field as it was, and a null
     * extras bundle changes nothing. A key stored with another type reads back as the getter's
     * default, for example 0 from getLong.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // The id extra is stored in the field id.
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(CREATE_TYPE_EXTRA)) {
                createType = extras_.getInt(CREATE_TYPE_EXTRA);
            }
            if (extras_.containsKey(IS_EDIT_EXTRA)) {
                isEdit = extras_.getBoolean(IS_EDIT_EXTRA);
            }
            if (extras_.containsKey(ACTION_EXTRA)) {
                action = extras_.getString(ACTION_EXTRA);
            }
            if (extras_.containsKey(GOODS_DATA_EXTRA)) {
                // Throws ClassCastException if a Serializable of another type was stored under
                // this key.
                goodsData = (ProductData.ListBean) extras_.getSerializable(GOODS_DATA_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras from the replacement intent so the fields follow it; keys absent from
     * the new intent keep their previous values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts super.showError to the UI thread through UiThreadExecutor with an empty id and zero
     * delay, so an error raised on a background thread can still be shown.
     */
    @Override
    public void showError(final Throwable error) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ProductCreateActivity_.super.showError(error);
            }

        }
        , 0L);
    }


    /**
     * Builds the launch intent for ProductCreateActivity_; each setter stores one extra under the
     * matching key constant and returns this builder so calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductCreateActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching fragment constructor; startForResult
         * checks them to decide what launches the activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProductCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProductCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launcher is chosen in this order: support fragment, framework fragment, Activity
         * context, any other context. Only the first three can deliver a result; the last starts
         * the activity plainly and drops requestCode. The support-fragment path does not pass
         * lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Stored as a long, which matches the getLong read in injectExtras_.
         */
        public ProductCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public ProductCreateActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public ProductCreateActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        public ProductCreateActivity_.IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

        public ProductCreateActivity_.IntentBuilder_ isEdit(boolean isEdit) {
            return super.extra(IS_EDIT_EXTRA, isEdit);
        }

        /**
         * Overrides the base builder's action(String), so the value is stored in the extras under
         * ACTION_EXTRA, where injectExtras_ reads it into the field action.
         */
        @Override
        public ProductCreateActivity_.IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

        /**
         * ListBean is stored as a Serializable extra and read back by getSerializable with a cast
         * to ListBean.
         */
        public ProductCreateActivity_.IntentBuilder_ goodsData(ProductData.ListBean goodsData) {
            return super.extra(GOODS_DATA_EXTRA, goodsData);
        }

    }

}
