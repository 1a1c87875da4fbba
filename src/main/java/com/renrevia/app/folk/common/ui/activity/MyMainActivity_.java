/*
 * Sets MyMainActivity up around its parent's onCreate. onCreate makes onViewChangedNotifier_
 * current, and init_ creates myPrefs and registers this object with it. Only then does the
 * parent's onCreate run, and the previous notifier is restored afterwards. Each setContentView
 * fires onViewChanged, which looks up the tab bar, the radio group, the unread badges and the tab
 * labels into fields. No launch extras are read, so IntentBuilder_ only chooses how the screen is
 * started.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

/**
 * Binds the views of MyMainActivity. Launch it through MyMainActivity_.intent so that this
 * subclass, not the base class, is started.
 */
public final class MyMainActivity_
  extends MyMainActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bean store for getBean and putBean, keyed by class; it is a plain HashMap with no locking.
   */
  private final Map<Class<?> , Object> beans_ = (new HashMap());

  public MyMainActivity_() {
  }

  /**
   * init_ must come before the parent's onCreate: its registration is what lets the first
   * setContentView bind the fields the parent then uses.
   */
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    this.init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restoring the previous notifier keeps registrations made after onCreate out of this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public <T extends View > T internalFindViewById(int id) {
    // Returns findViewById's result as T unchecked; a view of the wrong type only fails at the
    // caller's cast in onViewChanged.
    return this.findViewById(id);
  }

  /**
   * Unlike screens that take arguments, nothing is read from the intent here.
   */
  private void init_(Bundle savedInstanceState) {
    this.myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies, which runs onViewChanged and binds the fields.
    // Without it, MyMainActivity.onCreate would touch a null mTabLayout.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view) {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static MyMainActivity_.IntentBuilder_ intent(Context context) {
    return new MyMainActivity_.IntentBuilder_(context);
  }

  public static MyMainActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new MyMainActivity_.IntentBuilder_(fragment);
  }

  public static MyMainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new MyMainActivity_.IntentBuilder_(fragment);
  }

  /**
   * Returns null for a class that was never put.
   */
  public <T > T getBean(Class<T> beanClass) {
    return (T)this.beans_.get(beanClass);
  }

  public <T > void putBean(Class<T> beanClass, T bean) {
    this.beans_.put(beanClass, bean);
  }

  /**
   * Every lookup is unchecked for null, so an id missing from the layout leaves its field null. No
   * click listeners are attached here; only fields are filled.
   */
  public void onViewChanged(HasViews hasViews) {
    this.mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.mTabLayout));
    this.mRadioGroupTab = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_main_tab));
    this.mTvUnreaded = ((TextView) hasViews.internalFindViewById(R.id.tv_unread));
    this.tv_unread_media = ((TextView) hasViews.internalFindViewById(R.id.tv_unread_media));
    this.tv_unread_service = ((TextView) hasViews.internalFindViewById(R.id.tv_unread_service));
    this.tv_unread_home = ((TextView) hasViews.internalFindViewById(R.id.tv_unread_home));
    this.iv_0 = ((ImageView) hasViews.internalFindViewById(R.id.iv_0));
    this.tv_0 = ((TextView) hasViews.internalFindViewById(R.id.tv_0));
    this.tv_1 = ((TextView) hasViews.internalFindViewById(R.id.tv_1));
    this.tv_2 = ((TextView) hasViews.internalFindViewById(R.id.tv_2));
    this.tv_3 = ((TextView) hasViews.internalFindViewById(R.id.tv_3));
    this.tv_4 = ((TextView) hasViews.internalFindViewById(R.id.tv_4));
    // view_cricle is kept as a plain View, so no cast can fail for it.
    this.view_cricle = hasViews.internalFindViewById(R.id.view_cricle);
    this.ll_garybg = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_garybg));
  }

  /**
   * Has no extra setters, so a start through it carries only what the caller adds to the intent.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<MyMainActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MyMainActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), MyMainActivity_.class);
      this.fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), MyMainActivity_.class);
      this.fragmentSupport_ = fragment;
    }

    /**
     * Tries, in order, the support fragment (without lastOptions), the platform fragment, and an
     * Activity context via ActivityCompat. Any other context falls back to startActivity, where
     * requestCode is lost and no result returns.
     */
    public PostActivityStarter startForResult(int requestCode) {
      if (this.fragmentSupport_!= null) {
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      } else {
        if (this.fragment_!= null) {
          this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          if (((this.context) instanceof Activity)) {
            Activity activity = ((Activity)this.context);
            ActivityCompat.startActivityForResult(activity, this.intent, requestCode, this.lastOptions);
          } else {
            this.context.startActivity(this.intent, this.lastOptions);
          }
        }
      }
      return new PostActivityStarter(this.context);
    }

  }

}
