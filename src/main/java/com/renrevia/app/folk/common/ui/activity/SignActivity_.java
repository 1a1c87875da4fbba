/*
 * Subclass of SignActivity that binds its annotated views, creates the login preferences and moves
 * annotated methods onto the right threads. onCreate makes its own notifier current, and init_
 * creates myPrefs and registers for view changes before SignActivity.onCreate runs. Each
 * setContentView overload then calls onViewChanged, which looks up the views and hooks up the back
 * button. returnBitMap and onLuckEnd are handed to BackgroundExecutor, while invalidateRotatePan
 * and showError are posted to the UI thread. IntentBuilder_ builds the Intent and starts it from a
 * context, a platform fragment or a support fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignActivity_
  extends SignActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is restored after super.onCreate, so only content set during this
    // activity's creation reaches this listener.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) (findViewById(id)));
  }

  private void init_(Bundle savedInstanceState) {
    // myPrefs must exist before super.onCreate, where getSignAndPanData reads the session id.
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change rebinds the fields through onViewChanged.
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

  public static SignActivity_ .IntentBuilder_ intent(Context context) {
    return new SignActivity_ .IntentBuilder_(context);
  }

  public static SignActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new SignActivity_ .IntentBuilder_(fragment);
  }

  public static SignActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new SignActivity_ .IntentBuilder_(supportFragment);
  }

  @Override
  @SuppressWarnings("unchecked")

  public <T> T getBean(Class<T> clazz) {
    return ((T) beans_.get(clazz));
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    rv_signDay = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_signDay));
    lv_AddPoint = ((ListView) hasViews.internalFindViewById(R.id.lv_AddPoint));
    iv_done = ((ImageView) hasViews.internalFindViewById(R.id.iv_done));
    tv_point = ((TextView) hasViews.internalFindViewById(R.id.tv_point));
    tv_restChange = ((TextView) hasViews.internalFindViewById(R.id.tv_restChange));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ivBack();
        }

      }
      );
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SignActivity_ .IntentBuilder_ >
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SignActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SignActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SignActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses how to start: a support fragment first, then a platform fragment, then an Activity
     * context with the request code. A plain Context starts without a request code, so no result
     * comes back.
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
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

  @Override
  public void showError(final Throwable throwable) {
    // A delay of 0L posts the call to the UI thread to run as soon as possible.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SignActivity_.super.showError(throwable);
      }

    }
    , 0L);
  }

  @Override
  void invalidateRotatePan() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SignActivity_.super.invalidateRotatePan();
      }

    }
    , 0L);
  }

  /**
   * Each call is a separate background task; any Throwable it throws is passed to the default
   * uncaught-exception handler.
   */
  @Override
  public void returnBitMap(final String url, final int position) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          SignActivity_.super.returnBitMap(url, position);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
        }
      }

    }
    );
  }

  /**
   * Runs the spin report as a background task, with the same Throwable handling as returnBitMap.
   */
  @Override
  void onLuckEnd() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          SignActivity_.super.onLuckEnd();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
        }
      }

    }
    );
  }

}
