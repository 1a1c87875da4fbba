/*
 * Runs InfoCreateMainActivity with its setup done for it. onCreate installs this instance's
 * notifier, then init_ creates myPrefs, registers the listener and reads extras, all before the
 * base onCreate runs. After that the previous notifier is restored. Each setContentView overload
 * notifies, and onViewChanged then binds recyclerView, mPtrFrame and mEmptyView by id and wires
 * the back button. IntentBuilder_ starts the screen from a Context or a support Fragment.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that is actually started: it creates myPrefs, reads the extras, binds the views and wires the clicks,
 * then calls nothing more. Start it through intent().
 */
public final class InfoCreateMainActivity_ extends InfoCreateMainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance, so view binding of this activity cannot reach another one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed before init_, so the listener init_ registers lands on this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so myPrefs exists for any code the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was active, so activities created later are not bound to
        // this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // assignment, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is set, so the lookups in onViewChanged find the new views.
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

    public static InfoCreateMainActivity_.IntentBuilder_ intent(Context context) {
        return new InfoCreateMainActivity_.IntentBuilder_(context);
    }

    public static InfoCreateMainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InfoCreateMainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a refreshView that is not a PtrClassicFrameLayout
        // throws ClassCastException.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // The back handler is attached only when the layout has iv_back.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InfoCreateMainActivity_.this.ivBack();
                    }
                });
            }
        }
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent reads the extras again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<InfoCreateMainActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InfoCreateMainActivity_.class);
        }

        /**
         * The fragment must be attached, because its activity becomes the builder's context.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), InfoCreateMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then an Activity context; a plain Context starts the
            // screen with no result, so requestCode is lost.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }
}
