/*
 * Builds a conflict-solving screen on top of its parent activity. It copies launch extras into the
 * parent's fields, creates the login preferences, and finds child views and attaches click
 * handlers whenever a content view is set, then calls onInit. onCreate swaps in this instance's
 * view-change notifier around init_ and the parent's onCreate, so the listener registration lands
 * on it. Every setContentView overload fires that notifier, which runs onViewChanged. The nested
 * builder writes extras under the same keys injectExtras_ reads, and it starts the screen from a
 * context, a platform fragment or a support fragment.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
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

public final class ConflicSolveActivity_
    extends ConflicSolveActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The builder's setters and injectExtras_ share these keys, so changing a key on only one side
     * means the value no longer arrives.
     */
    public final static String CONTENT_EXTRA = "content";
    public final static String GROUP_EXTRA = "group";
    public final static String TYPE_EXTRA = "type";
    public final static String ID_EXTRA = "id";
    /**
     * Receives this activity's registration during init_, and each setContentView overload fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class: putBean with the same class replaces the earlier bean, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, because init_ registers this activity on whichever
        // notifier is current. Restoring the previous notifier afterwards leaves the global
        // notifier as it was before this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras and preferences are set before super.onCreate, so the parent's onCreate can
        // already read content, group, type, conflictId and myPrefs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still reaches onViewChanged after the notifier is restored, because the override
        // fires onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_conflic_solve);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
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
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConflicSolveActivity_.IntentBuilder_ intent(Context context) {
        return new ConflicSolveActivity_.IntentBuilder_(context);
    }

    public static ConflicSolveActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConflicSolveActivity_.IntentBuilder_(fragment);
    }

    public static ConflicSolveActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConflicSolveActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends Object> T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before the listeners are attached and before onInit, so onInit
        // can use them.
        mEtContent = hasViews.internalFindViewById(R.id.et_content);
        mTvRightTitle = hasViews.internalFindViewById(R.id.tv_right_title);
        tv_num = hasViews.internalFindViewById(R.id.tv_num);
        mImageGrid = hasViews.internalFindViewById(R.id.gv_image);
        mGvVoices = hasViews.internalFindViewById(R.id.gv_voices);
        iv_image = hasViews.internalFindViewById(R.id.iv_image);
        iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        // The back view is looked up only to attach its click handler and is not kept in a field.
        View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflicSolveActivity_.this.ivBack();
                }

            }
            );
        }
        if (mTvRightTitle!= null) {
            mTvRightTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The title and the image share onClickView, which gets the clicked view so it
                    // can tell them apart.
                    ConflicSolveActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (iv_image!= null) {
            iv_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflicSolveActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs on each notification, so every setContentView call repeats the lookups and calls
        // onInit again.
        onInit();
    }

    private void injectExtras_() {
        // A key missing from the extras leaves its field unchanged. For example, if the first
        // intent carried type 2 and a later setIntent carries no type, type stays 2.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CONTENT_EXTRA)) {
                content = extras_.getString(CONTENT_EXTRA);
            }
            if (extras_.containsKey(GROUP_EXTRA)) {
                group = ((GroupDetailBean.ObjectBean) extras_.getSerializable(GROUP_EXTRA));
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                conflictId = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras after the intent is replaced keeps the fields in step with
        // getIntent().
        injectExtras_();
    }


    @Override
    public void showError(Throwable ee) {
        // Posts the parent's handler to the UI thread with zero delay, so callers on any thread
        // can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConflicSolveActivity_.super.showError(ee);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflicSolveActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflicSolveActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment itself is kept so
            // that startForResult can route the result back to it.
            super(fragment.getActivity(), ConflicSolveActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ConflicSolveActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: support fragment first, then platform fragment, then
         * an activity context. Only the platform fragment and activity paths pass lastOptions
         * along with the request code.
         */
        @Override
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
                        // A context that is not an activity cannot receive results, so the screen
                        // is started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder, so calls chain, for example
         * intent(ctx).content(text).type(1).id(5L) followed by start.
         */
        public ConflicSolveActivity_.IntentBuilder_ content(String content) {
            return super.extra(CONTENT_EXTRA, content);
        }

        /**
         * The group travels as a Serializable and is cast back to GroupDetailBean.ObjectBean on
         * arrival.
         */
        public ConflicSolveActivity_.IntentBuilder_ group(GroupDetailBean.ObjectBean group) {
            return super.extra(GROUP_EXTRA, group);
        }

        public ConflicSolveActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        /**
         * Stored as a long under the id key and read back into conflictId.
         */
        public ConflicSolveActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
