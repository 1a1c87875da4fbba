/*
 * Extends MyAddressActivity to copy its launch extras into the parent's fields, bind its views and
 * click handlers, and build launch intents for it. onCreate installs this activity's own
 * OnViewChangedNotifier while init_ runs, so the registration made there receives the later
 * setContentView notification, which runs onViewChanged to look up views, attach listeners and
 * finally call initViews. Extras are read in init_ before super.onCreate, and again whenever
 * setIntent replaces the intent. IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads, and starts the activity from a context, a framework fragment or a support
 * fragment.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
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

public final class MyAddressActivity_ extends MyAddressActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Extra keys. injectExtras_ and the IntentBuilder_ setters each spell the same strings as
   * literals, so a key must be changed in all three places or the value is never found.
   */
  public static final String ADDRESS_EXTRA = "address";
  public static final String CITY_EXTRA = "city";
  public static final String COMMUNITY_EXTRA = "community";
  public static final String COUNTY_EXTRA = "county";
  public static final String IS_NEED_MESH_EXTRA = "isNeedMesh";
  public static final String IS_REGISTER_ADDRESS_EXTRA = "isRegisterAddress";
  public static final String IS_TOURIST_EXTRA = "isTourist";
  public static final String MESH_EXTRA = "mesh";
  public static final String PROVINCE_EXTRA = "province";
  public static final String STREET_EXTRA = "street";
  /**
   * Collects the listener registered during init_ and is notified each time a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Holds beans stored through putBean, one per class. A second put for the same class replaces
   * the first, and getBean returns null for a class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap();

  public void onCreate(Bundle savedInstanceState)
  {
    // Swaps in this activity's notifier so that the registerOnViewChangedListener call inside
    // init_ lands on it. The previous notifier is restored after super.onCreate, so objects built
    // later register elsewhere.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    // Runs before super.onCreate, so the prefs object and the extras are already set when the
    // parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating the layout fires notifyViewChanged, which calls onViewChanged and so binds the
    // views and runs initViews.
    setContentView(R.layout.activity_my_address);
  }

  /**
   * Lets the notifier look up views through HasViews. An id absent from the layout yields null,
   * which onViewChanged checks before attaching a listener.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }

  /**
   * Creates the login prefs wrapper, then registers for view changes on the notifier that onCreate
   * swapped in, then reads the extras.
   */
  private void init_(Bundle savedInstanceState)
  {
    this.myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  /**
   * Each setContentView override calls onViewChanged again once the new layout is in place.
   * Setting content a second time therefore rebinds every view field, re-attaches the listeners
   * and runs initViews again.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Launch entry points. The fragment overloads keep the fragment so that startForResult can
   * deliver the result back to it.
   */
  public static IntentBuilder_ intent(Context context)
  {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment)
  {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment)
  {
    return new IntentBuilder_(fragment);
  }

  public <T> T getBean(Class<T> beanClass)
  {
    // Unchecked cast: it returns whatever putBean stored for that class.
    return (T) this.beans_.get(beanClass);
  }

  public <T> void putBean(Class<T> beanClass, T bean)
  {
    this.beans_.put(beanClass, bean);
  }

  public void onViewChanged(HasViews hasViews)
  {
    // Binds every view field by id before any listener is attached or initViews runs. The region,
    // street, community and mesh rows, the right title, and the confirm and change buttons all
    // pass the clicked view to onViewClick, which tells them apart by id.
    this.mTvRightTitle = ((TextView)hasViews.internalFindViewById(R.id.tv_right_title));
    this.mLlStreet = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_street));
    this.mLlCommunity = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_community));
    this.mLlMesh = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_mesh));
    this.mLlAddress = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_address));
    this.mDivider1 = hasViews.internalFindViewById(R.id.divider_1);
    this.mDivider2 = hasViews.internalFindViewById(R.id.divider_2);
    this.mDivider3 = hasViews.internalFindViewById(R.id.divider_3);
    this.mDivider4 = hasViews.internalFindViewById(R.id.divider_4);
    this.mTvRegion = ((TextView)hasViews.internalFindViewById(R.id.tv_region));
    this.mTvCommunity = ((TextView)hasViews.internalFindViewById(R.id.tv_community));
    this.mTvStreet = ((TextView)hasViews.internalFindViewById(R.id.tv_street));
    this.mTvMesh = ((TextView)hasViews.internalFindViewById(R.id.tv_mesh));
    this.mTvMeshFlag = ((TextView)hasViews.internalFindViewById(R.id.tv_mesh_flag));
    this.mEtAddress = ((EditText)hasViews.internalFindViewById(R.id.et_address));
    this.ll_confirm = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_confirm));
    this.ll_change = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_change));
    this.tv_confirm = ((TextView)hasViews.internalFindViewById(R.id.tv_confirm));
    this.tv_change = ((TextView)hasViews.internalFindViewById(R.id.tv_change));
    this.tv_town_hint = ((TextView)hasViews.internalFindViewById(R.id.tv_town_hint));
    this.tv_village_hint = ((TextView)hasViews.internalFindViewById(R.id.tv_village_hint));
    this.ll_region = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_region));
    View backView = hasViews.internalFindViewById(R.id.iv_back);
    // Each null check lets a layout that lacks a given view skip that view's listener instead of
    // failing.
    if (backView != null)
      backView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyAddressActivity_.this.ivBack();
        }
      });
    if (backView != null)
      backView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyAddressActivity_.this.onViewClick(view);
        }
      });
    if (this.ll_region != null)
      this.ll_region.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyAddressActivity_.this.onViewClick(view);
        }
      });
    if (this.mLlStreet != null)
      this.mLlStreet.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyAddressActivity_.this.onViewClick(view);
        }
      });
    if (this.mLlCommunity != null)
      this.mLlCommunity.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyAddressActivity_.this.onViewClick(view);
        }
      });
    if (this.mLlMesh != null)
      this.mLlMesh.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyAddressActivity_.this.onViewClick(view);
        }
      });
    if (this.mTvRightTitle != null)
      this.mTvRightTitle.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyAddressActivity_.this.onViewClick(view);
        }
      });
    if (this.tv_confirm != null)
      this.tv_confirm.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyAddressActivity_.this.onViewClick(view);
        }
      });
    if (this.tv_change != null)
      this.tv_change.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyAddressActivity_.this.onViewClick(view);
        }
      });
    // Called last, so initViews can rely on every field and listener above being set.
    initViews();
  }

  /**
   * Copies each extra that is present into the parent's fields. An absent key leaves its field at
   * its previous value, and a null bundle leaves every field unchanged. The region levels are cast
   * from Serializable, so a sender must put a RegionDetailBean.ListBean under those keys or the
   * cast throws ClassCastException.
   */
  private void injectExtras_()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("province"))
        this.province = ((RegionDetailBean.ListBean)extras.getSerializable("province"));
      if (extras.containsKey("city"))
        this.city = ((RegionDetailBean.ListBean)extras.getSerializable("city"));
      if (extras.containsKey("county"))
        this.county = ((RegionDetailBean.ListBean)extras.getSerializable("county"));
      if (extras.containsKey("street"))
        this.street = ((RegionDetailBean.ListBean)extras.getSerializable("street"));
      if (extras.containsKey("community"))
        this.community = ((RegionDetailBean.ListBean)extras.getSerializable("community"));
      if (extras.containsKey("mesh"))
        this.mesh = ((RegionDetailBean.ListBean)extras.getSerializable("mesh"));
      if (extras.containsKey("address"))
        this.address = extras.getString("address");
      if (extras.containsKey("isRegisterAddress"))
        this.isRegisterAddress = extras.getBoolean("isRegisterAddress");
      if (extras.containsKey("isTourist"))
        this.isTourist = extras.getBoolean("isTourist");
      if (extras.containsKey("isNeedMesh"))
        this.isNeedMesh = extras.getBoolean("isNeedMesh");
    }
  }

  /**
   * Reads the extras again after the intent is replaced, so the fields follow the newest intent.
   * Any field whose key the new intent lacks keeps its old value.
   */
  public void setIntent(Intent intent)
  {
    super.setIntent(intent);
    injectExtras_();
  }

  /**
   * Posts the parent's showError to the UI thread with zero delay, so callers may report an error
   * from a background thread.
   */
  public void showError(final Throwable error)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        MyAddressActivity_.super.showError(error);
      }
    }
    , 0L);
  }

  /**
   * Fluent builder in which each setter puts one extra and returns this builder for chaining.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<MyAddressActivity_.IntentBuilder_>
  {
    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context)
    {
      super(context, MyAddressActivity_.class);
    }

    public IntentBuilder_(Fragment fragment)
    {
      // Uses the fragment's host activity as the context, so the fragment must be attached when
      // the builder is made.
      super(fragment.getActivity(), MyAddressActivity_.class);
      this.fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment)
    {
      super(fragment.getActivity(), MyAddressActivity_.class);
      this.fragmentSupport_ = fragment;
    }

    public PostActivityStarter startForResult(int requestCode)
    {
      // Picks the launcher in this order: support fragment, framework fragment, Activity context.
      // The result therefore returns to whoever launched. A plain non-Activity Context can only
      // start the activity, so with requestCode 1009 it calls startActivity and the 1009 is never
      // used.
      if (this.fragmentSupport_ != null)
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      else if (this.fragment_ != null)
        this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      else
        this.context.startActivity(this.intent, this.lastOptions);
      return new PostActivityStarter(this.context);
    }

    /**
     * The region setters store a serializable ListBean that injectExtras_ casts back under the
     * matching key.
     */
    public MyAddressActivity_.IntentBuilder_ province(RegionDetailBean.ListBean region)
    {
      return super.extra("province", region);
    }

    public MyAddressActivity_.IntentBuilder_ city(RegionDetailBean.ListBean region)
    {
      return super.extra("city", region);
    }

    public MyAddressActivity_.IntentBuilder_ county(RegionDetailBean.ListBean region)
    {
      return super.extra("county", region);
    }

    public MyAddressActivity_.IntentBuilder_ street(RegionDetailBean.ListBean region)
    {
      return super.extra("street", region);
    }

    public MyAddressActivity_.IntentBuilder_ community(RegionDetailBean.ListBean region)
    {
      return super.extra("community", region);
    }

    public MyAddressActivity_.IntentBuilder_ mesh(RegionDetailBean.ListBean region)
    {
      return super.extra("mesh", region);
    }

    public MyAddressActivity_.IntentBuilder_ address(String address)
    {
      return super.extra("address", address);
    }

    /**
     * The flags are stored as booleans and read with getBoolean, which yields false when the key
     * holds another type.
     */
    public MyAddressActivity_.IntentBuilder_ isRegisterAddress(boolean value)
    {
      return super.extra("isRegisterAddress", value);
    }

    public MyAddressActivity_.IntentBuilder_ isTourist(boolean value)
    {
      return super.extra("isTourist", value);
    }

    public MyAddressActivity_.IntentBuilder_ isNeedMesh(boolean value)
    {
      return super.extra("isNeedMesh", value);
    }
  }
}
