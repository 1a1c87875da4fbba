/*
 * Wires the Epc3CreateActivity form screen into AndroidAnnotations at runtime. onCreate installs
 * the preferences, registers for view binding and copies up to three intent extras into superclass
 * fields. It then runs the superclass's onCreate and sets the layout, which triggers
 * onViewChanged. onViewChanged binds the form's edit and text fields, sends the clicks of the back
 * icon, the image, the publish text and the option rows to the superclass handlers, and finally
 * calls onInit. The nested IntentBuilder_ writes the three extras under the keys injectExtras_
 * reads and chooses which component starts the activity.
 */
package com.renrevia.app.folk.common.epc.activity;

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

public final class Epc3CreateActivity_
    extends Epc3CreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * 添加图片list
     * 
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    /**
     * Key for the int that injectExtras_ copies into type. IntentBuilder_.type writes it under the
     * same literal.
     */
    public final static String TYPE_EXTRA = "type";
    /**
     * Key for the Serializable EpcBean that injectExtras_ copies into epcBean.
     * IntentBuilder_.epcBean writes it under the same literal.
     */
    public final static String EPC_BEAN_EXTRA = "epcBean";
    /**
     * Receives the listeners registered while it is the current static notifier in onCreate. Each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean. It starts empty for each activity instance.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that this activity registers as a listener on
        // its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras and myPrefs are already set when the superclass's onCreate runs, but no view
        // field is bound yet.
        super.onCreate(savedInstanceState);
        // The previous static notifier is restored once this activity's registration is done.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what binds the views and runs onInit, so both happen after
        // super.onCreate.
        setContentView(R.layout.activity_epc3_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A layout view of a different class fails when it is assigned in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so any later setContentView call rebinds all fields and calls
        // onInit again.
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
     * For example, intent(context).type(1).epcBean(bean) stores both extras, and injectExtras_
     * later copies them into type and epcBean.
     */
    public static Epc3CreateActivity_ .IntentBuilder_ intent(Context context) {
        return new Epc3CreateActivity_ .IntentBuilder_(context);
    }

    public static Epc3CreateActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new Epc3CreateActivity_ .IntentBuilder_(fragment);
    }

    public static Epc3CreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new Epc3CreateActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // Storing again under the same class overwrites the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id. Only views that are checked below
        // are given listeners.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mTvCount = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        et_phone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        et_age = ((EditText) hasViews.internalFindViewById(R.id.et_age));
        et_idcard = ((EditText) hasViews.internalFindViewById(R.id.et_idcard));
        et_job = ((EditText) hasViews.internalFindViewById(R.id.et_job));
        et_province = ((EditText) hasViews.internalFindViewById(R.id.et_province));
        et_city = ((EditText) hasViews.internalFindViewById(R.id.et_city));
        et_country = ((EditText) hasViews.internalFindViewById(R.id.et_country));
        et_address_from = ((EditText) hasViews.internalFindViewById(R.id.et_address_from));
        et_county = ((EditText) hasViews.internalFindViewById(R.id.et_county));
        et_back_transport = ((EditText) hasViews.internalFindViewById(R.id.et_back_transport));
        et_address_to = ((EditText) hasViews.internalFindViewById(R.id.et_address_to));
        tv_sex = ((TextView) hasViews.internalFindViewById(R.id.tv_sex));
        tv_health = ((TextView) hasViews.internalFindViewById(R.id.tv_health));
        tv_danger = ((TextView) hasViews.internalFindViewById(R.id.tv_danger));
        tv_back_status = ((TextView) hasViews.internalFindViewById(R.id.tv_back_status));
        tv_back_time = ((TextView) hasViews.internalFindViewById(R.id.tv_back_time));
        tv_lvma = ((TextView) hasViews.internalFindViewById(R.id.tv_lvma));
        tv_test = ((TextView) hasViews.internalFindViewById(R.id.tv_test));
        tv_region = ((TextView) hasViews.internalFindViewById(R.id.tv_region));
        iv_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        {
            // These clickable rows are only needed for their listeners, so they stay local instead
            // of becoming fields.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            View view_ = hasViews.internalFindViewById(R.id.ll_sex);
            View view__ = hasViews.internalFindViewById(R.id.ll_health);
            View view___ = hasViews.internalFindViewById(R.id.ll_area);
            View view____ = hasViews.internalFindViewById(R.id.ll_back_time);
            View view_____ = hasViews.internalFindViewById(R.id.ll_back_status);
            View view______ = hasViews.internalFindViewById(R.id.ll_lvma);
            View view_______ = hasViews.internalFindViewById(R.id.ll_test);
            View view________ = hasViews.internalFindViewById(R.id.ll_danger);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.ivBack();
                    }

                }
                );
                // A click on the back icon runs ivBack and then onClickView with that view.
                view .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.ivBack();
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            // iv_image and mTvPublish are fields assigned above, so these checks must stay after
            // the lookups.
            if (iv_image!= null) {
                iv_image .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The image, the publish text and each option row share onClickView, and
                        // each passes the clicked view so the handler can tell them apart.
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (view_!= null) {
                view_ .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (view__!= null) {
                view__ .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (view___!= null) {
                view___ .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (mTvPublish!= null) {
                mTvPublish .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (view____!= null) {
                view____ .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (view_____!= null) {
                view_____ .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (view______!= null) {
                view______ .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (view_______!= null) {
                view_______ .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
            if (view________!= null) {
                view________ .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Epc3CreateActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        // onInit runs only after every field is bound and every listener is attached.
        onInit();
    }

    private void injectExtras_() {
        // Without extras, imageList, type and epcBean keep their current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // The list is taken as stored, so a missing key leaves imageList unchanged rather
                // than empty.
                this.imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                // Bundle.getInt yields 0 if the value under "type" is not an int.
                this.type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(EPC_BEAN_EXTRA)) {
                // A Serializable of another class under "epcBean" makes this cast throw
                // ClassCastException.
                this.epcBean = ((EpcBean) extras_.getSerializable(EPC_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-runs injection. Each key present overwrites its field, and keys
        // that are absent leave the old values in place.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The superclass's showError is posted through the main-thread executor with no delay, so
        // callers on any thread reach the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Epc3CreateActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<Epc3CreateActivity_ .IntentBuilder_>
    {

        /**
         * Only the constructor that was used sets its fragment field. The other one stays null.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Epc3CreateActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The host activity is used as the context, so the fragment needs to be attached when
            // the builder is made.
            super(fragment.getActivity(), Epc3CreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Epc3CreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks run in the order support fragment, platform fragment, Activity context, then
            // plain context. The support fragment call is made without lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context has no way to return a result, so the request code is
                        // not used here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context the intent was built with.
            return new PostActivityStarter(context);
        }

        /**
         * 添加图片list
         * 
         */
        public Epc3CreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // Uses the literal "imageList", which matches IMAGE_LIST_EXTRA.
            return super.extra("imageList", imageList);
        }

        public Epc3CreateActivity_.IntentBuilder_ type(int type) {
            // Uses the literal "type", which matches TYPE_EXTRA.
            return super.extra("type", type);
        }

        public Epc3CreateActivity_.IntentBuilder_ epcBean(EpcBean epcBean) {
            // Uses the literal "epcBean", which matches EPC_BEAN_EXTRA.
            return super.extra("epcBean", epcBean);
        }

    }

}
