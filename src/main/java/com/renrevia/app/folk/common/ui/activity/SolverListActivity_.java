/*
 * Subclass of SolverListActivity built on AndroidAnnotations' api that supplies its views,
 * preferences and conflictBean extra. init_ sets myPrefs, registers this activity with its own
 * notifier and reads conflictBean from the launching intent's extras. All of this happens before
 * the parent's onCreate. Once onCreate sets the layout, onViewChanged binds the RecyclerView and
 * back button and then calls initViews to fill the list. Intent builders let callers start the
 * screen from a Context or either Fragment type with the conflict attached. setIntent reads the
 * extras again.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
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

public final class SolverListActivity_
    extends SolverListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key under which the conflict travels in the intent; the conflictBean builder method writes
     * the same string literal.
     */
    public static final String CONFLICT_BEAN_EXTRA = "conflictBean";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers the listener, then restores
        // the one that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, yet still reaches onViewChanged. The
        // override notifies the instance-owned notifier, where this activity registered during
        // init_.
        setContentView(R.layout.activity_like_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so conflictBean is already set when
        // setContentView leads to initViews.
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

    public static SolverListActivity_.IntentBuilder_ intent(Context context) {
        return new SolverListActivity_.IntentBuilder_(context);
    }

    public static SolverListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SolverListActivity_.IntentBuilder_(fragment);
    }

    public static SolverListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SolverListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The RecyclerView is looked up by id; with no match the field is null and initViews fails
        // on it.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SolverListActivity_.this.ivBack();
                }

            }
            );
        }
        // Runs on every content-view change, so each setContentView builds a fresh adapter from
        // the current conflictBean.
        initViews();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent with no extras. A missing key leaves conflictBean
        // as it was, and a value of another type makes the cast throw.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CONFLICT_BEAN_EXTRA)) {
                conflictBean = ((ConflictBean) extras_.getSerializable(CONFLICT_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only updates conflictBean; the list on screen keeps its old data until initViews runs
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Hands the parent's showError to UiThreadExecutor with an empty id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SolverListActivity_.super.showError(throwable);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SolverListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SolverListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SolverListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SolverListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context,
            // and falls back to plain startActivity. In that last case requestCode is lost.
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

        public SolverListActivity_.IntentBuilder_ conflictBean(ConflictBean conflictBean) {
            // Stores the conflict under the same key injectExtras_ reads with getSerializable, so
            // the bean must be Serializable.
            return super.extra("conflictBean", conflictBean);
        }

    }

}
