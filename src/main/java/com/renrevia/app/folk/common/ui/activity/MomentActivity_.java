/*
 * Shows the moment screen by extending MomentActivity with AndroidAnnotations wiring: it creates
 * the login preferences, inflates the layout and binds the parent's view fields and click handlers
 * before onInit runs. onCreate temporarily installs this instance's OnViewChangedNotifier so that
 * init_ registers the activity as its own view-change listener. Each setContentView overload then
 * fires that notifier, which calls onViewChanged to look up views by id and route clicks to ivBack
 * and onClickView. A small class-keyed bean map backs BeanHolder, showError is moved onto the UI
 * thread, and IntentBuilder_ starts the screen from a Context or either kind of Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public final class MomentActivity_
    extends MomentActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered while it is the current notifier are the ones
     * told when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class for BeanHolder; one entry per class, so a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ attaches to it, and
        // keeps the previous one so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier once init_ and the parent's onCreate have run, so later
        // registrations elsewhere are unaffected.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires the overridden setContentView, which binds the views and ends
        // in onInit, so onInit always sees bound fields.
        setContentView(R.layout.activity_moment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of another type only fails with ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences are created before super.onCreate, so the parent's onCreate can already
        // read myPrefs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every overload means views are rebound whichever way the content is set.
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
     * Entry point for starting this screen; the Fragment variants let the result return to that
     * fragment.
     */
    public static MomentActivity_.IntentBuilder_ intent(Context context) {
        return new MomentActivity_.IntentBuilder_(context);
    }

    public static MomentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MomentActivity_.IntentBuilder_(fragment);
    }

    public static MomentActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new MomentActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean was put for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks that id; the parent's fields are then
        // left null and only the click views below are null-checked.
        mRootView = hasViews.internalFindViewById(R.id.root);
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv_circle));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mEmptyView = hasViews.internalFindViewById(R.id.empty);
        mOptionsGroup = ((ViewGroup) hasViews.internalFindViewById(R.id.option_layout));
        mCover = hasViews.internalFindViewById(R.id.cover);
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.edit_content));
        mLlEdit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_edit));
        View view_transparent = hasViews.internalFindViewById(R.id.iv_back);
        View view_edit = hasViews.internalFindViewById(R.id.iv_edit);
        View view_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_send = hasViews.internalFindViewById(R.id.btn_send);
        View view_publish = hasViews.internalFindViewById(R.id.tv_publish);
        // A click listener is attached only to views found in the current layout.
        if (view_transparent!= null) {
            view_transparent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentActivity_.this.ivBack();
                }

            }
            );
            // A View keeps a single click listener, so this later one is the one in effect: a
            // click calls ivBack and then onClickView.
            view_transparent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentActivity_.this.ivBack();
                    MomentActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_edit!= null) {
            view_edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_gallery!= null) {
            view_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_send!= null) {
            view_send.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_publish!= null) {
            view_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentActivity_.this.onClickView(view);
                }

            }
            );
        }
        // onInit runs only after all fields are bound and listeners attached.
        onInit();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with no delay, so it can be called from a
        // background callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MomentActivity_.super.showError(t);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MomentActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MomentActivity_.class);
        }

        /**
         * The fragment's host activity serves as the context; the fragment is kept so the result
         * is delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MomentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MomentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in order: support fragment, platform fragment, an Activity
            // context, and otherwise a plain start.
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
