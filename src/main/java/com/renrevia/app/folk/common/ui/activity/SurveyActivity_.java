/*
 * Extends SurveyActivity to fill in its preferences, two long extras, view fields and click
 * handlers at fixed points of the activity life cycle. onCreate sets up preferences and extras
 * before the base onCreate runs. Any later setContentView then fires onViewChanged, which binds
 * the list and refresh layout, wires the back and right-title clicks and finally calls onInitView.
 * showError is moved onto the UI thread, and IntentBuilder_ writes the community id and category
 * extras that injectExtras_ reads back.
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
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SurveyActivity_
  extends SurveyActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  public final static String CATEGORY_EXTRA = "category";
  public final static String COMMUNITY_ID_EXTRA = "communityId";
  /**
   * Per-instance notifier: onCreate makes it the current one so the listener registered in init_
   * attaches here, and each setContentView overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans keyed by their class: putBean replaces any earlier bean of the same class, and getBean
   * returns null for a class never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in before init_ and swapped back after super.onCreate, so only
    // registrations made during creation land on this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so myPrefs, communityId and category are already set when
    // the base onCreate, and any setContentView it makes, run.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's declared type decides T, so a view of another type throws
    // ClassCastException at the assignment, and an unknown id gives null.
    return ((T)findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Fires only after the content is in place, so onViewChanged can find views in the new layout;
    // a second setContentView rebinds every field.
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

  public static SurveyActivity_ .IntentBuilder_ intent(Context context) {
    return new SurveyActivity_ .IntentBuilder_(context);
  }

  public static SurveyActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new SurveyActivity_ .IntentBuilder_(fragment);
  }

  public static SurveyActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new SurveyActivity_ .IntentBuilder_(fragment);
  }

  @Override
  public<T >T getBean(Class<T> clazz) {
    return ((T) SurveyActivity_.this.beans_.get(clazz));
  }

  @Override
  public<T >void putBean(Class<T> clazz, T bean) {
    SurveyActivity_.this.beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // These fields are assigned even when the layout lacks the id, leaving them null; only the two
    // click targets are null-checked.
    lv_Investion = hasViews.internalFindViewById(R.id.lv_Investion);
    mPtrFrame = hasViews.internalFindViewById(R.id.refreshView);
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SurveyActivity_.this.ivBack();
        }

      }
      );
    }
    if (view_tv_right_title!= null) {
      view_tv_right_title.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SurveyActivity_.this.onClickView(view);
        }

      }
      );
    }
    // Called last so onInitView sees every field above already bound.
    onInitView();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // A key missing from the extras leaves the field at its previous value instead of resetting
      // it, e.g. an intent carrying only communityId keeps the old category.
      if (extras_.containsKey(COMMUNITY_ID_EXTRA)) {
        communityId = extras_.getLong(COMMUNITY_ID_EXTRA);
      }
      if (extras_.containsKey(CATEGORY_EXTRA)) {
        category = extras_.getLong(CATEGORY_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading the extras makes the fields follow the replacement intent, again only for keys it
    // contains.
    injectExtras_();
  }

  @Override
  public void showError(Throwable throwable) {
    // Posts the base showError to the UI thread with zero delay, so a caller on a worker thread
    // can report errors; the empty string is the task id handed to runTask.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SurveyActivity_.super.showError(throwable);
      }

    }
    , 0);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SurveyActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, SurveyActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SurveyActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SurveyActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The launcher is picked in this order: support fragment, platform fragment, activity
      // context, and otherwise a plain start, in which case requestCode is not used and no result
      // comes back.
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

    public IntentBuilder_ communityId(long communityId) {
      // Stored as a primitive long, matching the getLong read in injectExtras_.
      return super.extra(SurveyActivity_.COMMUNITY_ID_EXTRA, communityId);
    }

    public IntentBuilder_ category(long category) {
      return super.extra(SurveyActivity_.CATEGORY_EXTRA, category);
    }

  }

}
