/*
 * Builds on SettingActivity to do its setup: onCreate installs its own view notifier, creates the
 * login prefs and registers itself as listener before calling the parent onCreate. When the parent
 * calls setContentView, the override fires the notifier, and onViewChanged fills the view fields
 * and attaches click listeners, so SettingActivity.onCreate can use them right after setting the
 * layout. The previous notifier is restored once onCreate returns. IntentBuilder_ starts the
 * screen from a Context, a framework Fragment or a support Fragment, and a class-keyed map
 * implements BeanHolder.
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

public final class SettingActivity_
  extends SettingActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Owned by this instance; during onCreate it is the current notifier, so the registration in
   * init_ lands here.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean, keyed by class; one bean per class, and a later put replaces the
   * earlier one.
   */
  private final Map<Class<?> , Object> beans_ = (new HashMap());

  public SettingActivity_() {
  }

  public void onCreate(Bundle savedInstanceState) {
    // Order matters: swap in this notifier, register the listener and set myPrefs in init_, then
    // run the parent onCreate, whose setContentView triggers view binding.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    this.init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Puts back whatever notifier was current before, so later registrations elsewhere do not
    // reach this one.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public <T extends View > T internalFindViewById(int id) {
    return this.findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Set before the parent onCreate, so myPrefs.sessionId() is usable in SettingActivity's
    // onResume and request methods.
    this.myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies only after the parent has inflated the layout, so the lookups in onViewChanged find
    // the views; all three setContentView overloads do the same.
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

  public static SettingActivity_.IntentBuilder_ intent(Context context) {
    return new SettingActivity_.IntentBuilder_(context);
  }

  public static SettingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new SettingActivity_.IntentBuilder_(fragment);
  }

  public static SettingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new SettingActivity_.IntentBuilder_(fragment);
  }

  public <T > T getBean(Class<T> beanClass) {
    // Unchecked cast; returns null when no bean was stored for the class.
    return (T)this.beans_.get(beanClass);
  }

  public <T > void putBean(Class<T> beanClass, T bean) {
    this.beans_.put(beanClass, bean);
  }

  public void onViewChanged(HasViews hasViews) {
    // Each lookup can return null when the id is missing, which is why every listener below is
    // guarded by a null check.
    this.mIvPushVoice = ((ImageView) hasViews.internalFindViewById(R.id.iv_silent));
    this.mIvPhonePublic = ((ImageView) hasViews.internalFindViewById(R.id.iv_phone_public));
    this.mRlPhonePublic = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_phone_public));
    this.mTvUpgrade = ((TextView) hasViews.internalFindViewById(R.id.tv_upgrade));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    View view_ll_changePSW = hasViews.internalFindViewById(R.id.ll_changePSW);
    View view_tv_loginOut = hasViews.internalFindViewById(R.id.tv_loginOut);
    View view_ll_aboutus = hasViews.internalFindViewById(R.id.ll_aboutus);
    View view_ll_ProductFeedback = hasViews.internalFindViewById(R.id.ll_ProductFeedback);
    View view_ll_faq = hasViews.internalFindViewById(R.id.ll_faq);
    if (view_iv_back != null) {
      // Back goes straight to ivBack and bypasses onViewClick, so it has no debounce.
      view_iv_back.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
          SettingActivity_.this.ivBack();
        }

      });
    }
    if (view_ll_changePSW != null) {
      view_ll_changePSW.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
          SettingActivity_.this.onViewClick(view);
        }

      });
    }
    if (view_tv_loginOut != null) {
      view_tv_loginOut.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
          SettingActivity_.this.onViewClick(view);
        }

      });
    }
    if (view_ll_aboutus != null) {
      view_ll_aboutus.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
          SettingActivity_.this.onViewClick(view);
        }

      });
    }
    if (view_ll_ProductFeedback != null) {
      view_ll_ProductFeedback.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
          SettingActivity_.this.onViewClick(view);
        }

      });
    }
    if (view_ll_faq != null) {
      view_ll_faq.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
          SettingActivity_.this.onViewClick(view);
        }

      });
    }
    // The phone row and the push-sound icon send their own view to onViewClick, which picks the
    // action by rl_phone_public or iv_silent.
    if (this.mRlPhonePublic != null) {
      this.mRlPhonePublic.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
          SettingActivity_.this.onViewClick(view);
        }

      });
    }
    if (this.mIvPushVoice != null) {
      this.mIvPushVoice.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
          SettingActivity_.this.onViewClick(view);
        }

      });
    }
  }

  public void showError(final Throwable t) {
    // Posts the parent showError to the UI thread with no delay and an empty task id, so it can be
    // called from any thread.
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        SettingActivity_.super.showError(t);
      }
    }, 0L);
  }

  /**
   * Records at most one fragment, so startForResult can deliver the result to it instead of to the
   * host activity.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<SettingActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SettingActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's host activity as the context for the intent.
      super(fragment.getActivity(), SettingActivity_.class);
      this.fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SettingActivity_.class);
      this.fragmentSupport_ = fragment;
    }

    public PostActivityStarter startForResult(int requestCode) {
      // Routing order: support fragment, then framework fragment, then an Activity context; the
      // support-fragment path does not pass lastOptions.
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
            // A context that is not an Activity cannot receive a result, so requestCode is dropped
            // and a plain start is done.
            this.context.startActivity(this.intent, this.lastOptions);
          }
        }
      }
      // Built from the context so callers can chain follow-up actions after the start.
      return new PostActivityStarter(this.context);
    }

  }

}
