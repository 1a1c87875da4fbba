/*
 * Extends CapableDetailsActivityCopy to fill its fields from the launching intent, bind its layout
 * views and click handlers, and offer a typed builder for starting it. onCreate registers the
 * activity with its own view-change notifier, reads the extras, runs the parent onCreate and then
 * sets the layout. Setting any content view fires onViewChanged, which looks up the views,
 * attaches listeners and finally calls onInit. The title, user and isCertify extras are written by
 * IntentBuilder_ and read back by injectExtras_ under the same keys, and showError is moved onto
 * the main thread before it reaches the parent.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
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

public final class CapableDetailsActivityCopy_
        extends CapableDetailsActivityCopy
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key names for the three extras; they equal the literals used in injectExtras_ and in the
     * builder setters, so renaming only one side stops the value from arriving.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String USER_EXTRA = "user";
    public final static String IS_CERTIFY_EXTRA = "isCertify";
    /**
     * Notifier owned by this activity; only listeners registered while it is the static current
     * notifier (during init_) hear its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; a key that was never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the static current one so that
        // registerOnViewChangedListener in init_ attaches here, and keeps the previous notifier so
        // it can be restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so myPrefs and the intent extras are already set when the parent
        // onCreate runs; no views are bound yet because no layout has been set.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last because this call triggers onViewChanged, so view binding and onInit happen
        // only after the parent onCreate has returned.
        setContentView(R.layout.activity_capable_details_copy);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, and a mismatch surfaces as a
        // ClassCastException where the result is assigned; an id that is not in the layout gives
        // null.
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
        // Every setContentView overload notifies, so the views are rebound and onInit runs again
        // whenever the layout is replaced.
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

    public static CapableDetailsActivityCopy_.IntentBuilder_ intent(Context context) {
        return new CapableDetailsActivityCopy_.IntentBuilder_(context);
    }

    public static CapableDetailsActivityCopy_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CapableDetailsActivityCopy_.IntentBuilder_(supportFragment);
    }

    public static CapableDetailsActivityCopy_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CapableDetailsActivityCopy_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields. For example, a new intent that carries just
        // title leaves user and isCertify at their previous values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                this.title = extras_.getString("title");
            }
            if (extras_.containsKey("user")) {
                // The stored Serializable must be a CapableObject; any other type throws
                // ClassCastException here.
                this.user = ((CapableObject)(extras_.getSerializable("user")));
            }
            if (extras_.containsKey("isCertify")) {
                this.isCertify = extras_.getBoolean("isCertify");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent, with the same rule of
        // keeping a field when its key is missing.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posts the parent showError to the main thread with no delay, so callers on background
        // threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CapableDetailsActivityCopy_.super.showError(e);
            }

        }, 0);

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Plain lookups: an id that is missing from the layout leaves its field null.
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.vp));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mOptionsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_options));
        mSendMsgView = ((TextView) hasViews.internalFindViewById(R.id.tv_send_msg));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mCommentView = hasViews.internalFindViewById(R.id.v_editor);
        mCommentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mFrameContent = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_content));
        emptyView = ((FrameLayout) hasViews.internalFindViewById(R.id.emptyView_comments_list));
        View view_ivback = hasViews.internalFindViewById(R.id.iv_back);
        View view_llSendMessage = hasViews.internalFindViewById(R.id.ll_send_msg);
        View view_llAddFriend = hasViews.internalFindViewById(R.id.ll_add_friend);
        View view_llDial = hasViews.internalFindViewById(R.id.ll_dial);
        View view_ivQrCode = hasViews.internalFindViewById(R.id.iv_qr_code);

        // Each listener is attached only if its view exists, so a layout without that id silently
        // loses the click.
        if (view_ivback!= null) {
            view_ivback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableDetailsActivityCopy_.this.ivBack();
                }
            });
        }

        if (view_llSendMessage!= null) {
            // The four action views all call onClickView and pass along the view that was clicked.
            view_llSendMessage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableDetailsActivityCopy_.this.onClickView(view);
                }
            });
        }

        if (view_llAddFriend!= null) {
            view_llAddFriend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableDetailsActivityCopy_.this.onClickView(view);
                }
            });
        }

        if (view_llDial!= null) {
            view_llDial.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableDetailsActivityCopy_.this.onClickView(view);
                }
            });
        }

        if (view_ivQrCode!= null) {
            view_ivQrCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CapableDetailsActivityCopy_.this.onClickView(view);
                }
            });
        }


        // Runs last so that onInit sees every field above already bound.
        this.onInit();
    }

    /**
     * Builds the intent for this activity and chooses how to start it from the object the builder
     * was created with.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CapableDetailsActivityCopy_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CapableDetailsActivityCopy_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, which is null if the fragment is
            // not attached.
            super(fragment.getActivity(), CapableDetailsActivityCopy_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CapableDetailsActivityCopy_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then framework fragment, then Activity context, so
            // the result goes back to whoever launched the screen. The support-fragment path
            // passes no options bundle.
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
                        // A non-Activity context cannot receive a result, so the activity is
                        // started normally and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CapableDetailsActivityCopy_.IntentBuilder_ title(String title) {
            // Stored under the key that injectExtras_ reads; each setter returns the builder for
            // chaining.
            return super.extra("title", title);
        }

        public CapableDetailsActivityCopy_.IntentBuilder_ user(CapableObject user) {
            // Travels as a Serializable extra and is cast back to CapableObject on arrival.
            return super.extra("user", user);
        }

        public CapableDetailsActivityCopy_.IntentBuilder_ isCertify(boolean isCertify) {
            return super.extra("isCertify", isCertify);
        }

    }

}
