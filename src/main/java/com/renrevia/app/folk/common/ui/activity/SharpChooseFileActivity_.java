/*
 * Subclass built on the AndroidAnnotations API that reads launch extras into the parent's fields,
 * binds views and click handlers when a layout is set, and offers a builder for launching the
 * screen. onCreate calls init_ before super.onCreate, so needNum, resultNum and selectedFiles are
 * set before the parent's onCreate sets the layout. Each setContentView override fires the
 * notifier, whose onViewChanged assigns the view fields, wires back and done clicks, and then
 * calls inItViews. IntentBuilder_ writes the same extra keys that injectExtras_ reads.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;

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

public final class SharpChooseFileActivity_ extends SharpChooseFileActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; setContentView fires it so that onViewChanged runs against
     * this activity's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys shared by IntentBuilder_ when writing and injectExtras_ when reading.
     */
    public static final String NEED_NUM_EXTRA = "needNum";
    public static final String RESULT_NUM_EXTRA = "resultNum";
    public static final String SELECTED_FILES_EXTRA = "selectedFiles";
    /**
     * Store backing getBean and putBean, keyed by class; a class never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's notifier is installed for the duration of init_ and super.onCreate, and
        // the previous one is put back afterwards. Registration in init_ therefore attaches this
        // activity as the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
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
     * Each overload notifies after the parent sets the layout, because view lookups in
     * onViewChanged only succeed once the layout exists.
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

    public static SharpChooseFileActivity_.IntentBuilder_ intent(Context context) {
        return new SharpChooseFileActivity_.IntentBuilder_(context);
    }

    public static SharpChooseFileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SharpChooseFileActivity_.IntentBuilder_(fragment);
    }

    public static SharpChooseFileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SharpChooseFileActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Assigns the grid and text view fields, then wires iv_back to ivBack and tv_right_title to
     * onOk when those views exist in the layout. inItViews runs last because it uses the fields
     * assigned here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        gv_shotPic = hasViews.internalFindViewById(R.id.gv_shotPic);
        gv_trimVideo = hasViews.internalFindViewById(R.id.gv_trimVideo);
        tv_jieping = hasViews.internalFindViewById(R.id.tv_jieping);
        tv_luping = hasViews.internalFindViewById(R.id.tv_luping);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        {
            View view = view_iv_back;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharpChooseFileActivity_.this.ivBack();
                    }
                });
            }
        }
        {
            View view = view_tv_right_title;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharpChooseFileActivity_.this.onOk();
                    }
                });
            }
        }
        inItViews();
    }

    /**
     * Reads only the keys that are present; an absent key leaves the field at its declared
     * default: needNum 0, resultNum -1 and selectedFiles null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NEED_NUM_EXTRA)) {
                needNum = extras_.getInt(NEED_NUM_EXTRA);
            }
            if (extras_.containsKey(RESULT_NUM_EXTRA)) {
                resultNum = extras_.getInt(RESULT_NUM_EXTRA);
            }
            if (extras_.containsKey(SELECTED_FILES_EXTRA)) {
                selectedFiles = extras_.getParcelableArrayList(SELECTED_FILES_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras from the new intent into the fields; views and lists already built by
     * inItViews are not rebuilt.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * Posts the parent's showError to the UI thread with an empty task id and no delay, so callers
     * on any thread can report an error.
     */
    @Override
    public void showError(final Throwable error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharpChooseFileActivity_.super.showError(error);
            }
        }, 0);
    }

    /**
     * Builds the launching intent; the constructor used decides which of fragmentSupport_,
     * fragment_ or context starts it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<SharpChooseFileActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SharpChooseFileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SharpChooseFileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SharpChooseFileActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then Activity context. Any
         * other context starts the activity without a result, so requestCode is not used. The
         * support fragment call does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public SharpChooseFileActivity_.IntentBuilder_ needNum(int needNum) {
            return super.extra(NEED_NUM_EXTRA, needNum);
        }

        public SharpChooseFileActivity_.IntentBuilder_ resultNum(int resultNum) {
            return super.extra(RESULT_NUM_EXTRA, resultNum);
        }

        public SharpChooseFileActivity_.IntentBuilder_ selectedFiles(ArrayList<FileBean> selectedFiles) {
            return super.extra(SELECTED_FILES_EXTRA, selectedFiles);
        }
    }
}
