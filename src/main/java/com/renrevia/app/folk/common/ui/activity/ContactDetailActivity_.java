/*
 * Subclass of ContactDetailActivity that binds the screen's views, intent extras and click
 * handlers, and supplies a builder that starts the screen. onCreate makes this instance's
 * OnViewChangedNotifier current while init_ creates the login prefs, registers this activity as a
 * view listener and copies the extras into fields. It then runs the parent's onCreate and restores
 * the previous notifier. Every setContentView call then reaches onViewChanged, which looks up the
 * views and attaches click listeners. setIntent re-reads the extras, showError is moved onto the
 * UI thread, and IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public final class ContactDetailActivity_ extends ContactDetailActivity implements HasViews, OnViewChangedListener, BeanHolder {
	/**
	 * Extra keys read by injectExtras_; the builder methods at the end repeat these as literal
	 * strings, so renaming a key here means changing it there too.
	 */
	public static final String GROUP_ID_EXTRA = "groupID";
	public static final String CONTACT_USER_ID_EXTRA = "contactUserID";
	public static final String USER_NAME_EXTRA = "userName";
	public static final String WATCHER_IS_GROUP_OWNER_EXTRA = "watcherIsGroupOwner";
	/**
	 * Owned by this instance and made current only while onCreate runs, so the listener registered
	 * in init_ attaches to this activity's notifier and not to another one.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Backs getBean and putBean; getBean returns null for any class that was never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier hands back the notifier that was current before, which is put back once
		// the parent's onCreate returns.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before the parent's onCreate, so myPrefs, the extras fields and the view
		// listener are already in place if that onCreate reads them or calls setContentView.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public <T extends View> T internalFindViewById(int resId) {
		// The cast is unchecked: asking for the wrong view type fails with ClassCastException
		// where the result is assigned, and an id missing from the layout gives null.
		return (T) findViewById(resId);
	}

	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifying after the parent call lets onViewChanged find the views of the content that
		// was just set; the two other overloads do the same.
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
		// An id missing from the current layout leaves its field null, and each listener below is
		// attached only when its view was found.
		iv_icon = hasViews.internalFindViewById(R.id.iv_icon);
		tv_name = hasViews.internalFindViewById(R.id.tv_name);
		iv_gender = hasViews.internalFindViewById(R.id.iv_gender);
		tv_address = hasViews.internalFindViewById(R.id.tv_address);
		tv_tel = hasViews.internalFindViewById(R.id.tv_tel);
		mSubmitView = hasViews.internalFindViewById(R.id.submitView);
		mTvSubmit = hasViews.internalFindViewById(R.id.tv_submit);
		mIvCapable = hasViews.internalFindViewById(R.id.iv_capable);
		mIdentityView = hasViews.internalFindViewById(R.id.ll_identity);
		mTvIdentity = hasViews.internalFindViewById(R.id.tv_identity);
		mViewRemarks = hasViews.internalFindViewById(R.id.v_remarks);
		tvRemark = hasViews.internalFindViewById(R.id.tv_remarks);
		rlMute = hasViews.internalFindViewById(R.id.rl_mute);
		ivGroupMute = hasViews.internalFindViewById(R.id.iv_group_mute);
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		View view_btn_netCall = hasViews.internalFindViewById(R.id.btn_netCall);
		View view_btn_send = hasViews.internalFindViewById(R.id.btn_send);
		View view_btn_call = hasViews.internalFindViewById(R.id.btn_call);
		if (view_iv_back!=null) {
			view_iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactDetailActivity_.this.ivBack();

				}
			});
		}
		if (view_iv_back!=null) {
			view_iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactDetailActivity_.this.ivBack();

				}
			});
		}
		// The net call, send, call, submit, remarks, group mute and icon views all go to the
		// parent's onClick(View) and pass the clicked view to it.
		if (view_btn_netCall!=null) {
			view_btn_netCall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactDetailActivity_.this.onClick(view);

				}
			});
		}
		if (view_btn_send!=null) {
			view_btn_send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactDetailActivity_.this.onClick(view);

				}
			});
		}
		if (view_btn_call!=null) {
			view_btn_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactDetailActivity_.this.onClick(view);

				}
			});
		}
		if (mTvSubmit!=null) {
			mTvSubmit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactDetailActivity_.this.onClick(view);

				}
			});
		}
		if (mViewRemarks!=null) {
			mViewRemarks.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactDetailActivity_.this.onClick(view);

				}
			});
		}
		if (ivGroupMute!=null) {
			ivGroupMute.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactDetailActivity_.this.onClick(view);

				}
			});
		}
		if (iv_icon!=null) {
			iv_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ContactDetailActivity_.this.onClick(view);

				}
			});
		}
	}

	private void injectExtras_() {
		// getExtras returns null when the intent carries no extras. Each key is copied only when
		// it is present, so absent keys leave their fields unchanged. Example: an intent built
		// with only contactUserID(42) sets contactUserID to 42 and leaves groupID, userName and
		// watcherIsGroupOwner as they were.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!=null) {
			if (extras_.containsKey(GROUP_ID_EXTRA)) {
				groupID = extras_.getLong(GROUP_ID_EXTRA);
			}
			if (extras_.containsKey(CONTACT_USER_ID_EXTRA)) {
				contactUserID = extras_.getLong(CONTACT_USER_ID_EXTRA);
			}
			if (extras_.containsKey(USER_NAME_EXTRA)) {
				userName = extras_.getString(USER_NAME_EXTRA);
			}
			if (extras_.containsKey(WATCHER_IS_GROUP_OWNER_EXTRA)) {
				watcherIsGroupOwner = extras_.getBoolean(WATCHER_IS_GROUP_OWNER_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-injecting lets a replacement intent overwrite the extras fields; keys the new intent
		// lacks keep their earlier values.
		injectExtras_();
	}

	@Override
	public void showError(final Throwable throwable) {
		// Posts the parent's showError to the UI thread with no delay, so it can be called from a
		// background thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactDetailActivity_.super.showError(throwable);
			}
		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ContactDetailActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ContactDetailActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ContactDetailActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The start goes through the fragment that was passed in, if any, so the result
			// returns to that fragment; the support-fragment path passes no options. A context
			// that is not an Activity cannot receive a result, so it falls back to startActivity
			// and the request code is dropped.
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
			// Returned whichever branch ran, so the caller can chain a post-start step on the same
			// context.
			return new PostActivityStarter(context);
		}

		public IntentBuilder_ groupID(long groupID) {
			return super.extra("groupID", groupID);
		}

		public IntentBuilder_ contactUserID(long contactUserID) {
			return super.extra("contactUserID", contactUserID);
		}

		public IntentBuilder_ userName(String userName) {
			return super.extra("userName", userName);
		}

		public IntentBuilder_ watcherIsGroupOwner(boolean watcherIsGroupOwner) {
			return super.extra("watcherIsGroupOwner", watcherIsGroupOwner);
		}
	}
}
