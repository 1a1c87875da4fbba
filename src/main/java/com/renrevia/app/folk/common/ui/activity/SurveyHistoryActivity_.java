/*
 * Extends SurveyHistoryActivity to supply its preferences and bind its list, empty view and
 * refresh layout whenever content is set. onCreate prepares preferences before the base onCreate,
 * whose setContentView triggers onViewChanged. That binds the three views, wires the back button
 * and calls onViewInit, so the list and adapter exist before initRefresh and loadData run.
 * showError is moved to the UI thread, and IntentBuilder_ launches this screen without any extras.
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SurveyHistoryActivity_
  extends SurveyHistoryActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Becomes the current notifier during onCreate so the registration in init_ lands here; each
   * setContentView overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans keyed by class: putBean replaces an earlier bean of the same class, and getBean returns
   * null for a class never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapped in only around init_ and super.onCreate, then the previous notifier is restored, so
    // creation-time registrations reach this activity alone.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so myPrefs is ready when the base onCreate builds its request
    // with the session id.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Unchecked cast: T comes from the caller, so a view of another type throws ClassCastException
    // at the assignment, and an unknown id gives null.
    return ((T)findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Fires after the layout is attached so onViewChanged can bind views; in
    // SurveyHistoryActivity.onCreate this happens before initRefresh, which depends on it.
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

  public static SurveyHistoryActivity_ .IntentBuilder_ intent(Context context) {
    return new SurveyHistoryActivity_ .IntentBuilder_(context);
  }

  public static SurveyHistoryActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new SurveyHistoryActivity_ .IntentBuilder_(fragment);
  }

  public static SurveyHistoryActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new SurveyHistoryActivity_ .IntentBuilder_(fragment);
  }

  @Override
  public<T >T getBean(Class<T> clazz) {
    return ((T) SurveyHistoryActivity_.this.beans_.get(clazz));
  }

  @Override
  public<T >void putBean(Class<T> clazz, T bean) {
    SurveyHistoryActivity_.this.beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The explicit casts throw ClassCastException if the layout gives these ids to other view
    // types; the layout must hold refreshView and lv_histroy, since initRefresh and onViewInit use
    // them right away.
    lv_histroy = ((ListView) hasViews.internalFindViewById(R.id.lv_histroy));
    mEmptyView = hasViews.internalFindViewById(R.id.empty);
    mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SurveyHistoryActivity_.this.ivBack();
        }

      }
      );
    }
    // Runs last so onViewInit finds lv_histroy bound when it sets the adapter and item click
    // listener.
    onViewInit();
  }

  @Override
  public void showError(Throwable throwable) {
    // Posts the base showError to the UI thread with zero delay so errors from network callbacks
    // on other threads can still be shown; the empty string is the task id for runTask.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SurveyHistoryActivity_.super.showError(throwable);
      }

    }
    , 0);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SurveyHistoryActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, SurveyHistoryActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SurveyHistoryActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SurveyHistoryActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launcher order: support fragment, platform fragment, activity context, then a plain start;
      // in the last case requestCode is unused and no result is delivered.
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
