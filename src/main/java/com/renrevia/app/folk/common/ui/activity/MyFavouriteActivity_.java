/*
 * Subclass of MyFavouriteActivity that wires up its injected fields and starts the screen.
 * onCreate sets up prefs and registers for view notifications. setContentView then inflates the
 * layout and triggers onViewChanged, which looks up the views, attaches click handlers and only
 * then calls onInit, so onInit always sees bound views. The class also keeps a per-instance bean
 * map, forwards showError to the main thread and offers intent builders that start the activity
 * from a context or from either fragment type.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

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

public final class MyFavouriteActivity_
    extends MyFavouriteActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current while init_ runs, so the listener registered there
        // attaches to this activity; the previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires notifyViewChanged through the override below, which
        // binds the views and calls onInit.
        setContentView(R.layout.activity_my_favourite);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the view type the caller expects must match the actual view with that
        // id.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Supplies the prefs that loadData reads the session id from.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView overload notifies listeners after inflating, so views are rebound
     * whichever overload is used.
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

    public static MyFavouriteActivity_ .IntentBuilder_ intent(Context context) {
        return new MyFavouriteActivity_ .IntentBuilder_(context);
    }

    public static MyFavouriteActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new MyFavouriteActivity_ .IntentBuilder_(supportFragment);
    }

    public static MyFavouriteActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new MyFavouriteActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Lookup by exact class key; returns null when nothing was put for that class.
     */
    @Override
    public<T >T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are reassigned from the new view hierarchy each time the content view changes.
        mRecyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        mIvTitle = hasViews.internalFindViewById(R.id.iv_right1);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Handlers are attached only when the layout contains the view; a missing back button or
        // filter icon is skipped silently.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFavouriteActivity_ .this.ivBack();
                }

            }
            );
        }
        if (mIvTitle!= null) {
            mIvTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFavouriteActivity_ .this.onClickView(view);
                }

            }
            );
        }
        // Called last so that mRecyclerView and mIvTitle are already assigned when onInit runs.
        onInit();
    }

    @Override
    public void showError(final Throwable throwable) {
        // Posts the base showError to the main thread with no delay, so callers may report errors
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyFavouriteActivity_ .super.showError(throwable);
            }

        }
        , 0);
    }

    /**
     * Records where the start came from, so startForResult can deliver the result to the right
     * fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyFavouriteActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, MyFavouriteActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyFavouriteActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyFavouriteActivity_ .class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference is support fragment, then framework fragment, then an Activity
            // context; a non-Activity context can only start the screen without a result, so
            // requestCode is dropped on that path.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent,requestCode , lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
