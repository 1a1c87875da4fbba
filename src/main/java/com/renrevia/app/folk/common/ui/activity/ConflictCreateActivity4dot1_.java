/*
 * Starts ConflictCreateActivity4dot1 with its login prefs, intent extras and layout views already
 * filled in, and builds the intents that open it. onCreate swaps in this activity's
 * OnViewChangedNotifier, registers the activity on it and copies the extras into id, groupId,
 * thirdParty and createType before the parent's onCreate runs. The later setContentView fires the
 * notifier, whose callback onViewChanged looks up the views, attaches click handlers and then
 * calls onInit. IntentBuilder_ writes extras under the same key constants that injectExtras_
 * reads, so the two sides must change together. showError is passed to the main thread before the
 * parent handles it.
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

public final class ConflictCreateActivity4dot1_ extends ConflictCreateActivity4dot1
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; if one side changes a key, the
     * matching field quietly keeps its default.
     */
    public final static String CREATE_TYPE_EXTRA = "createType";
    public final static String ID_EXTRA = "id";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String GROUP_ID_EXTRA = "groupId";
    /**
     * Only listeners registered while this notifier is the current one receive its view-changed
     * calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by exact Class, so getBean on a class never put returns null, and a second
     * putBean with the same class replaces the first object.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is kept so it can be restored below; while ours is current, the
        // registration inside init_ attaches this activity to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs and extras are set before super.onCreate, so the parent's onCreate can already
        // read id, groupId, thirdParty and createType.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the swap runs onViewChanged, which binds the view fields and
        // then calls onInit, so onInit sees the extras and prefs already set.
        setContentView(R.layout.activity_conflict_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked and its type comes from the caller's assignment, so a view of
        // another class fails with ClassCastException there, and an id missing from the layout
        // gives null.
        return ((T) findViewById(id));
    }

    /**
     * registerOnViewChangedListener uses whichever notifier is current at that moment, which is
     * why onCreate installs onViewChangedNotifier_ first.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload notifies after the platform call, so any later setContentView rebinds all
        // view fields and runs onInit again.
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
     * Typical use chains setters and then starts it, e.g. intent(ctx).id(5).groupId(9) followed by
     * startForResult(requestCode).
     */
    public static ConflictCreateActivity4dot1_.IntentBuilder_ intent(Context context) {
        return new ConflictCreateActivity4dot1_.IntentBuilder_(context);
    }

    public static ConflictCreateActivity4dot1_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ConflictCreateActivity4dot1_.IntentBuilder_(fragment);
    }

    public static ConflictCreateActivity4dot1_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new ConflictCreateActivity4dot1_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up before any listener is set, so the handlers and onInit can use
        // them; any view the layout lacks stays null.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        mTvParty = ((TextView) hasViews.internalFindViewById(R.id.tv_party));
        mEditTarget = ((TextView) hasViews.internalFindViewById(R.id.et_target));
        mTvConfirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_v_party = hasViews.internalFindViewById(R.id.v_party);
        View view_ll_target = hasViews.internalFindViewById(R.id.ll_target);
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
        // Each clickable view is null-checked because internalFindViewById returns null for an id
        // absent from the layout; such a view just gets no handler.
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // mTvConfirm is both a bound field and a click target; its clicks reach the shared
        // onClickView, which must tell views apart by the one passed in.
        if (mTvConfirm!= null) {
            mTvConfirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_v_party!= null) {
            view_v_party.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_ll_target!= null) {
            view_ll_target.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last, once every field and listener is in place; because onViewChanged runs on
        // each setContentView, onInit runs once per call.
        onInit();
    }

    private void injectExtras_() {
        // getExtras is null for an intent with no extras, which leaves all four fields as they
        // were.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // Each field is written only if its key is present, so an intent carrying just id = 5
            // sets id to 5 and leaves groupId, thirdParty and createType unchanged.
            if (extras_.containsKey(ID_EXTRA)) {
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
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the main thread with zero delay under an empty task id,
        // so background code may call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConflictCreateActivity4dot1_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictCreateActivity4dot1_.IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ConflictCreateActivity4dot1_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictCreateActivity4dot1_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictCreateActivity4dot1_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result receiver is chosen in order: support fragment, platform fragment, an
            // Activity context, else a plain start; e.g. a builder made from an application
            // context opens the screen and requestCode is never used.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
         * Stored as a long; injectExtras_ reads it back into id.
         */
        public ConflictCreateActivity4dot1_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Stored as a long, matching the getLong read into groupId.
         */
        public ConflictCreateActivity4dot1_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        /**
         * A null value is still stored under its key, so injectExtras_ finds the key and sets
         * thirdParty to null.
         */
        public ConflictCreateActivity4dot1_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        /**
         * Stored as an int and read back with getInt; the two types must stay in step.
         */
        public ConflictCreateActivity4dot1_.IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

    }

}
