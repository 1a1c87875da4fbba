/*
 * Connects the TousuActivity screen to its layout. It creates the login preferences, binds the
 * text fields and click handlers once a layout is set, runs showError on the UI thread, and offers
 * an intent builder that launches the screen. During onCreate a per-instance OnViewChangedNotifier
 * is made current so that init_ registers this activity with it. Each setContentView then fires
 * that notifier, which calls onViewChanged to look up views in the new layout. The builder picks
 * how to start the activity based on whatever context or fragment it was given.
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
import android.widget.TextView;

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

public final class TousuActivity_
  extends TousuActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier that setContentView fires, so listeners registered during init_ see each
   * new layout.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing store for getBean and putBean, keyed by class, with one object per class.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one so the registration in init_ lands here, and
    // keeps the previous one to put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before the parent onCreate so myPrefs and the view listener are in place when the
    // parent code runs and sets a layout.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the earlier notifier so later registrations elsewhere don't attach to this
    // activity.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view of another type surfaces as a ClassCastException at the caller's
    // assignment, and a missing id yields null.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Notifies only after the parent has inflated the layout; any earlier, every lookup in
    // onViewChanged would find nothing.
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

  public static TousuActivity_.IntentBuilder_ intent(Context context) {
    return new TousuActivity_.IntentBuilder_(context);
  }

  public static TousuActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new TousuActivity_.IntentBuilder_(fragment);
  }

  public static TousuActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new TousuActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public<T >T getBean(Class<T> beanClass) {
    // Returns null when no bean of that class was stored.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T >void putBean(Class<T> beanClass, T bean) {
    // A second put for the same class replaces the first.
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // These fields stay null if the current layout lacks the ids, and the click listeners below
    // are set only for views that exist.
    et_feedback_conten = ((EditText) hasViews.internalFindViewById(R.id.et_feedback_conten));
    mTvRight = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
    mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
    View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
    if (view_ivBack!= null) {
      view_ivBack.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ivBack();
        }

      }
      );
    }
    if (mTvRight!= null) {
      mTvRight.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      }
      );
    }
  }

  @Override
  public void showError(final Throwable e) {
    // Posts the parent showError to the UI thread with no delay, so callers on worker threads can
    // report errors.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TousuActivity_.super.showError(e);
      }

    }
    , 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<TousuActivity_.IntentBuilder_>
  {

    /**
     * At most one of these is set, by the fragment constructors, and startForResult checks them in
     * order.
     */
    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, TousuActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's host activity as the context, so the fragment must be attached when
      // the builder is made.
      super(fragment.getActivity(), TousuActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), TousuActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launching through a fragment routes the result to that fragment's onActivityResult; this
      // path passes no options.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A non-activity context cannot receive a result, so requestCode is dropped and the
            // activity is simply started.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
