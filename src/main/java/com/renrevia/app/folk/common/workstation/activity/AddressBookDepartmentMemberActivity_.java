/*
 * Subclass of AddressBookDepartmentMemberActivity that sets myPrefs and reads two serializable
 * extras before the parent's onCreate, which dereferences both. The extras are the BumenBean
 * "param" and the ZzjgBean "param2". onCreate makes a private notifier current so init_ can
 * register this activity. Each setContentView then fires onViewChanged to bind iv_back to ivBack.
 * IntentBuilder_ writes the same two keys, so callers start the screen with
 * intent(context).param(department).param2(unit).start().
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
import com.renrevia.app.folk.common.workstation.bean.BumenBean;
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

public final class AddressBookDepartmentMemberActivity_
  extends AddressBookDepartmentMemberActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Key for the parent unit; param2() and injectExtras_ must use the same string.
   */
  public final static String PARAM2_EXTRA = "param2";
  public final static String PARAM_EXTRA = "param";
  /**
   * Owned by this activity and fired from every setContentView overload.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current lets init_ register the activity on it; the earlier notifier is
    // put back once onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // The parent's onCreate reaches onInit, which reads param and param2, so injection has to
    // happen first.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so the caller's declared view type is not verified here.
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
    // Fires onViewChanged only after the layout is in place, so iv_back can be found.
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

  public static AddressBookDepartmentMemberActivity_.IntentBuilder_ intent(Context context) {
    return new AddressBookDepartmentMemberActivity_.IntentBuilder_(context);
  }

  public static AddressBookDepartmentMemberActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new AddressBookDepartmentMemberActivity_.IntentBuilder_(fragment);
  }

  public static AddressBookDepartmentMemberActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new AddressBookDepartmentMemberActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> clazz) {
    // Returns null if no bean was registered for the class.
    return ((T) beans_.get(clazz));
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    View view_ = hasViews.internalFindViewById(R.id.iv_back);
    // When the layout has no iv_back, no click binding is made.
    if (view_!= null) {
      view_.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AddressBookDepartmentMemberActivity_.this.ivBack();
        }
      }
      );
    }
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      // Each key is read on its own, so an intent carrying only one of them leaves the other field
      // at its previous value.
      if (extras_.containsKey(PARAM_EXTRA)) {
        param = ((BumenBean) extras_.getSerializable(PARAM_EXTRA));
      }
      if (extras_.containsKey(PARAM2_EXTRA)) {
        param2 = ((ZzjgBean) extras_.getSerializable(PARAM2_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-injects both params from the new intent; it does not fetch the member list again.
    injectExtras_();
  }

  @Override
  public void showError(final Throwable t) {
    // Empty id and zero delay: the parent's showError is simply handed to the main thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddressBookDepartmentMemberActivity_.super.showError(t);
      }
    }
    , 0);
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<AddressBookDepartmentMemberActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, AddressBookDepartmentMemberActivity_.class);
    }

    /**
     * The fragment must be attached, since its getActivity() becomes the builder's context.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), AddressBookDepartmentMemberActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), AddressBookDepartmentMemberActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch target order: support fragment, then platform fragment, then an Activity context,
      // then plain startActivity for any other context, where no result is delivered.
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
      // Returned whichever branch did the launch, built from the builder's context.
      return new PostActivityStarter(context);
    }

    public AddressBookDepartmentMemberActivity_.IntentBuilder_ param(BumenBean param) {
      // Department to list; the activity dereferences it on creation, so it must be set.
      return super.extra(PARAM_EXTRA, param);
    }

    public AddressBookDepartmentMemberActivity_.IntentBuilder_ param2(ZzjgBean param2) {
      // Parent unit shown on tv_1; it is also required at creation.
      return super.extra(PARAM2_EXTRA, param2);
    }

  }

}
