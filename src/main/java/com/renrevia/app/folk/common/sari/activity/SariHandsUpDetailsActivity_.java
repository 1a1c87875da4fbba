/*
 * Subclass of the details screen that supplies preferences, the id and type extras and the back
 * button before setup runs. onCreate swaps in this instance's notifier while init_ creates the
 * login preferences, registers the listener and reads extras, then runs super.onCreate, restores
 * the notifier and inflates the layout. Setting the content view fires onViewChanged, which wires
 * the back button and then calls onInit. IntentBuilder_ sets the two extras and chooses how to
 * start the screen, and showError is re-posted to the UI thread.
 */
package com.renrevia.app.folk.common.sari.activity;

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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SariHandsUpDetailsActivity_
  extends SariHandsUpDetailsActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Extra keys; the builder's id and type methods and injectExtras_ must use the same strings.
   */
  public final static String ID_EXTRA = "id";
  public final static String TYPE_EXTRA = "type";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ must run while this notifier is installed, so the listener registered there is stored
    // in onViewChangedNotifier_.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The inflated layout must contain contentContainer, which onInit looks up and fills with the
    // fragment.
    setContentView(R.layout.activity_policy_advice_details);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Returns null for ids not in the layout; onViewChanged checks the back view for that.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after each inflation re-runs onViewChanged and onInit, which then reuses any
    // fragment already in the container.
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

  public static SariHandsUpDetailsActivity_.IntentBuilder_ intent(Context context) {
    return new SariHandsUpDetailsActivity_.IntentBuilder_(context);
  }

  public static SariHandsUpDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new SariHandsUpDetailsActivity_.IntentBuilder_(fragment);
  }

  public static SariHandsUpDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new SariHandsUpDetailsActivity_.IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public<T> T getBean(Class<T> clazz) {
    // Unchecked cast; a bean stored under the wrong class only fails with ClassCastException at
    // the caller.
    return ((T) beans_.get(clazz));
  }

  @SuppressWarnings("unchecked")
  @Override
  public<T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Only the back view gets a listener here; if the layout lacks it, no click handler is
    // attached.
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SariHandsUpDetailsActivity_.this.ivBack();
        }

      }
      );
    }
    // onInit runs last, after extras have been read in init_, so it can pass id to the fragment.
    onInit();
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(ID_EXTRA)) {
        // Absent keys leave the fields as they were, so id stays 0 and type stays 0 when the
        // caller sets neither.
        id = extras_.getLong(ID_EXTRA);
      }
      if (extras_.containsKey(TYPE_EXTRA)) {
        type = extras_.getInt(TYPE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading extras keeps id and type in step with a newly delivered intent.
    injectExtras_();
  }

  @Override
  public void showError(final Throwable t) {
    // Runs the base handler on the UI thread with no delay, so callers on other threads can report
    // errors.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SariHandsUpDetailsActivity_.super.showError(t);
      }

    }
    , 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SariHandsUpDetailsActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, SariHandsUpDetailsActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's host activity as context and keeps the fragment so the result returns
      // to it.
      super(fragment.getActivity(), SariHandsUpDetailsActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SariHandsUpDetailsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Support fragment first, then framework fragment, then an Activity context; a non-Activity
      // context starts without a result and ignores requestCode.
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

    /**
     * 详情id
     */
    public SariHandsUpDetailsActivity_.IntentBuilder_ id(long id) {
      // Read back by injectExtras_ with getLong under ID_EXTRA.
      return super.extra(ID_EXTRA, id);
    }

    public SariHandsUpDetailsActivity_.IntentBuilder_ type(int type) {
      // Read back by injectExtras_ with getInt under TYPE_EXTRA.
      return super.extra(TYPE_EXTRA, type);
    }

  }

}
