/*
 * Opens ConflictCreateActivity with login prefs, intent extras and view fields injected, and
 * offers a builder for the intent that launches it. During onCreate the activity installs its own
 * OnViewChangedNotifier, registers itself, reads the extras into id, groupId, thirdParty and
 * createType, and only then calls the parent's onCreate. Setting the layout afterwards triggers
 * onViewChanged, which binds the fields, wires clicks to onClickView and finally calls onInit.
 * IntentBuilder_ and injectExtras_ share the key constants, so extras written by one are read by
 * the other. showError is handed to the main thread before the parent's version runs.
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

public final class ConflictCreateActivity_
    extends ConflictCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Keys used both when writing extras in IntentBuilder_ and when reading them in injectExtras_.
     */
    public final static String CREATE_TYPE_EXTRA = "createType";
    public final static String ID_EXTRA = "id";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String GROUP_ID_EXTRA = "groupId";
    /**
     * Receives view-changed calls only for listeners registered while it was installed as the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Lookup is by exact Class key: a missing class yields null from getBean and a repeated
     * putBean overwrites.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing our notifier first makes the registration in init_ land on
        // onViewChangedNotifier_; the previous one is restored right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs and extras must be in place before super.onCreate, since the parent's onCreate may
        // already read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so view fields are bound and onInit runs only after prefs
        // and extras exist.
        setContentView(R.layout.activity_conflict_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast decided by the caller's target type; a mismatched view throws
        // ClassCastException at the assignment and a missing id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after every overload means a later setContentView rebinds the fields and calls
        // onInit again.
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
     * Launch sketch: intent(ctx).id(5).thirdParty(name) then startForResult(requestCode) delivers
     * the result to ctx when it is an Activity.
     */
    public static ConflictCreateActivity_.IntentBuilder_ intent(Context context) {
        return new ConflictCreateActivity_.IntentBuilder_(context);
    }

    public static ConflictCreateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ConflictCreateActivity_.IntentBuilder_(fragment);
    }

    public static ConflictCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new ConflictCreateActivity_.IntentBuilder_(fragmentSupport);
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
        // All fields are bound before the listeners and onInit below, which rely on them; views
        // the layout does not contain leave their field null.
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
        // A null check guards each click target, since a missing view id returns null; absent
        // views simply get no handler.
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
        // The confirm view is kept as a field and also routed to onClickView, which distinguishes
        // sources by the view argument.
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
        // Runs after all bindings; every setContentView call repeats it.
        onInit();
    }

    private void injectExtras_() {
        // An intent without extras gives null here, and no field is touched.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // A field changes only when its key is present; with extras holding only createType =
            // 2, id, groupId and thirdParty keep their previous values.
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
        // Keeps the fields in step with a replacement intent; absent keys retain the values taken
        // from the old one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Runs the parent's showError on the main thread with no delay, so callers on worker
        // threads can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConflictCreateActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictCreateActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ConflictCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictCreateActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictCreateActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, platform fragment, Activity context, then a
            // plain start in which requestCode is dropped, e.g. for an application context no
            // result comes back.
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
         * Stored as a long under ID_EXTRA; injectExtras_ reads it into id.
         */
        public ConflictCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Written as a long to match the getLong read of groupId.
         */
        public ConflictCreateActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        /**
         * Passing null still stores the key, so the target activity's thirdParty becomes null.
         */
        public ConflictCreateActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        /**
         * Written as an int because injectExtras_ reads it with getInt.
         */
        public ConflictCreateActivity_.IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

    }

}
