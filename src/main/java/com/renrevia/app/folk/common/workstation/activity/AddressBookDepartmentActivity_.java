/*
 * Subclass of AddressBookDepartmentActivity that fills its fields before the parent's onCreate
 * runs, and builds the intents that start it. onCreate installs a private OnViewChangedNotifier.
 * init_ then creates the login preferences and reads the ZzjgBean "param" extra. Each
 * setContentView fires onViewChanged, which binds the back button to ivBack. Callers such as
 * AddressBookDepartmentMemberActivity use the nested IntentBuilder_ to pass a ZzjgBean under the
 * same "param" key that injectExtras_ reads back.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressBookDepartmentActivity_
  extends AddressBookDepartmentActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Extra key shared by IntentBuilder_.param and injectExtras_; changing it on one side only
   * leaves param unset on arrival.
   */
  public final static String PARAM_EXTRA = "param";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Per-instance registry behind BeanHolder; a class maps to at most one object, so a second
   * putBean for the same class replaces the first.
   */
  private Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener adds this activity to whichever notifier is current, so this
    // one must be current while init_ runs; putting the previous one back afterwards keeps later
    // registrations from landing here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so that myPrefs and param are already set when the parent's
    // onCreate uses them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked; asking for the wrong view type fails with a ClassCastException where
    // the result is assigned.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after the view tree exists lets onViewChanged find iv_back; a layout attached
    // without going through these overloads would leave the back button unbound.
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

  /**
   * Entry point for starting this screen, used as intent(context).param(bean).start().
   */
  public static AddressBookDepartmentActivity_.IntentBuilder_ intent(Context context) {
    return new AddressBookDepartmentActivity_.IntentBuilder_(context);
  }

  public static AddressBookDepartmentActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new AddressBookDepartmentActivity_.IntentBuilder_(fragment);
  }

  public static AddressBookDepartmentActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new AddressBookDepartmentActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> clazz) {
    // Returns null when nothing was put for that class.
    return ((T) beans_.get(clazz));
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    View view_ = hasViews.internalFindViewById(R.id.iv_back);
    // A layout without iv_back is tolerated; the click binding is simply skipped.
    if (view_!= null) {
      view_.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AddressBookDepartmentActivity_.this.ivBack();
        }
      }
      );
    }
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    // With no extras or no "param" key, param keeps its prior value, which is null on first
    // creation.
    if (extras_!= null) {
      if (extras_.containsKey(PARAM_EXTRA)) {
        param = ((ZzjgBean) extras_.getSerializable(PARAM_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras so that param follows the new intent; a key missing from the new intent
    // leaves the old value in place.
    injectExtras_();
  }

  @Override
  public void showError(final Throwable t) {
    // Hands the parent's showError to the main thread, so it can be called from a background
    // callback.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddressBookDepartmentActivity_.super.showError(t);
      }
    }
    , 0);
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<AddressBookDepartmentActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, AddressBookDepartmentActivity_.class);
    }

    /**
     * Uses fragment.getActivity() as the context, so the fragment must be attached when the
     * builder is created.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), AddressBookDepartmentActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), AddressBookDepartmentActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Picks the launcher in this order: support fragment, platform fragment, Activity context. Any
     * other context falls back to a plain startActivity, where requestCode is unused and no result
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
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public AddressBookDepartmentActivity_.IntentBuilder_ param(ZzjgBean param) {
      // Stores the bean as a Serializable extra under PARAM_EXTRA and returns this builder for
      // chaining.
      return super.extra(PARAM_EXTRA, param);
    }

  }

}
