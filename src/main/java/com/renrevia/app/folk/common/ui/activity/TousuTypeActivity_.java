/*
 * Connects the TousuTypeActivity screen to its layout. It creates the login preferences, attaches
 * the back button and eight row listeners once a layout is set, runs showError on the UI thread,
 * and offers an intent builder that launches the screen. onCreate makes a per-instance
 * OnViewChangedNotifier current while init_ registers this activity. The parent onCreate then
 * calls setContentView, whose override fires the notifier and so reaches onViewChanged. Every row
 * listener calls the same onViewClick, which does not look at the view it receives.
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

public final class TousuTypeActivity_
  extends TousuTypeActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Fired after each setContentView, and it holds this activity as its listener from init_ onward.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Storage for getBean and putBean, with one object per class key.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to whichever notifier is current, so this one is swapped in first
    // and the old one kept.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // The parent onCreate calls setContentView, which triggers onViewChanged now that the listener
    // is registered.
    super.onCreate(savedInstanceState);
    // Puts back the earlier notifier once this activity's setup is finished.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Casts to whatever type the caller expects, and returns null if the id is absent.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    // Set here, before the parent onCreate, so the field is ready for any code the lifecycle runs
    // next.
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Views exist only after the parent has inflated the layout, so notification comes last.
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

  public static TousuTypeActivity_.IntentBuilder_ intent(Context context) {
    return new TousuTypeActivity_.IntentBuilder_(context);
  }

  public static TousuTypeActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new TousuTypeActivity_.IntentBuilder_(fragment);
  }

  public static TousuTypeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new TousuTypeActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public<T >T getBean(Class<T> beanClass) {
    // Null when nothing was stored for that class.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any of these lookups may return null if the layout has no such id, and those views are then
    // left without a listener.
    View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
    View view_ll_0 = hasViews.internalFindViewById(R.id.ll_0);
    View view_ll_1 = hasViews.internalFindViewById(R.id.ll_1);
    View view_ll_2 = hasViews.internalFindViewById(R.id.ll_2);
    View view_ll_3 = hasViews.internalFindViewById(R.id.ll_3);
    View view_ll_4 = hasViews.internalFindViewById(R.id.ll_4);
    View view_ll_5 = hasViews.internalFindViewById(R.id.ll_5);
    View view_ll_6 = hasViews.internalFindViewById(R.id.ll_6);
    View view_ll_7 = hasViews.internalFindViewById(R.id.ll_7);
    if (view_ivBack!= null) {
      view_ivBack.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ivBack();
        }

      }
      );
    }
    // Rows ll_0 to ll_7 share one handler; since onViewClick ignores its argument, all eight lead
    // to the same screen.
    if (view_ll_0 != null) {
      view_ll_0 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      }
      );
    }
    if (view_ll_1 != null) {
      view_ll_1 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      }
      );
    }
    if (view_ll_2 != null) {
      view_ll_2 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      }
      );
    }
    if (view_ll_3 != null) {
      view_ll_3 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      }
      );
    }
    if (view_ll_4 != null) {
      view_ll_4 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      }
      );
    }
    if (view_ll_5 != null) {
      view_ll_5 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      }
      );
    }
    if (view_ll_6 != null) {
      view_ll_6 .setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      }
      );
    }
    if (view_ll_7 != null) {
      view_ll_7 .setOnClickListener(new View.OnClickListener() {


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
    // Hands the parent showError to the UI thread with zero delay, letting background callbacks
    // report errors.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TousuTypeActivity_.super.showError(e);
      }

    }
    , 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<TousuTypeActivity_.IntentBuilder_>
  {

    /**
     * Only the fragment constructors set these; if neither is set, the plain context path is used.
     */
    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, TousuTypeActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment must be attached, since its host activity becomes the builder's context.
      super(fragment.getActivity(), TousuTypeActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), TousuTypeActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Order of preference: support fragment, then framework fragment, then activity context,
      // then any other context.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // Other contexts cannot get a result back, so requestCode goes unused here.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
