/*
 * Subclass that attaches click handling to TestActivity001 and provides a launch builder with no
 * extras. onCreate swaps in its own view-change notifier around init_ and the parent onCreate,
 * restores the previous notifier, then sets the layout. Each setContentView overload fires the
 * notifier, which calls onViewChanged to find text_001 and text_002 and send their clicks to
 * onviewClick. The parent onCreate sets the same layout through the overridden setContentView
 * while this notifier is active, so onViewChanged runs twice, and the second set of listeners
 * replaces the first.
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestActivity001_
    extends TestActivity001
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Receives the listener registered in init_ because it is the active notifier while init_
     * runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; a later put for the same class replaces the
     * earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only init_ and the parent onCreate, and the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main_test);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers for view changes; this class reads no extras and creates no preferences.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change re-runs onViewChanged, so the click listeners follow whichever views
        // are current.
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

    public static TestActivity001_.IntentBuilder_ intent(Context context) {
        return new TestActivity001_.IntentBuilder_(context);
    }

    public static TestActivity001_.IntentBuilder_ intent(Fragment fragment) {
        return new TestActivity001_.IntentBuilder_(fragment);
    }

    public static TestActivity001_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TestActivity001_.IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups happen before any listener is attached; a view absent from the layout gets
        // no listener.
        View view_text_001 = hasViews.internalFindViewById(R.id.text_001);
        View view_text_002 = hasViews.internalFindViewById(R.id.text_002);
        if (view_text_001!= null) {
            view_text_001.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Both listeners call the same method, which tells the two views apart by id.
                    onviewClick(view);
                }

            });
        }
        if (view_text_002 != null) {
            view_text_002.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onviewClick(view);
                }

            });
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TestActivity001_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TestActivity001_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TestActivity001_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TestActivity001_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launch target is picked in order: support fragment, platform fragment, an activity
         * context for a result, otherwise a plain start with no result.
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
