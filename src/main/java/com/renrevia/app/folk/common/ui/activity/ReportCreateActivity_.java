/*
 * Adds intent-extra injection, view binding and click wiring to the report-creation activity, and
 * offers a builder that starts it. onCreate makes this instance's notifier the current one. init_
 * then creates the login preferences, registers this class as a view-change listener and copies
 * intent extras into fields. After super.onCreate the previous notifier is put back and the layout
 * is set. That setContentView call fires onViewChanged, which looks up the views, routes clicks to
 * onClickView or ivBack and finally calls onInit, so onInit sees both extras and views in place.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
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

/**
 * Keeps beans by class in beans_ and moves showError onto the main thread; the screen's state
 * lives in the superclass fields this class fills.
 */
public final class ReportCreateActivity_
    extends ReportCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_; the builder's setters write the same literal strings, so
     * renaming a key here means renaming it there too.
     */
    public final static String ID_EXTRA = "id";
    public final static String TERM_ID_EXTRA = "termId";
    public final static String TYPE_EXTRA = "type";
    public final static String IS_FROM_GROUP_EXTRA = "isFromGroup";
    public final static String NEED_SELECT_GROUP_EXTRA = "needSelectGroup";
    public final static String IMAGE_LIST_EXTRA = "imageList";
    /**
     * The listener registered during init_ is held here, and every setContentView overload fires
     * it, so a later content change binds the views again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, which is restored once
        // super.onCreate returns; registrations made in between go into onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and the extras are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, yet it still reaches onViewChanged, because the
        // listener sits in onViewChangedNotifier_ rather than in the global slot.
        setContentView(R.layout.activity_conflict_record_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Yields null when the id is not in the current layout, which is why onViewChanged checks
        // each clickable view before attaching a listener.
        return findViewById(id);
    }

    /**
     * Preferences come first, then listener registration, then extras; savedInstanceState is not
     * read.
     */
    private void init_(Bundle savedInstanceState) {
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

    public static ReportCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new ReportCreateActivity_ .IntentBuilder_(context);
    }

    public static ReportCreateActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ReportCreateActivity_ .IntentBuilder_(fragment);
    }

    public static ReportCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ReportCreateActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class never stored; the unchecked cast holds because putBean ties each
     * value's type to its key.
     */
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_ .get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned whether or not the view exists, so a layout without a given id
        // leaves that field null; for example, with no tv_poi in the layout, mTvPoi is null after
        // this call.
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTypeView = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        ll_type = hasViews.internalFindViewById(R.id.ll_type);
        mTvGroup = ((TextView) hasViews.internalFindViewById(R.id.tv_group));
        mSelectGroupView = hasViews.internalFindViewById(R.id.ll_select_group);
        mTvPublish = hasViews.internalFindViewById(R.id.tv_publish);
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        ll_permission = hasViews.internalFindViewById(R.id.ll_permission);
        mTvPermission = ((TextView) hasViews.internalFindViewById(R.id.tv_permission));
        rl_location = hasViews.internalFindViewById(R.id.rl_location);
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mTvPoi = hasViews.internalFindViewById(R.id.tv_poi);
        // These three are kept only as locals, since they are needed just for click wiring.
        View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
        View view_galleryV = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_cancelV = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
            view_ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        };
        // Gallery, cancel, publish, type, group, permission and location clicks all go to
        // onClickView, whose only clue to the source is the clicked view passed in.
        if (view_galleryV!= null) {
            view_galleryV.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        };
        if (view_cancelV!= null) {
            view_cancelV.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        };
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        };
        if (ll_type!= null) {
            ll_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        };
        if (mSelectGroupView!= null) {
            mSelectGroupView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        };
        if (ll_permission!= null) {
            ll_permission.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        };
        if (rl_location!= null) {
            rl_location.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        };
        // Afterwards tv_publish and mTvPublish refer to the same view.
        tv_publish = mTvPublish;
        // Runs last, after every field above is set and every listener attached; calling it
        // earlier would let onInit see null views.
        onInit();
    }

    private void injectExtras_() {
        // A field changes only when its key is present, so an absent key leaves the field at its
        // current value; the typed Bundle getters return 0 or false when the stored type does not
        // match.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // Can yield null when the key is present but maps to null.
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(TERM_ID_EXTRA)) {
                termId = extras_.getInt(TERM_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(NEED_SELECT_GROUP_EXTRA)) {
                needSelectGroup = extras_.getBoolean(NEED_SELECT_GROUP_EXTRA);
            }
            if (extras_.containsKey(IS_FROM_GROUP_EXTRA)) {
                isFromGroup = extras_.getBoolean(IS_FROM_GROUP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent reruns the injection, so id, termId, type and both flags follow the
        // new intent; views are not rebound and onInit is not called again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable arg0) {
        // Hands super.showError to the UI-thread executor with an empty id and zero delay, so the
        // superclass handling runs on the main thread even when showError is called from a worker
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportCreateActivity_.super.showError(arg0);
            }

        }
        , 0);
    }

    /**
     * intent(...) picks a constructor, the extra setters add to the intent, and startForResult
     * chooses how to launch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReportCreateActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor; both stay null when the
         * builder comes from a Context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ReportCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReportCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context;
            // the support-fragment call takes no options, so lastOptions is not passed on that
            // path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores under the key injectExtras_ reads; for example, type(3) puts 3 under
         * "type", and getInt later copies it into type.
         */
        public ReportCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra("imageList", imageList);
        }

        /**
         * Stored as a primitive long, matching the getLong read in injectExtras_.
         */
        public ReportCreateActivity_ .IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        public ReportCreateActivity_ .IntentBuilder_ termId(int termId) {
            return super.extra("termId", termId);
        }

        public ReportCreateActivity_ .IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

        public ReportCreateActivity_ .IntentBuilder_ needSelectGroup(boolean needSelectGroup) {
            return super.extra("needSelectGroup", needSelectGroup);
        }

        public ReportCreateActivity_ .IntentBuilder_ isFromGroup(boolean isFromGroup) {
            return super.extra("isFromGroup", isFromGroup);
        }

    }

}
