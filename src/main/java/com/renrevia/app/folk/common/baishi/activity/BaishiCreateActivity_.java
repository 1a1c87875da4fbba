/*
 * Extends BaishiCreateActivity so that its login preferences, intent extras, view fields and click
 * handlers are filled in at runtime through the AndroidAnnotations notifier and builder APIs.
 * onCreate runs init_ first, which creates myPrefs, registers this activity as a view listener and
 * copies the extras into inherited fields. It then runs the superclass onCreate and inflates
 * activity_baishi_create. That inflation fires onViewChanged, which looks up the views, attaches
 * click listeners and ends with onInit. The nested IntentBuilder_ lets callers write the same
 * extras under the key constants that injectExtras_ reads back.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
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

public final class BaishiCreateActivity_ extends BaishiCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing a key on one side only would leave the matching field unset without any error.
     */
    public final static String COMMUNITYBEAN_EXTRA = "communitybean";
    public final static String ID_EXTRA = "id";
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String TYPE_EXTRA = "type";
    /**
     * Holds the listeners registered during init_ and is fired after every setContentView; it is
     * the global notifier only while init_ and super.onCreate run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class, so it holds at most one bean per class; a second
     * put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier makes registerOnViewChangedListener in init_ attach
        // to it; the returned previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and the extra fields are already set when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating goes through the overridden setContentView, which binds the views and calls
        // onInit; view fields are still null before this line.
        setContentView(R.layout.activity_baishi_create);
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
     * Starting point for launching this screen: for example intent(ctx).id(5L).type(1) puts id 5
     * and type 1 into the intent, and injectExtras_ copies them into the fields.
     */
    public static BaishiCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new BaishiCreateActivity_ .IntentBuilder_(context);
    }

    public static BaishiCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BaishiCreateActivity_ .IntentBuilder_(fragment);
    }

    public static BaishiCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaishiCreateActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after each setContentView; views missing from the layout come back null, and each
        // listener block below skips a null view.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        mTvPermission = ((TextView) hasViews.internalFindViewById(R.id.tv_permission));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_phone = ((EditText) hasViews.internalFindViewById(R.id.tv_phone));
        // Views that are only needed for click handling stay in locals instead of fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_ll_permission = hasViews.internalFindViewById(R.id.ll_permission);
        {
            View view = view_iv_back;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCreateActivity_ .this.ivBack();
                    }

                }
                );
                // A view keeps only one click listener, so this call replaces the one set just
                // above: tapping back runs ivBack and then onClickView with the back view.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCreateActivity_ .this.ivBack();
                        BaishiCreateActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = view_tv_gallery;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCreateActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = view_tv_cancel;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCreateActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            // tv_publish and ll_type reuse the fields bound above and, like the other buttons,
            // pass the tapped view to onClickView.
            View view = tv_publish;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCreateActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = ll_type;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCreateActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = view_ll_permission;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaishiCreateActivity_ .this.onClickView(view);
                    }

                }
                );
            }
        }
        // Called last so that onInit sees every view field and listener in place.
        onInit();
    }

    /**
     * Only keys present in the extras overwrite fields; with no extras, or a missing key, the
     * field keeps its earlier value, e.g. an intent carrying only type 2 leaves id unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // Read as a Parcelable list, matching how IntentBuilder_.imageList stores it.
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
                // Stored by the builder as a Serializable; the cast throws ClassCastException if
                // another type was put under this key.
                communitybean = ((VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Runs the superclass showError as a task on the UI thread through UiThreadExecutor with
        // no delay, so it can be called from background work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaishiCreateActivity_ .super.showError(throwable);
            }

        }
        , 0L);
    }

    /**
     * Builder for launching this activity: the constructor records the launching context or
     * fragment, the typed setters add extras, and startForResult decides how to launch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiCreateActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BaishiCreateActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaishiCreateActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiCreateActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            PostActivityStarter postActivityStarter_ = null;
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
            // Returned whichever branch launched; it holds only the builder's context.
            postActivityStarter_ = new PostActivityStarter(context);
            return postActivityStarter_;
        }

        public BaishiCreateActivity_ .IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            // The cast sends the list through the Parcelable array-list extra, which injectExtras_
            // reads back with getParcelableArrayList.
            return super.extra(IMAGE_LIST_EXTRA, ((java.util.ArrayList<? extends Parcelable> ) imageList));
        }

        public BaishiCreateActivity_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public BaishiCreateActivity_ .IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public BaishiCreateActivity_ .IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
            return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
        }

    }

}
