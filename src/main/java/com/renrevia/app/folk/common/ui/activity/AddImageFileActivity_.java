/*
 * Plugs the parent activity into the AndroidAnnotations runtime. onCreate installs a per-instance
 * notifier, so each setContentView call triggers onViewChanged, which fills the parent's view
 * fields and click listeners before initViews reads them. Extras are read into rescueId both at
 * creation and whenever setIntent replaces the intent. IntentBuilder_ starts the activity from a
 * support fragment, a platform fragment, an activity or a plain context, in that order of
 * preference.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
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

/**
 * Subclass that binds the views, click listeners, prefs and the "id" extra. Start it through
 * intent() so the extra reaches rescueId.
 */
public final class AddImageFileActivity_
    extends AddImageFileActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key of the extra read into rescueId; IntentBuilder_.id writes it.
     */
    public final static String ID_EXTRA = "id";
    /**
     * Per-instance notifier. onCreate installs it while the parent runs and then restores the
     * previous one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class. getBean returns null for any class never stored with putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so myPrefs and rescueId are set before initViews. The
        // notifier is swapped in so that setContentView in the parent onCreate binds the fields
        // before initViews uses them. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so a wrong view type only fails when the caller assigns the result.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers with whichever notifier is installed at that moment, which is
        // onViewChangedNotifier_ because onCreate swapped it in before calling this.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies only after super has inflated the layout, so the
     * lookups in onViewChanged can find the views.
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

    /**
     * Each intent overload returns a builder whose startForResult launches this subclass, not the
     * parent.
     */
    public static AddImageFileActivity_.IntentBuilder_ intent(Context context) {
        return new AddImageFileActivity_.IntentBuilder_(context);
    }

    public static AddImageFileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddImageFileActivity_.IntentBuilder_(fragment);
    }

    public static AddImageFileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AddImageFileActivity_.IntentBuilder_(supportFragment);
    }

    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Field assignments take whatever the lookup returns, including null if the layout lacks an
     * id. Only the click wiring is guarded. ll_wenjian, ll_photo, ll_camera and tv_confirm all
     * route to onViewClick, and iv_back routes to ivBack.
     */
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        mGvImages = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        mTvConfirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        View view_14 = hasViews.internalFindViewById(R.id.iv_back);
        View view_15 = hasViews.internalFindViewById(R.id.ll_wenjian);
        View view_16 = hasViews.internalFindViewById(R.id.ll_photo);
        View view_17 = hasViews.internalFindViewById(R.id.ll_camera);
        if (view_14!= null) {
            view_14 .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AddImageFileActivity_.this.ivBack();
                }
            }
            );
        }
        if (view_15 != null) {
            view_15 .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AddImageFileActivity_.this.onViewClick(view);
                }
            }
            );
        }
        if (view_16 != null) {
            view_16 .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AddImageFileActivity_.this.onViewClick(view);
                }
            }
            );
        }
        if (view_17 != null) {
            view_17 .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AddImageFileActivity_.this.onViewClick(view);
                }
            }
            );
        }
        if (mTvConfirm!= null) {
            mTvConfirm .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AddImageFileActivity_.this.onViewClick(view);
                }
            }
            );
        }
    }

    private void injectExtras_() {
        // With no extras bundle, or no "id" key, rescueId keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // Holds a ClassCastException risk only if a non-Long is stored under "id". rescueId
                // stays null when the extra is absent.
                rescueId = ((Long) extras_.getSerializable(ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps rescueId in step with the latest intent.
        injectExtras_();
    }

    /**
     * Posts the parent's showError to the UI thread with an empty id and no delay, so it can be
     * called from any thread.
     */
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddImageFileActivity_ .super.showError(t);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddImageFileActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddImageFileActivity_.class);
        }

        /**
         * The fragment is kept so that startForResult delivers the result to it, not to its
         * activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddImageFileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddImageFileActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment wins over a platform fragment, which wins over an activity. A
         * non-activity context falls back to startActivity, so the request code is dropped and no
         * result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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
         * Stores the value under ID_EXTRA as a Serializable Long. A null id is stored too, and
         * injectExtras_ then reads it back as null.
         */
        public AddImageFileActivity_.IntentBuilder_ id(Long id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
