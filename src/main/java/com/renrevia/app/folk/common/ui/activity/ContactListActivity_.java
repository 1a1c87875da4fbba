/*
 * Subclass of ContactListActivity that binds the contact list screen and supplies a builder that
 * starts it with no extras. onCreate makes this instance's notifier current while init_ creates
 * the login prefs and registers the listener. It then runs the parent's onCreate, restores the
 * previous notifier and only then inflates activity_contact_list. That setContentView reaches
 * onViewChanged, which looks up the search, list, side bar and permission views, attaches click
 * listeners and finally calls onInItView. showError is moved onto the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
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

public final class ContactListActivity_ extends ContactListActivity implements HasViews, OnViewChangedListener, BeanHolder {
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after the parent's onCreate, so the view fields are still unbound
		// while that onCreate runs. The call still reaches onViewChanged because setContentView
		// notifies the instance's own notifier, on which init_ registered this listener.
		setContentView(R.layout.activity_contact_list);
	}

	public <T extends View> T internalFindViewById(int resId) {
		return (T) findViewById(resId);
	}

	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		// No extras are injected: this screen reads nothing from its intent.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each overload notifies after the parent call, so a layout change re-runs onViewChanged
		// against the new views.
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

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> clazz) {
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Fields whose ids are missing from the layout stay null; the listeners below are attached
		// only to views that were found.
		mEtSearch = hasViews.internalFindViewById(R.id.et_search);
		mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
		mIvClear = hasViews.internalFindViewById(R.id.iv_clear);
		recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
		quickSideBarView = hasViews.internalFindViewById(R.id.quickSideBarView);
		quickSideBarTipsView = hasViews.internalFindViewById(R.id.quickSideBarTipsView);
		recyclerViewSearch = hasViews.internalFindViewById(R.id.recyclerViewSearch);
		ll_no_permission = hasViews.internalFindViewById(R.id.ll_no_permission);
		ll_search = hasViews.internalFindViewById(R.id.ll_search);
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		View view_ll_friend = hasViews.internalFindViewById(R.id.ll_friend);
		if (view_iv_back!=null) {
			view_iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactListActivity_.this.ivBack();

				}
			});
		}
		// The search row, clear icon and friend row all share the parent's onClickView(View).
		if (ll_search!=null) {
			ll_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactListActivity_.this.onClickView(view);

				}
			});
		}
		if (mIvClear!=null) {
			mIvClear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactListActivity_.this.onClickView(view);

				}
			});
		}
		if (view_ll_friend!=null) {
			view_ll_friend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactListActivity_.this.onClickView(view);

				}
			});
		}
		// Runs after every field and listener above has been set. Because each setContentView call
		// reaches this method, onInItView runs again whenever the content is replaced.
		onInItView();
	}

	@Override
	public void showError(final Throwable throwable) {
		// Runs the parent's showError on the UI thread with no delay, so background callers can
		// report errors.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactListActivity_.super.showError(throwable);
			}
		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ContactListActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ContactListActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ContactListActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The result goes to the fragment the builder was made from, if any. A non-Activity
			// context falls back to startActivity, and the request code is then dropped.
			if (fragmentSupport_!=null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!=null) {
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
	}
}
