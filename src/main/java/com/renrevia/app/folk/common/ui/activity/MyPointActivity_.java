/*
 * Adds AndroidAnnotations wiring to the point screen. onCreate makes this instance's
 * OnViewChangedNotifier current, fills myPrefs, registers itself as listener and then runs the
 * parent onCreate. There, setContentView fires onViewChanged, which assigns the list, scroll view
 * and total text view and binds the back and exchange clicks before the parent uses them. The
 * previous notifier is restored afterwards. It also holds a class-keyed bean map, shows errors on
 * the UI thread and offers an IntentBuilder_ for launching from a context or either kind of
 * fragment.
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

public final class MyPointActivity_ extends MyPointActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier must be current before init_ registers this listener, because super.onCreate
    // calls setContentView and immediately uses lv_point, which only the notification assigns.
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
   * Fills the inherited myPrefs before the parent onCreate, which needs it when getInfo builds its
   * request.
   */
  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * All three overloads notify after the content is set, so onViewChanged looks up views in the
   * new layout and overwrites the fields on each call.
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

  public static MyPointActivity_.IntentBuilder_ intent(Context context) {
    return new MyPointActivity_.IntentBuilder_(context);
  }

  public static MyPointActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new MyPointActivity_.IntentBuilder_(supportFragment);
  }

  public static MyPointActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new MyPointActivity_.IntentBuilder_(fragment);
  }

  /**
   * One bean per class: putting a class again replaces the earlier bean, and getBean returns null
   * for a class never put.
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
    // A missing id leaves the matching field null, and the parent onCreate then fails when it
    // calls lv_point.setAdapter.
    lv_point = hasViews.internalFindViewById(R.id.lv_point);
    scrollView = hasViews.internalFindViewById(R.id.scrollView);
    tv_pointall = hasViews.internalFindViewById(R.id.tv_pointall);
    final View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
    // Back and exchange views are optional; exchange clicks go to onViewClick, which checks the
    // view id itself before opening ChangeActivity_.
    final View view_llExChang = hasViews.internalFindViewById(R.id.ll_exChang);
    if (view_ivBack != null) {
      view_ivBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ivBack();
        }
      });
    }
    if (view_llExChang != null) {
      view_llExChang.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onViewClick(view);
        }
      });
    }
  }

  @Override
  public void showError(final Throwable throwable) {
    // Runs the parent showError on the UI thread with zero delay, so it can be called from a
    // network callback thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MyPointActivity_.super.showError(throwable);
      }
    }, 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<MyPointActivity_.IntentBuilder_> {

    /**
     * At most one fragment field is set, by the constructor used; startForResult launches through
     * it when present.
     */
    private android.app.Fragment fragment_;

    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MyPointActivity_.class);
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), MyPointActivity_.class);
      fragmentSupport_ = fragment;
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), MyPointActivity_.class);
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
