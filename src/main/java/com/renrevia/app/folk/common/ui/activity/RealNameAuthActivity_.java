/*
 * Extends RealNameAuthActivity to fill its fields from the launching Intent, bind its views and
 * click handlers, and offer a fluent builder for launching it. onCreate installs this instance's
 * view notifier, creates the login prefs and copies the Intent extras before the parent's onCreate
 * runs, then sets the layout. The setContentView override then calls onViewChanged, which finds
 * views, attaches listeners and finally calls onInit. The extra key constants are shared by
 * injectExtras_ and IntentBuilder_, so a value written by the builder is read back under the same
 * key. showError is re-posted to the UI thread before it reaches the parent's handler.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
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

public final class RealNameAuthActivity_
    extends RealNameAuthActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder's setters and injectExtras_; if a key changes on only one side,
     * that extra is never loaded and the field keeps its previous value.
     */
    public static final String DETAIL_BEAN_EXTRA = "detailBean";
    public static final String GROUP_ICON_EXTRA = "groupIcon";
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String GROUP_NAME_EXTRA = "groupName";
    public static final String ID_EXTRA = "id";
    public static final String IN_GROUP_EXTRA = "inGroup";
    /**
     * Collects listeners registered while this instance's notifier is current, so it is this
     * activity's onViewChanged that fires when its content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store for getBean and putBean, keyed by exact class; it holds one bean per
     * class, and a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ go to this activity's notifier; the previous notifier
        // is put back once the parent's onCreate returns, so later registrations elsewhere are not
        // captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the parent's onCreate, so code there can already read id,
        // groupId, inGroup and the other fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged through the override below, so view
        // fields and onInit are only ready after this call.
        setContentView(R.layout.activity_real_name_auth);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatch between the layout's view type and the caller's target type
        // surfaces as a ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Assigns the parent's myPrefs field before the parent's onCreate runs, so that code can
        // read it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the view tree exists, which is what lets onViewChanged
        // find views by id.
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
     * Launch entry points; each returns a builder that collects extras before start or
     * startForResult.
     */
    public static RealNameAuthActivity_ .IntentBuilder_ intent(Context context) {
        return new RealNameAuthActivity_ .IntentBuilder_(context);
    }

    public static RealNameAuthActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new RealNameAuthActivity_ .IntentBuilder_(fragment);
    }

    public static RealNameAuthActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new RealNameAuthActivity_ .IntentBuilder_(fragment);
    }

    public<T > T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that exact class; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the layout just set; an id missing from the layout leaves
        // that field null.
        mEtIdNumber = ((EditText) hasViews.internalFindViewById(R.id.et_id_number));
        et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back view is optional, so listeners are attached only when the layout contains it.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RealNameAuthActivity_ .this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RealNameAuthActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // The publish view also routes to onClickView, which receives the clicked view so it can
        // tell its sources apart.
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RealNameAuthActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // onInit runs only after every field is bound and the listeners are set, and it runs again
        // each time a setContentView overload is called.
        onInit();
    }

    private void injectExtras_() {
        // With no extras bundle, every field keeps its prior value; each key is read only if
        // present, so an absent key does not reset a field to 0, false or null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(IN_GROUP_EXTRA)) {
                inGroup = extras_.getBoolean(IN_GROUP_EXTRA);
            }
            if (extras_.containsKey(GROUP_NAME_EXTRA)) {
                groupName = extras_.getString(GROUP_NAME_EXTRA);
            }
            if (extras_.containsKey(GROUP_ICON_EXTRA)) {
                groupIcon = extras_.getString(GROUP_ICON_EXTRA);
            }
            if (extras_.containsKey(DETAIL_BEAN_EXTRA)) {
                // The cast requires the extra under this key to be a
                // VolunteerActivityDetailBean.ObjectBean; any other Serializable throws a
                // ClassCastException.
                detailBean = ((VolunteerActivityDetailBean.ObjectBean) extras_.getSerializable(DETAIL_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the Intent re-runs injection so the fields reflect the new extras; keys
        // missing from the new Intent keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the main thread, so callers on background threads can
        // report errors without touching views themselves.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RealNameAuthActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Fluent builder: each setter stores one extra and returns the builder, and the fragment
     * fields decide which component performs startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<RealNameAuthActivity_ .IntentBuilder_ > {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, RealNameAuthActivity_ .class);
        }

        /**
         * The fragment must already be attached, since its activity becomes the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RealNameAuthActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RealNameAuthActivity_ .class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context; a
            // non-Activity context can only start the screen plainly, so the request code goes
            // unused and no result comes back.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public RealNameAuthActivity_ .IntentBuilder_ id(long id) {
            // Stored as a long extra, matching the getLong that injectExtras_ uses under the same
            // key.
            return super.extra(ID_EXTRA, id);
        }

        public RealNameAuthActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public RealNameAuthActivity_ .IntentBuilder_ inGroup(boolean inGroup) {
            return super.extra(IN_GROUP_EXTRA, inGroup);
        }

        public RealNameAuthActivity_ .IntentBuilder_ groupName(String groupName) {
            return super.extra(GROUP_NAME_EXTRA, groupName);
        }

        public RealNameAuthActivity_ .IntentBuilder_ groupIcon(String groupIcon) {
            return super.extra(GROUP_ICON_EXTRA, groupIcon);
        }

        public RealNameAuthActivity_ .IntentBuilder_ detailBean(VolunteerActivityDetailBean.ObjectBean detailBean) {
            return super.extra(DETAIL_BEAN_EXTRA, detailBean);
        }

    }

}
