/*
 * Binds CivilAffairsNewActivity to its layout. onCreate sets up preferences and registers as a
 * view-change listener around super.onCreate, then inflates the layout. setContentView triggers
 * onViewChanged, which fills the parent's view fields, attaches the back-button listener and
 * finally calls onInit, so onInit always runs after the views are assigned. The class also keeps a
 * class-keyed bean map and an intent builder that can start the screen from a Context or a
 * Fragment.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.view.CarouselView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CivilAffairsNewActivity_
  extends CivilAffairsNewActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While init_ and super.onCreate run, listener registrations go to this activity's notifier;
    // the previous notifier is restored afterwards so that any outer notifier keeps its own
    // listeners.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating the layout here fires onViewChanged, so onInit, and with it the first fetch, runs
    // at the end of onCreate.
    setContentView(R.layout.activity_civil_affairs_new);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked; a view of the wrong type throws ClassCastException where the result
    // is assigned.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // myPrefs must be set before onInit, because fetch reads the session id from it.
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies listeners, so any later call rebinds the views and
    // runs onInit again.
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

  public static CivilAffairsNewActivity_.IntentBuilder_ intent(Context context) {
    return new CivilAffairsNewActivity_.IntentBuilder_(context);
  }

  public static CivilAffairsNewActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new CivilAffairsNewActivity_.IntentBuilder_(fragment);
  }

  public static CivilAffairsNewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new CivilAffairsNewActivity_.IntentBuilder_(fragment);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    // Returns null for a class that was never stored.
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves the matching field null.
    ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
    mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
    mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
    carousel = ((CarouselView) hasViews.internalFindViewById(R.id.carousel));
    title_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.title_layout));
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          CivilAffairsNewActivity_.this.ivBack();
        }

      }
      );
      // This second listener replaces the first, so tapping back runs only onClickView.
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          CivilAffairsNewActivity_.this.onClickView(view);
        }

      }
      );
    }
    onInit();
  }

  @Override
  public void showError(final Throwable t) {
    // Posts the base error handling to the UI thread with no delay, so this can be called from a
    // background thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        CivilAffairsNewActivity_.super.showError(t);
      }
    }, 0);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<CivilAffairsNewActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CivilAffairsNewActivity_.class);
    }

    /**
     * The fragment must be attached; otherwise getActivity() returns null and the builder has no
     * context.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), CivilAffairsNewActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), CivilAffairsNewActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries a support fragment first, then a platform fragment with the last options, then an
      // Activity context through ActivityCompat. A plain Context can only start the screen without
      // expecting a result.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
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

}
