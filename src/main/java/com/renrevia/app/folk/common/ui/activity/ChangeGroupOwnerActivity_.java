/*
 * Subclass of ChangeGroupOwnerActivity that adds AndroidAnnotations wiring. During onCreate it
 * creates the login preferences, copies Intent extras into the parent's fields and registers
 * itself, so each setContentView call binds the parent's view fields and click handlers. The
 * static intent(...) methods return an IntentBuilder_ whose setters write extras under the same
 * keys injectExtras_ reads, so a caller's values reach the fields before the parent's onCreate
 * code runs. showError is rerouted through the UI thread executor so the parent's handler runs on
 * the main thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;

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

public final class ChangeGroupOwnerActivity_
  extends ChangeGroupOwnerActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Extra keys read by injectExtras_. The builder setters below repeat these as literal strings,
   * so renaming a key means changing both places.
   */
  public final static String MEMBERS_EXTRA = "members";
  public final static String EDIT_EXTRA = "edit";
  public final static String IS_ADD_MEMBER_EXTRA = "isAddMember";
  public final static String IS_REMOVE_MEMBER_EXTRA = "isRemoveMember";
  public final static String NEED_CALLBACK_EXTRA = "needCallback";
  public final static String GROUP_ID_EXTRA = "groupId";
  public final static String GROUP_USER_ID_EXTRA = "groupUserId";
  public final static String IS_VALIDATE_GROUP_EXTRA = "isValidateGroup";
  public final static String SELECT_MEMBER_FOR_NEW_GROUP_EXTRA = "selectMemberForNewGroup";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs BeanHolder with one entry per Class key; putBean with a key already present replaces the
   * earlier bean.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

  @SuppressWarnings("unchecked")
  public<T > T getBean(Class<T> beanClass) {
    // Returns null when no bean was put for the class. The unchecked cast relies on putBean's
    // typed signature.
    return ((T) beans_.get(beanClass));
  }

  public<T > void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @SuppressWarnings("all")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in before init_ so registerOnViewChangedListener binds this activity
    // to its own notifier. The previous one is restored afterwards so listeners registered after
    // onCreate go to whatever notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so prefs and extras are already set when the parent's onCreate
    // code reads them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  public <T extends View > T internalFindViewById(int id) {
    // Unchecked cast: an id whose view has another type fails with ClassCastException where the
    // result is assigned, and an id absent from the layout yields null.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new LoginUserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @SuppressWarnings("all")
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change re-runs onViewChanged, so the view fields always point into the latest
    // content view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @SuppressWarnings("all")
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @SuppressWarnings("all")
  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null when the current layout lacks that id. Only the listener wiring
    // below checks for null; these fields are assigned as found.
    lv_content = ((ListView) hasViews.internalFindViewById(R.id.lv_content));
    sideBar = ((EaseSidebar) hasViews.internalFindViewById(R.id.sideBar));
    ll_group = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_group));
    ll_jiagou = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_jiagou));
    iv_jiagou = ((ImageView) hasViews.internalFindViewById(R.id.iv_jiagou));
    iv_group = ((ImageView) hasViews.internalFindViewById(R.id.iv_group));
    mRightTitleText = ((TextView) hasViews.internalFindViewById(R.id.tv_right_title));
    mRvMembers = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_members));
    mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
    mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
    View view_back = hasViews.internalFindViewById(R.id.iv_back);
    View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
    if (view_back!= null) {
      view_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ivBack();
        }
      }
      );
      view_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          clickView(view);
        }
      }
      );
    }
    if (mRightTitleText!= null) {
      mRightTitleText.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          clickView(view);
        }
      }
      );
    }
    if (mIvClear!= null) {
      mIvClear.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          clickView(view);
        }
      }
      );
    }
    if (view_ll_search!= null) {
      view_ll_search.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          clickView(view);
        }
      }
      );
    }
    // Called last so the parent's view setup sees every view field above already bound.
    onInItView();
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    // With no extras, every field keeps its current value. Otherwise only keys that are present
    // overwrite, so an omitted flag keeps whatever value the field already had.
    if (extras_!= null) {
      if (extras_.containsKey(MEMBERS_EXTRA)) {
        // Unchecked cast of the Serializable: a list holding another element type only fails
        // later, when an element is used.
        members = ((ArrayList<GroupDetailBean.MembersBean> ) extras_.getSerializable(MEMBERS_EXTRA));
      }
      if (extras_.containsKey(EDIT_EXTRA)) {
        edit = extras_.getBoolean(EDIT_EXTRA);
      }
      if (extras_.containsKey(IS_ADD_MEMBER_EXTRA)) {
        isAddMember = extras_.getBoolean(IS_ADD_MEMBER_EXTRA);
      }
      if (extras_.containsKey(IS_REMOVE_MEMBER_EXTRA)) {
        isRemoveMember = extras_.getBoolean(IS_REMOVE_MEMBER_EXTRA);
      }
      if (extras_.containsKey(NEED_CALLBACK_EXTRA)) {
        needCallback = extras_.getBoolean(NEED_CALLBACK_EXTRA);
      }
      if (extras_.containsKey(GROUP_ID_EXTRA)) {
        // If the key holds a non-long value, Bundle.getLong returns 0 rather than throwing.
        groupId = extras_.getLong(GROUP_ID_EXTRA);
      }
      if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
        groupUserId = extras_.getLong(GROUP_USER_ID_EXTRA);
      }
      if (extras_.containsKey(IS_VALIDATE_GROUP_EXTRA)) {
        isValidateGroup = extras_.getBoolean(IS_VALIDATE_GROUP_EXTRA);
      }
      if (extras_.containsKey(SELECT_MEMBER_FOR_NEW_GROUP_EXTRA)) {
        selectMemberForNewGroup = extras_.getBoolean(SELECT_MEMBER_FOR_NEW_GROUP_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras so a replacement Intent updates the fields. Views are not rebound here.
    injectExtras_();
  }

  @Override
  public void showError(final Throwable throwable) {
    // Posts with an empty id and zero delay, so callers on any thread can report errors and the
    // parent's showError runs on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChangeGroupOwnerActivity_.super.showError(throwable);
      }
    }
    , 0L);
  }

  public static ChangeGroupOwnerActivity_.IntentBuilder_ intent(Context context) {
    return new ChangeGroupOwnerActivity_.IntentBuilder_(context);
  }

  public static ChangeGroupOwnerActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ChangeGroupOwnerActivity_.IntentBuilder_(fragment);
  }

  public static ChangeGroupOwnerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ChangeGroupOwnerActivity_.IntentBuilder_(supportFragment);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ChangeGroupOwnerActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ChangeGroupOwnerActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's host activity as the context, so the fragment must be attached when
      // the builder is created.
      super(fragment.getActivity(), ChangeGroupOwnerActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ChangeGroupOwnerActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The launch target is chosen in this order: support fragment, platform fragment, then an
      // Activity context. A non-Activity context falls back to startActivity, where requestCode is
      // dropped and no result is delivered.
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
     * Each setter stores one extra and returns this builder for chaining. For example,
     * intent(ctx).groupId(5).edit(true) sets groupId to 5 and edit to true once injectExtras_
     * runs.
     */
    public ChangeGroupOwnerActivity_.IntentBuilder_ members(ArrayList<GroupDetailBean.MembersBean> members) {
      return super.extra("members", members);
    }

    public ChangeGroupOwnerActivity_.IntentBuilder_ edit(boolean edit) {
      return super.extra("edit", edit);
    }

    public ChangeGroupOwnerActivity_.IntentBuilder_ isAddMember(boolean isAddMember) {
      return super.extra("isAddMember", isAddMember);
    }

    public ChangeGroupOwnerActivity_.IntentBuilder_ isRemoveMember(boolean isRemoveMember) {
      return super.extra("isRemoveMember", isRemoveMember);
    }

    public ChangeGroupOwnerActivity_.IntentBuilder_ needCallback(boolean needCallback) {
      return super.extra("needCallback", needCallback);
    }

    public ChangeGroupOwnerActivity_.IntentBuilder_ groupId(long groupId) {
      return super.extra("groupId", groupId);
    }

    public ChangeGroupOwnerActivity_.IntentBuilder_ groupUserId(long groupUserId) {
      return super.extra("groupUserId", groupUserId);
    }

    public ChangeGroupOwnerActivity_.IntentBuilder_ isValidateGroup(boolean isValidateGroup) {
      return super.extra("isValidateGroup", isValidateGroup);
    }

    public ChangeGroupOwnerActivity_.IntentBuilder_ selectMemberForNewGroup(boolean selectMemberForNewGroup) {
      return super.extra("selectMemberForNewGroup", selectMemberForNewGroup);
    }

  }

}
