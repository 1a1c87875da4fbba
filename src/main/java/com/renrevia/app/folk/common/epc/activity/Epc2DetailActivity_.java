/*
 * Wires the Epc2DetailActivity screen into AndroidAnnotations at runtime. onCreate injects the
 * preferences and intent extras, runs the superclass's onCreate, then sets the layout. Setting the
 * layout fires the notifier, which calls onViewChanged. onViewChanged binds the views into
 * superclass fields, attaches click handlers and finally calls onInit. The nested IntentBuilder_
 * writes the same "id" extra that injectExtras_ reads, and it picks which component starts the
 * activity.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public final class Epc2DetailActivity_
    extends Epc2DetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key that injectExtras_ reads into id. IntentBuilder_.id writes the same "id" literal,
     * so renaming one without the other stops the id from arriving.
     */
    public final static String ID_EXTRA = "id";
    /**
     * Holds the listeners registered while it is the current static notifier during onCreate. Each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity registry behind getBean and putBean, keyed by class. It starts empty.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in first so that the registerOnViewChangedListener call inside
        // init_ attaches this activity to onViewChangedNotifier_ rather than to whichever notifier
        // was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored so that later registrations elsewhere do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns. This call triggers onViewChanged,
        // so view fields and onInit are not available to the superclass's onCreate.
        setContentView(R.layout.activity_epc2_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type fails with ClassCastException at the
        // assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so id is already set when the superclass code
        // runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload rebinds every view field and calls onInit again, so calling
        // it a second time repeats that setup.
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
     * For example, intent(context).id(42L) stores 42 under "id", and injectExtras_ later copies it
     * into id.
     */
    public static Epc2DetailActivity_ .IntentBuilder_ intent(Context context) {
        return new Epc2DetailActivity_ .IntentBuilder_(context);
    }

    public static Epc2DetailActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new Epc2DetailActivity_ .IntentBuilder_(fragment);
    }

    public static Epc2DetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new Epc2DetailActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. The listener code below checks for
        // that before it uses a view.
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_sex = ((TextView) hasViews.internalFindViewById(R.id.tv_sex));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        tv_health = ((TextView) hasViews.internalFindViewById(R.id.tv_health));
        tv_idcard = ((TextView) hasViews.internalFindViewById(R.id.tv_idcard));
        tv_from = ((TextView) hasViews.internalFindViewById(R.id.tv_from));
        tv_level = ((TextView) hasViews.internalFindViewById(R.id.tv_level));
        tv_charge = ((TextView) hasViews.internalFindViewById(R.id.tv_charge));
        tv_area = ((TextView) hasViews.internalFindViewById(R.id.tv_area));
        tv_submit01 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit01));
        tv_submit02 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit02));
        tv_control = ((TextView) hasViews.internalFindViewById(R.id.tv_control));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        {
            // The back and right icons are kept only as locals because they are needed just to
            // attach click handlers.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            View view_ = hasViews.internalFindViewById(R.id.iv_right1);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc2DetailActivity_.this.ivBack();
                    }

                }
                );
            }
            // This relies on tv_submit01 being assigned above, so this block must stay after the
            // field lookups.
            if (tv_submit01!= null) {
                tv_submit01 .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // tv_submit01, iv_right1 and tv_submit02 all share onClickView, and each
                        // passes the clicked view so the handler can tell them apart.
                        Epc2DetailActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (view_!= null) {
                view_ .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc2DetailActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (tv_submit02!= null) {
                tv_submit02 .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc2DetailActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        // onInit runs last, after every view field is bound and every listener is attached.
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // An absent key leaves id at its current value. Bundle.getLong yields 0 if the value
            // stored under "id" is not a long.
            if (extras_.containsKey(ID_EXTRA)) {
                this.id = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent is re-read, so id follows the newest intent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The call is handed to the main-thread executor with no delay, so the superclass's
        // showError runs on the UI thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Epc2DetailActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<Epc2DetailActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor used.
         * startForResult checks them to choose the starter.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Epc2DetailActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must be attached
            // for this to be non-null.
            super(fragment.getActivity(), Epc2DetailActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Epc2DetailActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority order is support fragment, then platform fragment, then an Activity
            // context, then a plain context. The support-fragment path is called without
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is not
                        // passed on here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * id
         * 
         */
        public Epc2DetailActivity_.IntentBuilder_ id(long id) {
            // Uses the same key as ID_EXTRA.
            return super.extra("id", id);
        }

    }

}
