/*
 * Subclass of FeedbackHaveIdActivity that fills in the parent's fields. On create it builds the
 * login preferences, reads the id, clue title and bianhao extras from the launching Intent, and
 * registers itself so that each setContentView call looks up the views and attaches click
 * handlers. It also runs showError on the UI thread and submitFeedBack on a background executor.
 * IntentBuilder_ is the matching launcher that writes those same three extras, so both sides must
 * agree on the keys.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;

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

public final class FeedbackHaveIdActivity_
  extends FeedbackHaveIdActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * These values equal the literal keys used in injectExtras_ and in the builder setters, so
   * renaming one without the others breaks the hand-off of extras.
   */
  public static final String BIANHAO_EXTRA = "bianhao";
  public static final String CLUE_TITLE_EXTRA = "clueTitle";
  public static final String ID_EXTRA = "id";
  /**
   * This notifier belongs to this instance; onViewChanged only runs for listeners registered on it
   * while it was the current notifier.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This instance's notifier is installed as the current one so that
    // registerOnViewChangedListener inside init_ attaches to it. init_ runs before super.onCreate,
    // so myPrefs and the extras are already set when the parent's onCreate code reads them.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // The previous notifier is restored so that registrations made later by other components do
    // not land on this activity.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // onViewChanged uses this lookup; it gives null for ids missing from the current content view.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    // Each setContentView overload notifies only after the parent has installed the layout, so the
    // view fields are bound, and rebound, on every call.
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

  public static FeedbackHaveIdActivity_.IntentBuilder_ intent(Context context) {
    return new FeedbackHaveIdActivity_.IntentBuilder_(context);
  }

  public static FeedbackHaveIdActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new FeedbackHaveIdActivity_.IntentBuilder_(supportFragment);
  }

  public static FeedbackHaveIdActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new FeedbackHaveIdActivity_.IntentBuilder_(fragment);
  }

  /**
   * The bean store is keyed by class: getBean returns null for a class never put, and putBean
   * replaces an earlier bean of the same class.
   */
  private Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup can yield null if the layout lacks that id; the fields are assigned regardless,
    // while the click listeners below are attached only when their view exists.
    tv_clueTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_clueTitle));
    tv_IDnumber = ((TextView) hasViews.internalFindViewById(R.id.tv_IDnumber));
    lv_feedAdd = ((CustomGridVeiw) hasViews.internalFindViewById(R.id.lv_feedAdd));
    et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
    et_phone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
    tv_titleNum = ((TextView) hasViews.internalFindViewById(R.id.tv_titleNum));
    tv_contentNum = ((TextView) hasViews.internalFindViewById(R.id.tv_contentNum));
    cb_location = ((CheckBox) hasViews.internalFindViewById(R.id.cb_location));
    viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
    // Back is routed to ivBack, while add, type chooser and submit all share onViewClick, which
    // must tell them apart by the clicked view.
    View view_back = hasViews.internalFindViewById(R.id.iv_back);
    View view_add = hasViews.internalFindViewById(R.id.iv_add);
    View view_choseType = hasViews.internalFindViewById(R.id.ll_choseType);
    View view_submmit = hasViews.internalFindViewById(R.id.btn_Submmit);
    if (view_back!= null) {
      view_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ivBack();
        }

      });
    }
    if (view_add!= null) {
      view_add.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      });
    }
    if (view_choseType!= null) {
      view_choseType.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      });
    }
    if (view_submmit!= null) {
      view_submmit.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onViewClick(view);
        }

      });
    }
  }

  /**
   * An absent key leaves its field at the current value, so a later setIntent without "id" keeps
   * the old clueId. The "id" extra must hold a Long, as IntentBuilder_.id writes it, because the
   * getSerializable result is cast.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("id")) {
        clueId = ((Long)extras_.getSerializable("id"));
      }
      if (extras_.containsKey("clueTitle")) {
        clueTitle = extras_.getString("clueTitle");
      }
      if (extras_.containsKey("bianhao")) {
        bianhao = extras_.getString("bianhao");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // The extras are re-read so the fields follow the replacement Intent.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void showError(final Throwable e) {
    // super.showError is posted to the UI thread with no delay, so it can be called from the
    // background task below.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FeedbackHaveIdActivity_.super.showError(e);
      }

    }, 0L);
  }

  @Override
  void submitFeedBack() {
    // The parent submitFeedBack runs off the UI thread, and this call returns at once, before the
    // submission finishes.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          FeedbackHaveIdActivity_.super.submitFeedBack();
        } catch (Throwable e) {
          // Any throwable is passed to the default uncaught exception handler instead of being
          // lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<FeedbackHaveIdActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, FeedbackHaveIdActivity_.class);
    }

    /**
     * Both fragment constructors take their context from fragment.getActivity(), so the fragment
     * must already be attached to an activity.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), FeedbackHaveIdActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), FeedbackHaveIdActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Result delivery goes first to the support fragment, then to the framework fragment, then
      // to an Activity context. A plain Context can only start the activity, so the request code
      // is unused there and no result comes back.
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

    public FeedbackHaveIdActivity_.IntentBuilder_ id(Long id) {
      return super.extra("id", id);
    }

    public FeedbackHaveIdActivity_.IntentBuilder_ clueTitle(String clueTitle) {
      return super.extra("clueTitle", clueTitle);
    }

    public FeedbackHaveIdActivity_.IntentBuilder_ bianhao(String bianhao) {
      return super.extra("bianhao", bianhao);
    }

  }

}
