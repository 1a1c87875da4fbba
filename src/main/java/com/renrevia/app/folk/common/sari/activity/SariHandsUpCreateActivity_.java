/*
 * Subclass of the hands-up create screen that fills in its preferences, intent extras and views
 * before its own setup runs. onCreate installs this instance's view-change notifier while init_
 * creates the login preferences, registers this activity as a listener and reads the image list
 * extra. It then runs super.onCreate, restores the previous notifier and inflates the layout.
 * Inflating through any setContentView overload triggers onViewChanged, which binds the view
 * fields, attaches click handlers and finally calls onInit. IntentBuilder_ starts this screen with
 * the image list as an extra, and showError is re-posted onto the UI thread.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SariHandsUpCreateActivity_
  extends SariHandsUpCreateActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Key under which the image list travels in the launching intent; the builder's imageList and
   * injectExtras_ must both use this same key.
   */
  public final static String IMAGE_LIST_EXTRA = "imageList";
  /**
   * Notifier owned by this instance; the listener registered in init_ lands here because onCreate
   * swaps it in first.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Type-keyed store behind BeanHolder; getBean returns null for any class that was never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this instance's notifier makes registerOnViewChangedListener in init_ record
    // this activity here; the previous notifier is put back once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so myPrefs and imageList are already set when the base
    // class's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflation comes last, and the overridden setContentView then fires onViewChanged, so the
    // view fields stay null until this call.
    setContentView(R.layout.activity_sari_hands_up_create);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Used by onViewChanged through HasViews; returns null when the id is not in the inflated
    // layout.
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
    // Each call of any overload notifies listeners, so onViewChanged, and with it onInit, runs
    // again every time the content view is set.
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

  public static SariHandsUpCreateActivity_.IntentBuilder_ intent(Context context) {
    return new SariHandsUpCreateActivity_.IntentBuilder_(context);
  }

  public static SariHandsUpCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new SariHandsUpCreateActivity_.IntentBuilder_(fragment);
  }

  public static SariHandsUpCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new SariHandsUpCreateActivity_.IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public<T> T getBean(Class<T> clazz) {
    return ((T) beans_.get(clazz));
  }

  @SuppressWarnings("unchecked")
  @Override
  public<T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any lookup may return null if the layout lacks that id; only the clickable views below are
    // null-checked before use.
    mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
    mImageGrid = hasViews.internalFindViewById(R.id.gv_image);
    mTvCount = hasViews.internalFindViewById(R.id.tv_count);
    tv_name = hasViews.internalFindViewById(R.id.tv_name);
    tv_address = hasViews.internalFindViewById(R.id.tv_address);
    ll_address = hasViews.internalFindViewById(R.id.ll_address);
    tv_address_detail = hasViews.internalFindViewById(R.id.tv_address_detail);
    tv_handsup_name = hasViews.internalFindViewById(R.id.tv_handsup_name);
    tv_handsup_phone = hasViews.internalFindViewById(R.id.tv_handsup_phone);
    mContentEdit = hasViews.internalFindViewById(R.id.et_content);
    mTvPublish = hasViews.internalFindViewById(R.id.tv_publish);
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SariHandsUpCreateActivity_.this.ivBack();
        }

      }
      );
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onClickView(view);
        }

      }
      );
    }
    // The address row, cancel and publish clicks all go to onClickView, which must tell them apart
    // by view id.
    if (ll_address!= null) {
      ll_address.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onClickView(view);
        }

      }
      );
    }
    if (view_tv_cancel!= null) {
      view_tv_cancel.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onClickView(view);
        }

      }
      );
    }
    if (mTvPublish!= null) {
      mTvPublish.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onClickView(view);
        }

      }
      );
    }
    // onInit runs only after every field above is bound, so it may use them.
    onInit();
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      // imageList is overwritten only when the key is present, so an intent without it keeps the
      // earlier list.
      if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
        imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading extras after setIntent lets a newly delivered intent replace imageList; otherwise
    // the field would keep the launch intent's list.
    injectExtras_();
  }

  @Override
  public void showError(final Throwable t) {
    // Posting with an empty id and zero delay lets showError be called from a background thread
    // while the base handler still runs on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SariHandsUpCreateActivity_.super.showError(t);
      }

    }
    , 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SariHandsUpCreateActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, SariHandsUpCreateActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Takes the fragment's host activity as the context and keeps the fragment so the result is
      // delivered back to it.
      super(fragment.getActivity(), SariHandsUpCreateActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SariHandsUpCreateActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The starter is chosen in order: support fragment, then framework fragment, then an
      // Activity context; a plain Context cannot receive results, so it falls back to
      // startActivity and requestCode is dropped.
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
     * 图片list
     */
    public SariHandsUpCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
      // Stores the list under IMAGE_LIST_EXTRA, where injectExtras_ reads it back with
      // getParcelableArrayList.
      return super.extra(IMAGE_LIST_EXTRA, imageList);
    }

  }

}
