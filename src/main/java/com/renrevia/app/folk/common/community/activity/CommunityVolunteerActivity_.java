/*
 * Wraps CommunityVolunteerActivity so that its fields and views are filled in at runtime. onCreate
 * first reads the preferences and intent extras. Setting the content view then notifies this
 * activity, and onViewChanged looks up the views, attaches click handlers and finally calls
 * onInit. The nested IntentBuilder_ writes extras under the keys communitybean and category, and
 * injectExtras_ reads them back; it runs again whenever setIntent replaces the intent. showError
 * is moved onto the UI thread before it reaches the parent's handler.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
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

public final class CommunityVolunteerActivity_
  extends CommunityVolunteerActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Collects the listeners registered during init_. It notifies them each time a content view is
   * set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Keyed by class, so it holds one bean per class. putBean with a class already present replaces
   * the earlier bean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  /**
   * Keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them. Both
   * sides must use the same string or the value is silently lost.
   */
  public final static String COMMUNITYBEAN_EXTRA = "communitybean";
  public final static String CATEGORY_EXTRA = "category";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier is swapped in so that listeners registered inside init_ land on this instance.
    // The previous notifier is restored after super.onCreate, so other objects keep their own.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so myPrefs and the extras are already set when the
    // parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires notifyViewChanged, which runs onViewChanged and through it onInit.
    // View fields are null until this line.
    setContentView(R.layout.activity_community_volunteer);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    // Registers with whichever notifier is installed. At this point that is
    // onViewChangedNotifier_, because onCreate swapped it in.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies. Replacing the content view therefore re-binds the
    // views and runs onInit again.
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

  public static CommunityVolunteerActivity_.IntentBuilder_ intent(Context context) {
    return new CommunityVolunteerActivity_.IntentBuilder_(context);
  }

  public static CommunityVolunteerActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new CommunityVolunteerActivity_.IntentBuilder_(fragment);
  }

  public static CommunityVolunteerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new CommunityVolunteerActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    // Unchecked cast. Returns null for a class that was never put.
    return ((T) beans_.get(clazz));
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A missing id gives null. Its click listener is then skipped below.
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
    tv_confirm = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
    View view = hasViews.internalFindViewById(R.id.iv_back);
    View view_iv_right2 = hasViews.internalFindViewById(R.id.iv_right2);
    View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CommunityVolunteerActivity_.this.ivBack();
        }
      });
    }
    if (view_iv_right2 != null) {
      view_iv_right2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // iv_right2, tv_confirm and tv_right_title all call the same parent onClick, which
          // receives the tapped view.
          CommunityVolunteerActivity_.this.onClick(view);
        }
      });
    }
    if (tv_confirm != null) {
      tv_confirm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CommunityVolunteerActivity_.this.onClick(view);
        }
      });
    }
    if (view_tv_right_title != null) {
      view_tv_right_title.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CommunityVolunteerActivity_.this.onClick(view);
        }
      });
    }
    // Runs last, once all view fields and click listeners are in place.
    onInit();
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    // With no extras, or with a key absent, the field keeps its current value.
    if (extras_!= null) {
      if (extras_.containsKey(COMMUNITYBEAN_EXTRA)) {
        communitybean = ((VillageEntryData.ModuleInfo) extras_.getSerializable(COMMUNITYBEAN_EXTRA));
      }
      if (extras_.containsKey(CATEGORY_EXTRA)) {
        category = extras_.getLong(CATEGORY_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras so that communitybean and category follow the replacing intent.
    injectExtras_();
  }

  @Override
  public void showError(final Throwable t) {
    // Posted to the UI thread with no delay and an empty id, so this can be called from any
    // thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        CommunityVolunteerActivity_.super.showError(t);
      }
    }, 0L);
  }

  /**
   * Builds the Intent that opens this activity. The constructor used decides how startForResult
   * launches it.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<CommunityVolunteerActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, CommunityVolunteerActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The context comes from fragment.getActivity(), so the fragment must be attached when the
      // builder is made.
      super(fragment.getActivity(), CommunityVolunteerActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), CommunityVolunteerActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The launch order is support fragment, then platform fragment, then Activity context. A
      // plain Context cannot return a result, so it falls back to startActivity and requestCode is
      // dropped.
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
     * Each extra setter returns the builder so calls can be chained before start or
     * startForResult.
     */
    public CommunityVolunteerActivity_.IntentBuilder_ communitybean(VillageEntryData.ModuleInfo communitybean) {
      return super.extra(COMMUNITYBEAN_EXTRA, communitybean);
    }

    public CommunityVolunteerActivity_.IntentBuilder_ category(long category) {
      return super.extra(CATEGORY_EXTRA, category);
    }

  }

}
