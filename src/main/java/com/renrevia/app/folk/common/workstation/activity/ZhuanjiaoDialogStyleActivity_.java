/*
 * Subclass that wires up ZhuanjiaoDialogStyleActivity at runtime. onCreate installs its own view
 * notifier, creates the prefs and reads the int extras, then sets the layout. Every setContentView
 * variant triggers onViewChanged, which looks up the views, routes their clicks to onClickView and
 * finally calls onInit. The extras are read again whenever setIntent replaces the intent. The
 * nested IntentBuilder_ starts the screen from a Context, a platform Fragment or a support
 * Fragment and puts entityId and entityCategory under the same keys that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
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

public final class ZhuanjiaoDialogStyleActivity_
    extends ZhuanjiaoDialogStyleActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String ENTITY_ID_EXTRA = "entityId";
    public final static String ENTITY_CATEGORY_EXTRA = "entityCategory";
    /**
     * Per-instance notifier that setContentView fires, so onViewChanged runs for this activity
     * only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the listener registered in init_ lands on it,
        // and puts the previous notifier back once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so view lookup and onInit run after the prefs and extras are in
        // place.
        setContentView(R.layout.activity_zhuanjiao);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Creates the prefs and registers this activity for view callbacks before reading the extras;
     * all of it happens before the parent onCreate.
     */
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
     * Each of the three factories returns a builder for a different launch source; startForResult
     * later picks how to start the screen based on that source.
     */
    public static ZhuanjiaoDialogStyleActivity_.IntentBuilder_ intent(Context context) {
        return new ZhuanjiaoDialogStyleActivity_.IntentBuilder_(context);
    }

    public static ZhuanjiaoDialogStyleActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ZhuanjiaoDialogStyleActivity_.IntentBuilder_(fragment);
    }

    public static ZhuanjiaoDialogStyleActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ZhuanjiaoDialogStyleActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Beans are keyed by class; getBean returns null for any class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T)(beans_.get(clazz)));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T t) {
        beans_.put(clazz, t);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        mTvConfirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        ivImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
        tv_blsj = ((TextView) hasViews.internalFindViewById(R.id.tv_blsj));
        rl_blsj = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blsj));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_ll_target = hasViews.internalFindViewById(R.id.ll_target);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhuanjiaoDialogStyleActivity_.this.onClickView(view);
                }
            });
        }
        if (ivImage!= null) {
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhuanjiaoDialogStyleActivity_.this.onClickView(view);
                }
            });
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhuanjiaoDialogStyleActivity_.this.onClickView(view);
                }
            });
        }
        if (mTvConfirm!= null) {
            mTvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhuanjiaoDialogStyleActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhuanjiaoDialogStyleActivity_.this.onClickView(view);
                }
            });
        }
        if (view_ll_target!= null) {
            view_ll_target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhuanjiaoDialogStyleActivity_.this.onClickView(view);
                }
            });
        }
        if (rl_blsj!= null) {
            rl_blsj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhuanjiaoDialogStyleActivity_.this.onClickView(view);
                }
            });
        }
        // onInit comes last so that it sees every bound view; because each setContentView ends
        // here, it runs again if the content view is set again.
        onInit();
    }

    /**
     * Only keys that are present are copied, so a missing extra leaves the field at its current
     * value, which is 0 on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ENTITY_CATEGORY_EXTRA)) {
                entityCategory = extras_.getInt(ENTITY_CATEGORY_EXTRA);
            }
            if (extras_.containsKey(ENTITY_ID_EXTRA)) {
                entityId = extras_.getInt(ENTITY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ZhuanjiaoDialogStyleActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Collects extras into an intent for ZhuanjiaoDialogStyleActivity_ and keeps whichever
     * fragment it was built from, so that startForResult can deliver the result there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ZhuanjiaoDialogStyleActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ZhuanjiaoDialogStyleActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ZhuanjiaoDialogStyleActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ZhuanjiaoDialogStyleActivity_.class);
            fragmentSupport_ = fragment;
        }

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
         * Stores the value under ENTITY_ID_EXTRA, which injectExtras_ copies into entityId.
         */
        public ZhuanjiaoDialogStyleActivity_.IntentBuilder_ entityId(int entityId) {
            return super.extra(ENTITY_ID_EXTRA, entityId);
        }

        /**
         * Stores the value under ENTITY_CATEGORY_EXTRA, which injectExtras_ copies into
         * entityCategory.
         */
        public ZhuanjiaoDialogStyleActivity_.IntentBuilder_ entityCategory(int entityCategory) {
            return super.extra(ENTITY_CATEGORY_EXTRA, entityCategory);
        }

    }

}
