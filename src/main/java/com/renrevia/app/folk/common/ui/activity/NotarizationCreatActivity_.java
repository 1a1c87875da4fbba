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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.param.NotarialParam;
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

/**
 * Subclass that fills myPrefs, the intent extras, the view fields and the click handlers of
 * NotarizationCreatActivity, then calls onInit. It is the class the IntentBuilder_ below starts.
 */
public final class NotarizationCreatActivity_ extends NotarizationCreatActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * IntentBuilder_ writes and injectExtras_ reads these same keys. If only one side is renamed,
     * the extra silently stops arriving.
     */
    public static final String DATABEAN_EXTRA = "databean";
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String THIRD_PARTY_EXTRA = "thirdParty";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity on whichever notifier is current. This instance's notifier
        // must therefore be installed before init_, and the previous one restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and myPrefs are set before super.onCreate, so the base onCreate can already read
        // groupId, thirdParty, databean and myPrefs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the view fields and then calls
        // onInit. So onInit runs after super.onCreate, never before the layout exists.
        setContentView(R.layout.activity_notarization_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast. A view of another type only fails, with ClassCastException,
        // where the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies again, so a second call rebinds every field and runs
     * onInit once more.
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

    public static NotarizationCreatActivity_.IntentBuilder_ intent(Context context) {
        return new NotarizationCreatActivity_.IntentBuilder_(context);
    }

    public static NotarizationCreatActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NotarizationCreatActivity_.IntentBuilder_(fragment);
    }

    public static NotarizationCreatActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NotarizationCreatActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class never stored with putBean. There is one bean per class, and a later
     * putBean replaces the earlier one.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Views missing from the layout come back null. Their fields stay null and their listeners are
     * skipped.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        et_country = ((EditText) hasViews.internalFindViewById(R.id.et_country));
        et_language = ((EditText) hasViews.internalFindViewById(R.id.et_language));
        tv_book_number = ((TextView) hasViews.internalFindViewById(R.id.tv_book_number));
        et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        tv_sex = ((TextView) hasViews.internalFindViewById(R.id.tv_sex));
        tv_id_type = ((TextView) hasViews.internalFindViewById(R.id.tv_id_type));
        et_id_number = ((EditText) hasViews.internalFindViewById(R.id.et_id_number));
        mTvStartTime = ((TextView) hasViews.internalFindViewById(R.id.tv_start_time));
        mEtAddress = ((EditText) hasViews.internalFindViewById(R.id.et_address));
        et_phone_number = ((EditText) hasViews.internalFindViewById(R.id.et_phone_number));
        iv_deleted = ((ImageView) hasViews.internalFindViewById(R.id.iv_deleted));
        ll_sex = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sex));
        ll_id_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_id_type));
        ll_birth = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_birth));
        tv_submit01 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit01));
        tv_submit02 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit02));
        View view = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_add = hasViews.internalFindViewById(R.id.iv_add);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_tv_publish = hasViews.internalFindViewById(R.id.tv_publish);
        View view_start_time_layout = hasViews.internalFindViewById(R.id.start_time_layout);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.ivBack();
                }
            });
            // A view keeps a single click listener, so this replaces the ivBack() listener just
            // set. Back taps end up in onClickView.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (iv_deleted != null) {
            iv_deleted.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (view_iv_add != null) {
            view_iv_add.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (view_iv_voice != null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (view_tv_capture != null) {
            view_tv_capture.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (view_tv_gallery != null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (tv_submit01 != null) {
            tv_submit01.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (tv_submit02 != null) {
            tv_submit02.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (view_tv_publish != null) {
            view_tv_publish.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (ll_sex != null) {
            ll_sex.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (ll_id_type != null) {
            ll_id_type.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (ll_birth != null) {
            ll_birth.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        if (view_start_time_layout != null) {
            view_start_time_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NotarizationCreatActivity_.this.onClickView(view);
                }
            }
            );
        }
        // onInit runs last, so every field above is already bound when it starts.
        onInit();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite a field; absent keys keep the current value,
        // also after setIntent. The containsKey check also stops getLong from writing its default
        // 0 into groupId.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(DATABEAN_EXTRA)) {
                // Throws ClassCastException if the extra under this key is not a NotarialParam.
                databean = ((NotarialParam) extras_.getSerializable(DATABEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again from the new intent. Fields whose keys it lacks keep the values
        // from the earlier intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Hands the base showError to the UI thread, so network or background callbacks may call
        // it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotarizationCreatActivity_.super.showError(e);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<NotarizationCreatActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, NotarizationCreatActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is null for a fragment that is not attached, so build from an attached
            // fragment only.
            super(fragment.getActivity(), NotarizationCreatActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NotarizationCreatActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence over a platform fragment, which takes precedence
            // over the context. The result is delivered to whichever one started the activity.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the activity is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public NotarizationCreatActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public NotarizationCreatActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        /**
         * The bean travels as a Serializable and is read back with getSerializable in
         * injectExtras_.
         */
        public NotarizationCreatActivity_.IntentBuilder_ databean(NotarialParam databean) {
            return super.extra(DATABEAN_EXTRA, databean);
        }

    }

}
