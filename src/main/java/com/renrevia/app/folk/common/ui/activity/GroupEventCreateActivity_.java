/*
 * Adds the view binding and launch plumbing around the event-creation screen. onCreate first reads
 * login preferences and the launch intent's extras into inherited fields, and only then runs the
 * superclass. Loading the layout sends a notification back to this object. onViewChanged then
 * fills every widget field, attaches the click handlers and finally calls onInit. The nested
 * builder writes the same two extras and starts this activity from a context, a framework fragment
 * or a support fragment. Errors handed to showError are moved onto the main thread before the
 * superclass handles them.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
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

public final class GroupEventCreateActivity_ extends
		GroupEventCreateActivity implements BeanHolder, HasViews, OnViewChangedListener {
	public final static String THIRD_PARTY_EXTRA = "thirdParty";
	public final static String GROUP_ID_EXTRA = "groupId";
	/**
	 * Owned by this instance. In the shown code the only listener ever registered on it is this
	 * activity, from init_ while it is the installed static notifier.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Starts empty: getBean returns null for any class never stored, and a second putBean for the
	 * same class replaces the earlier bean.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier swaps the static notifier and returns the one it displaced, so the
		// registration done in init_ lands on this activity's own notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		// Must precede super.onCreate so that myPrefs, thirdParty and groupId already hold their
		// values while the superclass onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Putting the previous notifier back keeps components that register later from attaching
		// to this activity's notifier.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Goes through the overridden setContentView below, which triggers onViewChanged. Every
		// view field stays null until this call returns, and onInit runs inside it.
		setContentView(R.layout.activity_group_event_create);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each overload notifies after inflating. Calling any of them again rebinds all fields,
		// attaches fresh listeners and runs onInit a second time.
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

	public static GroupEventCreateActivity_.IntentBuilder_ intent(
			Context context) {
		return new GroupEventCreateActivity_.IntentBuilder_(context);
	}

	public static GroupEventCreateActivity_.IntentBuilder_ intent(
			android.app.Fragment fragment) {
		return new GroupEventCreateActivity_.IntentBuilder_(fragment);
	}

	public static GroupEventCreateActivity_.IntentBuilder_ intent(
			android.support.v4.app.Fragment supportFragment) {
		return new GroupEventCreateActivity_.IntentBuilder_(supportFragment);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup for an id that the inflated layout lacks leaves that field null. The casts
		// throw ClassCastException if an id names a view of another type.
		mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
		mEtAddress = ((EditText) hasViews.internalFindViewById(R.id.et_address));
		mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
		tv_count = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
		mTvCategory = ((TextView) hasViews
				.internalFindViewById(R.id.tv_category));
		mTvStartTime = ((TextView) hasViews
				.internalFindViewById(R.id.tv_start_time));
		mTvEndTime = ((TextView) hasViews
				.internalFindViewById(R.id.tv_end_time));
		mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
		mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
		mEtCustomType = ((EditText) hasViews
				.internalFindViewById(R.id.et_custom_type));
		tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		View view_category_layout = hasViews
				.internalFindViewById(R.id.category_layout);
		View view_start_time_layout = hasViews
				.internalFindViewById(R.id.start_time_layout);
		View view_end_time_layout = hasViews
				.internalFindViewById(R.id.end_time_layout);
		View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
		View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
		View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
		View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
		View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
		View view_tv_custom_cancel = hasViews
				.internalFindViewById(R.id.tv_custom_cancel);
		View view_tv_custom_confirm = hasViews
				.internalFindViewById(R.id.tv_custom_confirm);
		// Null checks let a layout omit any clickable view; its handler is then simply never
		// attached.
		if (view_iv_back != null) {
			view_iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupEventCreateActivity_.this.ivBack();
				}
			});
		}
		View view_iv_back1 = hasViews.internalFindViewById(R.id.iv_back);
		if (view_iv_back1 != null) {
			view_iv_back1.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		// All these views share onClickView, so that method has to tell them apart, presumably by
		// the clicked view's id.
		if (view_category_layout != null) {
			view_category_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (view_start_time_layout != null) {
			view_start_time_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (view_end_time_layout != null) {
			view_end_time_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (view_iv_image != null) {
			view_iv_image.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (view_iv_voice != null) {
			view_iv_voice.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (view_tv_capture != null) {
			view_tv_capture.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (view_tv_gallery != null) {
			view_tv_gallery.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (view_tv_cancel != null) {
			view_tv_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (view_tv_custom_cancel != null) {
			view_tv_custom_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (view_tv_custom_confirm != null) {
			view_tv_custom_confirm.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		if (tv_publish != null) {
			tv_publish.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventCreateActivity_.this.onClickView(view);
				}
			});
		}
		// Called last, so onInit can rely on every field being bound and every listener attached.
		onInit();
	}

	private void injectExtras_() {
		// getExtras is null when the intent carries no extras, and then both fields keep their
		// current values.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
				this.thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
			}
			if (extras_.containsKey(GROUP_ID_EXTRA)) {
				// Written only when the key is present. For example, a launch built with
				// groupId(42) sets groupId to 42, while a launch without it leaves the inherited
				// value untouched.
				this.groupId = (extras_.getLong(GROUP_ID_EXTRA));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void showError(final Throwable e) {
		// Callers may be on any thread. The superclass call is posted to the main thread with zero
		// delay, so showError returns before the error is shown.
		UiThreadExecutor.runTask("",
				new Runnable() {
					public void run() {
						GroupEventCreateActivity_.super.showError(e);
					}
				}, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, GroupEventCreateActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), GroupEventCreateActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), GroupEventCreateActivity_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * The key literal has to stay identical to GROUP_ID_EXTRA, or injectExtras_ will not find
		 * the value.
		 */
		public GroupEventCreateActivity_.IntentBuilder_ groupId(long groupId) {
			return super.extra(
					"groupId", groupId);
		}

		public GroupEventCreateActivity_.IntentBuilder_ thirdParty(
				String thirdParty) {
			return super.extra(
					"thirdParty", thirdParty);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The first source that is set wins: a support fragment, then a framework fragment,
			// then an Activity context. On the support-fragment path lastOptions is not passed,
			// and the result goes to that fragment's onActivityResult.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_ != null) {
					fragment_.startActivityForResult(intent, requestCode,
							lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(
								((Activity) context), intent, requestCode,
								lastOptions);
					} else {
						// A context that is not an Activity has nowhere to receive a result, so
						// requestCode is dropped and a plain start is used.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}
	}
}
