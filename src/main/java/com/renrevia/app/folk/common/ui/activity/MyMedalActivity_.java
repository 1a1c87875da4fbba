/*
 * Adds AndroidAnnotations wiring to the medal screen. onCreate makes this instance's
 * OnViewChangedNotifier current, fills myPrefs, registers itself as listener and then runs the
 * parent onCreate. The parent's setContentView call fires onViewChanged, which binds the back
 * button. The previously current notifier is restored afterwards. A class-keyed bean map,
 * UI-thread error display and an IntentBuilder_ that launches this class from a context or either
 * kind of fragment complete the type.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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

public final class MyMedalActivity_ extends MyMedalActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters: the notifier must be current before init_ registers this listener, and the
    // parent onCreate's setContentView notifies it, so the back button is bound during
    // super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  /**
   * myPrefs is a field inherited from the base activity; filling it here sets it before any parent
   * onCreate code runs.
   */
  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * All three setContentView overloads notify only after the content is set, so lookups in
   * onViewChanged see the new layout; a later setContentView call binds again.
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

  public static MyMedalActivity_.IntentBuilder_ intent(Context context) {
    return new MyMedalActivity_.IntentBuilder_(context);
  }

  public static MyMedalActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new MyMedalActivity_.IntentBuilder_(supportFragment);
  }

  public static MyMedalActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new MyMedalActivity_.IntentBuilder_(fragment);
  }

  /**
   * Backs getBean and putBean with one entry per class: putting the same class twice replaces the
   * earlier bean, and getBean returns null for a class never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The back view is optional: if the layout has no R.id.iv_back, the lookup yields null and no
    // listener is attached.
    final View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
    if (view_ivBack != null) {
      view_ivBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ivBack();
        }
      });
    }
  }

  @Override
  public void showError(final Throwable throwable) {
    // Posts the parent showError to the UI thread with zero delay, so it can be called from a
    // background thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MyMedalActivity_.super.showError(throwable);
      }
    }, 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<MyMedalActivity_.IntentBuilder_> {

    /**
     * At most one of fragment_ and fragmentSupport_ is set, by whichever constructor was used;
     * startForResult chooses how to launch from them.
     */
    private android.app.Fragment fragment_;

    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MyMedalActivity_.class);
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), MyMedalActivity_.class);
      fragmentSupport_ = fragment;
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), MyMedalActivity_.class);
      fragment_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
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
