/*
 * Wraps AlarmDetailActivity with AndroidAnnotations wiring. onCreate loads the login preferences
 * and reads the id and position intent extras before the base onCreate runs. Each setContentView
 * overload then fires onViewChanged, which binds the refresh frame, list, menu and input views and
 * routes their clicks to ivBack or onViewClick. The static intent methods return IntentBuilder_,
 * which writes the same extra keys that injectExtras_ reads back and starts the screen from a
 * context, a platform fragment or a support fragment. showError is moved onto the main thread.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmDetailActivity_ extends AlarmDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These must equal the literal keys used in injectExtras_ and IntentBuilder_; changing only
     * one side would leave the field unset on launch.
     */
    public static final String ID_EXTRA = "id";
    public static final String POSITION_EXTRA = "position";
    /**
     * This notifier belongs to this instance; each setContentView overload notifies it, so
     * onViewChanged runs on this activity every time a layout is installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * This map backs getBean and putBean; a class that was never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public AlarmDetailActivity_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in so that registerOnViewChangedListener inside
        // init_ attaches this activity to its own notifier. The previous notifier is restored
        // afterwards, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type only fails with a ClassCastException where
        // the result is assigned.
        return (T) this.findViewById(id);
    }

    /**
     * This runs before super.onCreate, so myPrefs, id and position are already set when the base
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AlarmDetailActivity_.IntentBuilder_ intent(Context context) {
        return new AlarmDetailActivity_.IntentBuilder_(context);
    }

    public static AlarmDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AlarmDetailActivity_.IntentBuilder_(fragment);
    }

    public static AlarmDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AlarmDetailActivity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        return (T)this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    /**
     * A lookup can return null when the current layout lacks that id, so listeners are attached
     * only to views that exist, and fields for missing views stay null.
     */
    public void onViewChanged(HasViews hasViews) {
        this.mPtrFrame = (PtrClassicFrameLayout)hasViews.internalFindViewById(R.id.refresh);
        this.recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerView);
        this.tv_right_title3 = (TextView)hasViews.internalFindViewById(R.id.tv_right_title3);
        this.ll_menu = (LinearLayout)hasViews.internalFindViewById(R.id.ll_menu);
        this.ll_edit = (LinearLayout)hasViews.internalFindViewById(R.id.ll_edit);
        this.ll_take_pic = (LinearLayout)hasViews.internalFindViewById(R.id.ll_take_pic);
        this.ll_take_video = (LinearLayout)hasViews.internalFindViewById(R.id.ll_take_video);
        this.ll_take_voice = (LinearLayout)hasViews.internalFindViewById(R.id.ll_take_voice);
        this.ll_location = (LinearLayout)hasViews.internalFindViewById(R.id.ll_location);
        this.et_info = (EditText)hasViews.internalFindViewById(R.id.et_info);
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        if(view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmDetailActivity_.this.ivBack();
                }
            });
        }

        // tv_right_title3 and the four capture and location rows all go to the same onViewClick,
        // which has to tell them apart by view id.
        if(this.tv_right_title3 != null) {
            this.tv_right_title3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmDetailActivity_.this.onViewClick(view);
                }
            });
        }

        if(this.ll_take_pic != null) {
            this.ll_take_pic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmDetailActivity_.this.onViewClick(view);
                }
            });
        }

        if(this.ll_take_video != null) {
            this.ll_take_video.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmDetailActivity_.this.onViewClick(view);
                }
            });
        }

        if(this.ll_take_voice != null) {
            this.ll_take_voice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmDetailActivity_.this.onViewClick(view);
                }
            });
        }

        if(this.ll_location != null) {
            this.ll_location.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmDetailActivity_.this.onViewClick(view);
                }
            });
        }

    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras at all, id and position keep their current values.
        if(extras_!= null) {
            if(extras_.containsKey("id")) {
                // The value is cast to Long, so it must be stored as a Long, as id(...) does; a
                // null id leaves id null.
                this.id = (Long)extras_.getSerializable("id");
            }

            // A missing key leaves position as it was, so a fresh activity sees 0.
            if(extras_.containsKey("position")) {
                this.position = extras_.getInt("position");
            }
        }

    }

    /**
     * Replacing the intent re-reads the extras, so id and position follow the newest intent.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    /**
     * Wraps the base showError in a task queued on the main thread with zero delay, so callers on
     * a background thread can use it.
     */
    void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AlarmDetailActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Builds the launch intent for AlarmDetailActivity_. Extras are chained through id and
     * position before a start call.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<AlarmDetailActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmDetailActivity_.class);
        }

        /**
         * The fragment's activity serves as the context, and the fragment itself is kept so that
         * the result goes back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AlarmDetailActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AlarmDetailActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * The launcher is chosen in this order: support fragment, then platform fragment, then an
         * activity context. A plain context cannot receive a result, so it falls back to
         * startActivity and requestCode is dropped. The support-fragment call passes no options.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if(this.fragmentSupport_!= null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            }
            else if(this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            }
            else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            }
            else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        /**
         * The id is stored under the key injectExtras_ reads back into id.
         */
        public AlarmDetailActivity_.IntentBuilder_ id(Long id) {
            return super.extra("id", id);
        }

        /**
         * Stored as an int, which matches the getInt read in injectExtras_.
         */
        public AlarmDetailActivity_.IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }
    }
}
