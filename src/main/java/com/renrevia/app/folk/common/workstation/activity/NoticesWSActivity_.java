/*
 * Subclass of NoticesWSActivity that fills in its fields at runtime. onCreate installs a private
 * OnViewChangedNotifier, then creates the login preferences and copies intent extras into
 * inherited fields, all before the parent's onCreate runs, so those values are ready for it. Each
 * setContentView overload then fires the notifier, which calls onViewChanged to look up views by
 * id and attach click handlers that forward to ivBack or onClickView. IntentBuilder_ is what
 * callers use to launch the screen: its setters write extras under the same keys that
 * injectExtras_ reads, and showError is moved onto the UI thread.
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
import android.widget.ListView;
import android.widget.TextView;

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

public final class NoticesWSActivity_
  extends NoticesWSActivity
  implements HasViews, OnViewChangedListener, BeanHolder
{
  /**
   * Extra keys shared by both sides: IntentBuilder_ writes under these exact strings and
   * injectExtras_ reads them, so renaming a key on one side only silently drops that value.
   */
  public static final String MAG_ORNOT_EXTRA = "magOrnot";
  public static final String TITLE_EXTRA = "title";
  public static final String REGION_NAME_EXTRA = "regionName";
  public static final String TYPE_EXTRA = "type";
  public static final String START_DATE_EXTRA = "startDate";
  public static final String END_DATE_EXTRA = "endDate";
  public static final String CODE_EXTRA = "code";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Per-activity objects keyed by class for the BeanHolder contract; getBean returns null for a
   * class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier current so the registerOnViewChangedListener call inside
    // init_ attaches to it; the previous notifier is restored right after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate so that myPrefs and the extra fields are already set when
    // the parent's onCreate reads them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lets onViewChanged look views up through the HasViews interface; gives null when the current
    // layout has no view with that id.
    return findViewById(id);
  }

  /**
   * Listener registration must happen while this activity's notifier is current, which is why
   * init_ is called only from inside the swap in onCreate.
   */
  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding follows every content change, so replacing the layout rebinds the fields and click
    // handlers to the new views.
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
   * Launch entry point, e.g. intent(ctx).title(t).type(2).startForResult(1) stores both extras,
   * which injectExtras_ then copies into title and type.
   */
  public static NoticesWSActivity_.IntentBuilder_ intent(Context context) {
    return new NoticesWSActivity_.IntentBuilder_(context);
  }

  public static NoticesWSActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new NoticesWSActivity_.IntentBuilder_(fragment);
  }

  public static NoticesWSActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
    return new NoticesWSActivity_.IntentBuilder_(fragment);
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
    // The casts throw ClassCastException if the layout gives these ids another view type; ids
    // missing from the layout leave the field null.
    refresh = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
    noticeList = ((ListView) hasViews.internalFindViewById(R.id.noticeList));
    emptyView = hasViews.internalFindViewById(R.id.emptyView);
    v_submit = hasViews.internalFindViewById(R.id.v_submit);
    tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
    View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
    // Each handler is attached only when its view exists, so a layout without a back button or
    // right title still binds; v_submit is both kept in a field and wired.
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NoticesWSActivity_.this.ivBack();
        }

      }
      );
    }
    if (view_tv_right_title!= null) {
      view_tv_right_title.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // The right title, submit and right-icon views all share onClickView, which receives the
          // clicked view so it can tell them apart.
          NoticesWSActivity_.this.onClickView(view);
        }

      }
      );
    }
    if (v_submit!= null) {
      v_submit.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NoticesWSActivity_.this.onClickView(view);
        }

      }
      );
    }
    if (view_iv_right1!= null) {
      view_iv_right1.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          NoticesWSActivity_.this.onClickView(view);
        }

      }
      );
    }
  }

  private void injectExtras_() {
    // Keys absent from the bundle leave the field at its current value instead of resetting it, so
    // a launch that sets only title keeps type at its previous value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(MAG_ORNOT_EXTRA)) {
        magOrnot = extras_.getInt(MAG_ORNOT_EXTRA);
      }
      if (extras_.containsKey(TITLE_EXTRA)) {
        title = extras_.getString(TITLE_EXTRA);
      }
      if (extras_.containsKey(REGION_NAME_EXTRA)) {
        regionName = extras_.getString(REGION_NAME_EXTRA);
      }
      if (extras_.containsKey(TYPE_EXTRA)) {
        type = extras_.getInt(TYPE_EXTRA);
      }
      if (extras_.containsKey(START_DATE_EXTRA)) {
        startDate = extras_.getString(START_DATE_EXTRA);
      }
      if (extras_.containsKey(END_DATE_EXTRA)) {
        endDate = extras_.getString(END_DATE_EXTRA);
      }
      if (extras_.containsKey(CODE_EXTRA)) {
        code = extras_.getString(CODE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reading extras here lets an intent passed to setIntent update the fields; keys missing
    // from the new intent keep their old values.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<NoticesWSActivity_.IntentBuilder_>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment fragmentSupport;

    public IntentBuilder_(Context context) {
      super(context, NoticesWSActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), NoticesWSActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), NoticesWSActivity_.class);
      fragmentSupport = fragment;
    }

    /**
     * The starter is chosen by priority: support fragment, then platform fragment, then an
     * Activity context; a plain Context cannot receive a result, so it falls back to startActivity
     * and requestCode goes unused.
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

    public NoticesWSActivity_.IntentBuilder_ magOrnot(int magOrnot) {
      return super.extra(MAG_ORNOT_EXTRA, magOrnot);
    }

    public NoticesWSActivity_.IntentBuilder_ title(String title) {
      return super.extra(TITLE_EXTRA, title);
    }

    public NoticesWSActivity_.IntentBuilder_ regionName(String regionName) {
      return super.extra(REGION_NAME_EXTRA, regionName);
    }

    public NoticesWSActivity_.IntentBuilder_ type(int type) {
      return super.extra(TYPE_EXTRA, type);
    }

    public NoticesWSActivity_.IntentBuilder_ startDate(String startDate) {
      return super.extra(START_DATE_EXTRA, startDate);
    }

    public NoticesWSActivity_.IntentBuilder_ endDate(String endDate) {
      return super.extra(END_DATE_EXTRA, endDate);
    }

    public NoticesWSActivity_.IntentBuilder_ code(String code) {
      return super.extra(CODE_EXTRA, code);
    }

  }

  @Override
  public void showError(final Throwable e) {
    // Posts the parent's handling to the main thread with zero delay, so showError can be called
    // from any thread, such as a network callback.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        NoticesWSActivity_.super.showError(e);
      }

    }
    , 0);
  }
}
