/*
 * Subclass of Epc2CreateActivity that does the wiring for the create screen. onCreate reads the
 * intent extras and builds the login prefs before the parent's onCreate runs. Inflating the layout
 * then fires onViewChanged, which looks up every view by id, attaches click handlers and finally
 * calls onInit. Callers start the screen through the nested IntentBuilder_, whose imageList, type
 * and epcBean setters write the same extras keys that injectExtras_ reads back. The view notifier
 * is swapped in only around init_ and super.onCreate, so listener registration lands on this
 * activity's own notifier.
 */
package com.renrevia.app.folk.common.epc.activity;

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
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.epc.bean.EpcBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Epc2CreateActivity_
    extends Epc2CreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extras keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them; renaming one side alone makes that extra silently absent on arrival.
     */
    public final static String EPC_BEAN_EXTRA = "epcBean";
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String TYPE_EXTRA = "type";
    /**
     * Per-instance notifier fired by every setContentView overload; onViewChanged on this activity
     * is the listener registered on it during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder lookups, keyed by exact class; getBean returns null for any
     * class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the current static one, so
        // registerOnViewChangedListener inside init_ attaches to it; the previous notifier is
        // restored after super.onCreate so other instances keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so extras and myPrefs are already set if the parent's
        // onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers notifyViewChanged, so view fields and onInit are only ready
        // after this line.
        setContentView(R.layout.activity_epc2_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the parent has set the content, so any later setContentView
     * call, not only the one in onCreate, rebinds the view fields, rewires clicks and runs onInit
     * again.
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
     * Entry points for starting this screen; the fragment variants make startForResult deliver the
     * result to that fragment instead of its activity.
     */
    public static Epc2CreateActivity_ .IntentBuilder_ intent(Context context) {
        return new Epc2CreateActivity_ .IntentBuilder_(context);
    }

    public static Epc2CreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new Epc2CreateActivity_ .IntentBuilder_(fragment);
    }

    public static Epc2CreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new Epc2CreateActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field lookups assign null when an id is missing from the inflated layout; only the click
        // wiring below guards against null.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mTvCount = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        et_phone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        et_from = ((EditText) hasViews.internalFindViewById(R.id.et_from));
        et_address = ((EditText) hasViews.internalFindViewById(R.id.et_address));
        et_idcard = ((EditText) hasViews.internalFindViewById(R.id.et_idcard));
        tv_sex = ((TextView) hasViews.internalFindViewById(R.id.tv_sex));
        tv_health = ((TextView) hasViews.internalFindViewById(R.id.tv_health));
        tv_level = ((TextView) hasViews.internalFindViewById(R.id.tv_level));
        tv_charge = ((TextView) hasViews.internalFindViewById(R.id.tv_charge));
        tv_area = ((TextView) hasViews.internalFindViewById(R.id.tv_area));
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        iv_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
        // These views are only clicked, never read later, so they stay local to this method.
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        View ll_sex = hasViews.internalFindViewById(R.id.ll_sex);
        View ll_charge = hasViews.internalFindViewById(R.id.ll_charge);
        View ll_level = hasViews.internalFindViewById(R.id.ll_level);
        View ll_health = hasViews.internalFindViewById(R.id.ll_health);
        View ll_area = hasViews.internalFindViewById(R.id.ll_area);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Epc2CreateActivity_ .this.ivBack();
                }
            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Epc2CreateActivity_ .this.ivBack();
                    Epc2CreateActivity_ .this.onClickView(view);
                }
            }
            );
        }
        // Image, option rows and publish all route to the parent's onClickView, which tells them
        // apart by view id.
        if (iv_image!= null) {
            iv_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Epc2CreateActivity_ .this.onClickView(view);
                }
            }
            );
        }
        if (ll_sex!= null) {
            ll_sex.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Epc2CreateActivity_ .this.onClickView(view);
                }
            }
            );
        }
        if (ll_charge!= null) {
            ll_charge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Epc2CreateActivity_ .this.onClickView(view);
                }
            }
            );
        }
        if (ll_level!= null) {
            ll_level.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Epc2CreateActivity_ .this.onClickView(view);
                }
            }
            );
        }
        if (ll_health!= null) {
            ll_health.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Epc2CreateActivity_ .this.onClickView(view);
                }
            }
            );
        }
        if (ll_area!= null) {
            ll_area.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Epc2CreateActivity_ .this.onClickView(view);
                }
            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Epc2CreateActivity_ .this.onClickView(view);
                }
            }
            );
        }
        // onInit runs last, after every field and listener is set, so it can use all the views.
        onInit();
    }

    private void injectExtras_() {
        // A missing bundle or key leaves the field at its previous value instead of clearing it;
        // for example, an intent carrying only imageList fills imageList and leaves type and
        // epcBean untouched.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(EPC_BEAN_EXTRA)) {
                epcBean = ((EpcBean) extras_.getSerializable(EPC_BEAN_EXTRA));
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
        // Posts the parent's showError to the main thread with zero delay, so callers on
        // background threads can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Epc2CreateActivity_ .super.showError(t);
            }
        }, 0L);
    }

    /**
     * Builder for the start intent; each extra setter returns the builder for chaining, and start
     * or startForResult launches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<Epc2CreateActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor was used; both null means
         * the launch goes through the context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, Epc2CreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is read at construction, so the fragment has to be attached when the
            // builder is created.
            super(fragment.getActivity(), Epc2CreateActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Epc2CreateActivity_ .class);
            this.fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks run support fragment, then platform fragment, then Activity context; a
            // context that is not an Activity cannot receive a result, so that branch starts
            // normally and requestCode is not passed.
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
         * The FileBean list is stored as a parcelable list, matching getParcelableArrayList in
         * injectExtras_.
         */
        public Epc2CreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public Epc2CreateActivity_ .IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        /**
         * EpcBean travels as a Serializable extra and is cast back to EpcBean in injectExtras_.
         */
        public Epc2CreateActivity_ .IntentBuilder_ epcBean(EpcBean epcBean) {
            return super.extra(EPC_BEAN_EXTRA, epcBean);
        }

    }

}
