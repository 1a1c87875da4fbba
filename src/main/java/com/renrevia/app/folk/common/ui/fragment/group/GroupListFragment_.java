/*
 * Adds view binding, preference setup and thread dispatch to the group list fragment. onCreate
 * registers the fragment with its own notifier, and onViewCreated fires it so onViewChanged finds
 * listView, mPtrFrame and emptyView in the inflated layout. loadGroups is moved onto a background
 * executor and setData back onto the UI thread. The static builder creates this subclass with the
 * given arguments.
 */
package com.renrevia.app.folk.common.ui.fragment.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupListFragment_<T> extends GroupListFragment<T>
    implements BeanHolder, HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_, so the registration there goes to this
    // fragment's notifier and the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier =
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before the view exists or after onDestroyView, so onViewChanged would then bind
    // nulls.
    return contentView_ == null ? null
        : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to the list layout when the parent class supplies no view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_listview_item, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the bound views lets loadComplete's null check skip replies that arrive after the
    // view is gone.
    contentView_ = null;
    this.listView = null;
    this.mPtrFrame = null;
    this.emptyView = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Preferences must be ready before super.onCreate and any load, since requests read the
    // session id and the join hint reads the name.
    myPrefs = new LoginUserPrefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static <T> FragmentBuilder_<T> builder() {
    return new FragmentBuilder_<T>();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.listView = (ListView) hasViews.internalFindViewById(R.id.listView);
    this.mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
    this.emptyView = (LinearLayout) hasViews.internalFindViewById(R.id.emptyView);
  }

  @Override
  void setData(final boolean isRefresh, final GroupListResult result) {
    // Posted with no delay so the list and adapter are changed only on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GroupListFragment_.super.setData(isRefresh, result);
      }
    }, 0L);
  }

  @Override
  void loadGroups(final int offset, final boolean isRefresh) {
    // Only building and enqueuing the request runs here; any throwable is handed to the default
    // uncaught handler instead of being lost in the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          GroupListFragment_.super.loadGroups(offset, isRefresh);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class FragmentBuilder_<T>
      extends FragmentBuilder<FragmentBuilder_<T>, GroupListFragment<T>> {

    @Override
    public GroupListFragment<T> build() {
      // Creates this subclass rather than the base class, so the binding and threading overrides
      // take effect.
      GroupListFragment_<T> fragment_ = new GroupListFragment_<T>();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
