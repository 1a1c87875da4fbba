/*
 * Subclass of FaceResultActivity that binds its views, back button and intent extras, and offers
 * an intent builder carrying the image path and the face list. onCreate copies extras into fields
 * before the base onCreate runs. The later setContentView leads to onViewChanged, which binds the
 * list, image and empty view before calling onInit. setIntent copies the extras again, and
 * showError(Throwable) is posted to the UI thread.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FaceResultBean;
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

public final class FaceResultActivity_
    extends FaceResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key for the serialized face list; the builder's result method writes the same literal
     * key.
     */
    public final static String RESULT_EXTRA = "result";
    public final static String IMAGE_PATH_EXTRA = "imagePath";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class, one per class; putBean replaces an earlier one of the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is active while init_ registers the listener and the base
        // onCreate runs, then the earlier one is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout fires notifyViewChanged, which binds the views and calls onInit with
        // the extras already read.
        setContentView(R.layout.activity_face_result);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Prepares preferences, registers for view callbacks and reads extras, in that order,
        // before the base onCreate.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds the list, the photo and the empty view, then wires only the back icon; the list's own
     * item clicks are set in onInit.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mResultList = ((ListView) hasViews.internalFindViewById(R.id.lv_face));
        mImage = ((ImageView) hasViews.internalFindViewById(R.id.image));
        mEmpty = hasViews.internalFindViewById(R.id.empty);
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FaceResultActivity_.this.ivBack();
                    }
                }
                );
            }
        }
        // Comes last because onInit sets the adapter and empty view on fields bound just above.
        onInit();
    }

    /**
     * Each key is read only when present, so a missing key leaves that field as it was; with no
     * extras at all, both stay as before.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_PATH_EXTRA)) {
                imagePath = extras_.getString(IMAGE_PATH_EXTRA);
            }
            if (extras_.containsKey(RESULT_EXTRA)) {
                // The list travels as a Serializable extra and is cast back to ArrayList here.
                result = ((ArrayList<FaceResultBean> ) extras_.getSerializable(RESULT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable th) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FaceResultActivity_
                    .super.showError(th);
            }
        }
        , 0L);
    }

    /**
     * Builds the intent for the result screen; FaceDetectActivity uses it with a context, the path
     * and the list.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FaceResultActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FaceResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FaceResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FaceResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The start goes through a support fragment first, then a platform fragment, then an
         * activity; a context that is no activity falls back to a plain start with no result.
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public FaceResultActivity_.IntentBuilder_ imagePath(String imagePath) {
            return super.extra("imagePath", imagePath);
        }

        /**
         * The list must be an ArrayList so it can be stored as a Serializable extra under the key
         * injectExtras_ reads.
         */
        public FaceResultActivity_.IntentBuilder_ result(ArrayList<FaceResultBean> result) {
            return super.extra("result", result);
        }

    }

}
