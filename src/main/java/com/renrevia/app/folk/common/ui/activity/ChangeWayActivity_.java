/*
 * Subclass of ChangeWayActivity that adds AndroidAnnotations wiring. onCreate creates the login
 * preferences and registers this activity with its own view-change notifier. The parent's
 * setContentView call then triggers onViewChanged, which hooks the back button to ivBack. No
 * extras are read. The static intent(...) methods return an IntentBuilder_ that only names the
 * target class and chooses how to launch it, and showError is moved onto the UI thread before the
 * parent handles it.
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

public final class ChangeWayActivity_
  extends ChangeWayActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs BeanHolder with one bean per Class key; getBean returns null for a class never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

  @SuppressWarnings("unchecked")
  public<T > T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  public<T > void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @SuppressWarnings("all")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this notifier before init_ makes the registration inside init_ bind to this
    // activity. Restoring it after super.onCreate keeps later registrations off this activity.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  public <T extends View > T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    // Created before super.onCreate so the parent's onCreate can already use the preferences.
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @SuppressWarnings("all")
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // The parent's onCreate calls this overload, which is where the back button gets wired. Any
    // later call wires it again against the new layout.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @SuppressWarnings("all")
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @SuppressWarnings("all")
  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Null when the current layout lacks iv_back, in which case no back handler is attached.
    View view_back = hasViews.internalFindViewById(R.id.iv_back);
    if (view_back!= null) {
      view_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ivBack();
        }
      }
      );
    }
  }

  @Override
  public void showError(final Throwable throwable) {
    // Runs the parent's showError on the main thread with no delay, whatever thread reported the
    // error.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChangeWayActivity_.super.showError(throwable);
      }
    }
    , 0L);
  }

  public static ChangeWayActivity_.IntentBuilder_ intent(Context context) {
    return new ChangeWayActivity_.IntentBuilder_(context);
  }

  public static ChangeWayActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ChangeWayActivity_.IntentBuilder_(fragment);
  }

  public static ChangeWayActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ChangeWayActivity_.IntentBuilder_(supportFragment);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ChangeWayActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ChangeWayActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Takes the fragment's host activity as the context, so the fragment must be attached when
      // the builder is created.
      super(fragment.getActivity(), ChangeWayActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ChangeWayActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Results go to the support fragment first, then the platform fragment, then an Activity
      // context. A plain Context can only startActivity, so requestCode is ignored there and no
      // result comes back.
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
