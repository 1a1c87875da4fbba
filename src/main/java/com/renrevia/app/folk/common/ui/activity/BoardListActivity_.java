/*
 * Extends BoardListActivity with the AndroidAnnotations runtime wiring it needs: myPrefs, view
 * binding and the back button. onCreate makes this activity's notifier current, registers the
 * activity on it and creates myPrefs, then runs the parent's onCreate. There, setContentView fires
 * notifyViewChanged, which calls onViewChanged to find lv_board and attach the back handler before
 * the parent uses lv_board. Static intent methods and the nested builder start the screen from a
 * context or a fragment, and a per-instance map stores beans by class.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

public final class BoardListActivity_
    extends BoardListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in so that init_ registers on
        // onViewChangedNotifier_, and it is put back after the parent's onCreate returns;
        // registering after the restore would attach this activity to a different notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Created before super.onCreate, because the parent reads the session id during onCreate
        // in getBoardList.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs right after each layout is set, so the bound fields always refer to views
        // in the current content.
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

    public static BoardListActivity_.IntentBuilder_ intent(Context context) {
        return new BoardListActivity_.IntentBuilder_(context);
    }

    public static BoardListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BoardListActivity_.IntentBuilder_(fragment);
    }

    public static BoardListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BoardListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a class never stored returns null.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks lv_board this stays null and the parent's setAdapter call fails.
        lv_board = ((ListView) hasViews.internalFindViewById(R.id.lv_board));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back button is optional; a layout without iv_back simply gets no handler.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            });
        }
    }

    @Override
    public void showError(final Throwable e) {
        // Posts to the UI thread with an empty id and no delay, so showError can be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
 							 BoardListActivity_.super.showError(e);
 						}
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The type the caller expects drives the unchecked cast; a mismatched view fails at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BoardListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        /**
         * At most one of these is set, by the matching fragment constructor; the Context
         * constructor leaves both null.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BoardListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), BoardListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BoardListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, then platform fragment, then
            // an Activity context. A plain Context falls back to startActivity, where no result
            // comes back and requestCode goes unused. The support-fragment branch passes no
            // options bundle.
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
