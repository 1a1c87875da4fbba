/*
 * Wires EditContentActivity into the Android lifecycle through the AndroidAnnotations API.
 * onCreate reads the intent extras into the parent's fields and inflates the layout. The resulting
 * view-changed callback binds the EditText and the click handlers, then calls init. Callers launch
 * the screen with the nested IntentBuilder_, which writes each extra under the same key the
 * injector reads. A class-keyed bean map and a UI-thread wrapper for showError fulfil the
 * BeanHolder and error contracts.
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

public final class EditContentActivity_ extends EditContentActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder and injectExtras_. The position and content keys also match
     * the names finishEdit writes into the result.
     */
    public static final String CONTENT_EXTRA = "content";
    public static final String HINT_EXTRA = "hint";
    public static final String INPUT_TYPE_EXTRA = "inputType";
    public static final String MAX_LENGTH_EXTRA = "maxLength";
    public static final String POSITION_EXTRA = "position";
    public static final String TITLE_EXTRA = "title";
    /**
     * Per-instance notifier that receives this activity's view-changed listener and fires after
     * each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current only while init_ runs, so the listener
        // registration in init_ lands on it; the previous notifier is restored afterwards. Extras
        // are injected before super.onCreate and the layout is set last, so onViewChanged and init
        // see filled fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_edit);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong target type fails with ClassCastException at the caller's
        // assignment, and a missing id yields null.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies listeners after the view tree is set, so view lookups
     * in onViewChanged find the new views.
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

    public static EditContentActivity_.IntentBuilder_ intent(Context context) {
        return new EditContentActivity_.IntentBuilder_(context);
    }

    public static EditContentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EditContentActivity_.IntentBuilder_(fragment);
    }

    public static EditContentActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new EditContentActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class never stored; putBean replaces any earlier value for the same
        // class.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up first. Back and confirm get click handlers only when present in the
        // layout, and init runs last because it needs mEtContent.
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ivBack();
                }

            });
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    finishEdit();
                }

            });
        }
        init();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite fields, so absent extras keep Java defaults
        // (null strings, 0 ints). A launch with no extras leaves all of them untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(MAX_LENGTH_EXTRA)) {
                maxLength = extras_.getInt(MAX_LENGTH_EXTRA);
            }
            if (extras_.containsKey(INPUT_TYPE_EXTRA)) {
                inputType = extras_.getInt(INPUT_TYPE_EXTRA);
            }
            if (extras_.containsKey(CONTENT_EXTRA)) {
                content = extras_.getString(CONTENT_EXTRA);
            }
            if (extras_.containsKey(HINT_EXTRA)) {
                hint = extras_.getString(HINT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacing intent re-reads extras into the fields but does not rerun init, so the shown
        // text and title stay as before.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable tr) {
        // Hands the parent showError to the main thread with zero delay, so callers on any thread
        // can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
               EditContentActivity_ .super.showError(tr);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditContentActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditContentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditContentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EditContentActivity_.class);
            fragmentSupport_ = fragment;
        }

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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its constant key and returns the builder for
         * chaining.
         */
        public EditContentActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public EditContentActivity_.IntentBuilder_ position(int position) {
            return super.extra(POSITION_EXTRA, position);
        }

        public EditContentActivity_.IntentBuilder_ maxLength(int maxLength) {
            return super.extra(MAX_LENGTH_EXTRA, maxLength);
        }

        public EditContentActivity_.IntentBuilder_ inputType(int inputType) {
            return super.extra(INPUT_TYPE_EXTRA, inputType);
        }

        public EditContentActivity_.IntentBuilder_ content(String content) {
            return super.extra(CONTENT_EXTRA, content);
        }

        public EditContentActivity_.IntentBuilder_ hint(String hint) {
            return super.extra(HINT_EXTRA, hint);
        }

    }

}
