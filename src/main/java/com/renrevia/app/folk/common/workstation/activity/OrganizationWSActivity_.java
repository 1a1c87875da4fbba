/*
 * Subclass of OrganizationWSActivity that supplies its injected parts. Before the parent's
 * onCreate runs, it creates the login prefs and copies the four extras; after that it sets the
 * organization layout, which fires the notifier into onViewChanged. onViewChanged binds the two
 * lists and the empty-state views, wires the back button and finally calls onInit, so the network
 * requests start only once the views exist. IntentBuilder_ writes extras under the keys that
 * injectExtras_ reads, and showError is moved to the UI thread.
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
import android.widget.ImageView;
import android.widget.ListView;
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

public final class OrganizationWSActivity_
  extends OrganizationWSActivity
  implements HasViews, OnViewChangedListener, BeanHolder
{
  /**
   * IntentBuilder_ writes and injectExtras_ reads these exact keys, so both must change together.
   */
  public static final String START_DATE_EXTRA = "startDate";
  public static final String END_DATE_EXTRA = "endDate";
  public static final String CODE_EXTRA = "code";
  public static final String REGION_NAME_EXTRA = "regionName";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> ,Object>beans_ = new HashMap<Class<?> ,Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier current so the listener registration inside init_ attaches to
    // it, then puts the previous one back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);

    // This runs after the notifier swap has ended, yet it still reaches onViewChanged because
    // setContentView notifies this activity's own notifier; that starts onInit and the first
    // request.
    setContentView(R.layout.activity_organization_ws);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Gives onViewChanged view lookup through HasViews; returns null for an id missing from the
    // layout.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // myPrefs must exist before onInit, which reads the session id from it for every request.
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView call runs onViewChanged, and through it onInit, so changing the layout
    // sends the type request again.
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

  public static OrganizationWSActivity_.IntentBuilder_ intent(Context context) {
    return new OrganizationWSActivity_.IntentBuilder_(context);
  }

  public static OrganizationWSActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new OrganizationWSActivity_.IntentBuilder_(fragment);
  }

  public static OrganizationWSActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new OrganizationWSActivity_.IntentBuilder_(fragment);
  }

  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> clazz) {
    return((T) beans_.get(clazz));
  }

  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The casts require these view types; lv, lv_type and empty are the views onInit and the list
    // updates depend on.
    mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
    mEmptyView = hasViews.internalFindViewById(R.id.empty);
    emptyImageView = ((ImageView) hasViews.internalFindViewById(R.id.emptyImageView));
    mEmptyTextView = ((TextView) hasViews.internalFindViewById(R.id.emptyTextView));
    mLvType = ((ListView) hasViews.internalFindViewById(R.id.lv_type));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          OrganizationWSActivity_.this.ivBack();
        }

      }
      );
    }
    // onInit comes last, after every field is assigned, because it uses mLv right away and later
    // fills mLvType.
    onInit();
  }

  private void injectExtras_() {
    // Absent keys leave their fields unchanged, e.g. a launch without code keeps code null on
    // first start.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(START_DATE_EXTRA)) {
        startDate = extras_.getString(START_DATE_EXTRA);
      }
      if (extras_.containsKey(END_DATE_EXTRA)) {
        endDate = extras_.getString(END_DATE_EXTRA);
      }
      if (extras_.containsKey(CODE_EXTRA)) {
        code = extras_.getString(CODE_EXTRA);
      }
      if (extras_.containsKey(REGION_NAME_EXTRA)) {
        regionName = extras_.getString(REGION_NAME_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // A new intent passed to setIntent refreshes the four fields, but the lists are not reloaded
    // here.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<OrganizationWSActivity_.IntentBuilder_>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment fragmentSupport;

    public IntentBuilder_(Context context) {
      super(context, OrganizationWSActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), OrganizationWSActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), OrganizationWSActivity_.class);
      fragmentSupport = fragment;
    }

    /**
     * Priority is support fragment, then platform fragment, then an Activity context; with a plain
     * Context no result can come back, so requestCode is dropped.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport!= null) {
        fragmentSupport.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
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
     * E.g. intent(ctx).code(c).regionName(r).startForResult(1) sets two of the four extras;
     * startDate and endDate then stay null in the activity and are sent that way.
     */
    public OrganizationWSActivity_.IntentBuilder_ startDate(String startDate) {
      return super.extra(START_DATE_EXTRA, startDate);
    }

    public OrganizationWSActivity_.IntentBuilder_ endDate(String endDate) {
      return super.extra(END_DATE_EXTRA, endDate);
    }

    public OrganizationWSActivity_.IntentBuilder_ code(String code) {
      return super.extra(CODE_EXTRA, code);
    }

    public OrganizationWSActivity_.IntentBuilder_ regionName(String regionName) {
      return super.extra(REGION_NAME_EXTRA, regionName);
    }

  }

  @Override
  public void showError(final Throwable e) {
    // Moves the parent's error handling to the main thread with zero delay, so request callbacks
    // on any thread can call it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        OrganizationWSActivity_.super.showError(e);
      }

    }
    , 0);
  }
}
