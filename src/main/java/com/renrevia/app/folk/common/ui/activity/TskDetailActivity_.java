/*
 * Completes TskDetailActivity. Before the parent onCreate runs, it creates the login preferences,
 * registers for layout changes, and copies the id, title and bianhao extras from the launch intent
 * into the parent's fields. When setContentView inflates a layout, onViewChanged binds the WebView
 * and attaches the back button and the four action rows, each row going to onBtnClick.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, so launching through
 * intent(...) with id, title and bianhao is what fills those fields.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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

public final class TskDetailActivity_
  extends TskDetailActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Key names shared by the builder setters and injectExtras_; changing only one side leaves the
   * fields null.
   */
  public final static String ID_EXTRA = "id";
  public final static String TITLE_EXTRA = "title";
  public final static String BIANHAO_EXTRA = "bianhao";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this notifier lets init_ register against it, and the previous one is kept for
    // restoring.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Must run before the parent onCreate, whose getData reads id and myPrefs right away.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are copied here, so the first values exist before the parent onCreate.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Firing after inflation is what lets onViewChanged find wv_taskDetail before the parent
    // configures it.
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

  public static TskDetailActivity_.IntentBuilder_ intent(Context context) {
    return new TskDetailActivity_.IntentBuilder_(context);
  }

  public static TskDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new TskDetailActivity_.IntentBuilder_(fragment);
  }

  public static TskDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new TskDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public<T >T getBean(Class<T> beanClass) {
    // Null if no bean of that class was put.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Null if the layout has no such id, which would make the parent's WebView setup throw.
    wv_taskDetail = ((WebView) hasViews.internalFindViewById(R.id.wv_taskDetail));
    View view_ivBack = hasViews.internalFindViewById(R.id.iv_back);
    View view_ll_alarm = hasViews.internalFindViewById(R.id.ll_alarm);
    View view_ll_clue = hasViews.internalFindViewById(R.id.ll_clue);
    View view_ll_location = hasViews.internalFindViewById(R.id.ll_location);
    View view_ll_patrol = hasViews.internalFindViewById(R.id.ll_patrol);
    if (view_ivBack!= null) {
      view_ivBack.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ivBack();
        }

      }
      );
    }
    // All four rows call onBtnClick, which tells them apart by view id.
    if (view_ll_alarm!= null) {
      view_ll_alarm.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onBtnClick(view);
        }

      }
      );
    }
    if (view_ll_clue!= null) {
      view_ll_clue.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onBtnClick(view);
        }

      }
      );
    }
    if (view_ll_location!= null) {
      view_ll_location.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onBtnClick(view);
        }

      }
      );
    }
    if (view_ll_patrol!= null) {
      view_ll_patrol.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onBtnClick(view);
        }

      }
      );
    }
  }

  private void injectExtras_() {
    // A missing extra leaves its field as it was, which on first creation means null.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(ID_EXTRA)) {
        // Read back as a Serializable and cast, so a value of another type under this key throws a
        // ClassCastException.
        id = ((Long) extras_.getSerializable(ID_EXTRA));
      }
      if (extras_.containsKey(TITLE_EXTRA)) {
        title = extras_.getString(TITLE_EXTRA);
      }
      if (extras_.containsKey(BIANHAO_EXTRA)) {
        bianhao = extras_.getString(BIANHAO_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras so the fields follow the new intent; onCreate is not rerun, so getData
    // is not repeated with the new id.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void showError(final Throwable e) {
    // Runs the parent showError on the UI thread with no delay, so network callbacks on other
    // threads can call it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TskDetailActivity_.super.showError(e);
      }

    }
    , 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<TskDetailActivity_.IntentBuilder_>
  {

    /**
     * Set by at most one constructor; startForResult tries these before the context.
     */
    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, TskDetailActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity becomes the context, so the fragment must be attached.
      super(fragment.getActivity(), TskDetailActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), TskDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Support fragment first, framework fragment second, then the context; only the final
      // non-activity case cannot return a result.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // Without an activity there is nowhere to deliver a result, so requestCode is ignored.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public TskDetailActivity_.IntentBuilder_ id(Long id) {
      // Stored under ID_EXTRA, the key that injectExtras_ reads back into the id field.
      return super.extra(ID_EXTRA, id);
    }

    public TskDetailActivity_.IntentBuilder_ title(String title) {
      // title and bianhao travel as plain strings under their own keys.
      return super.extra(TITLE_EXTRA, title);
    }

    public TskDetailActivity_.IntentBuilder_ bianhao(String bianhao) {
      return super.extra(BIANHAO_EXTRA, bianhao);
    }

  }

}
