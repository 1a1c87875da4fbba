/*
 * Wires LocationBrowserActivity to its layout and its launch extras. onCreate installs this
 * instance's notifier and runs init_, which creates myPrefs, registers the activity as view
 * listener and copies the extras into fields. It then runs the parent onCreate and restores the
 * previous notifier. The later setContentView notifies, and onViewChanged binds cb_change, routes
 * back and right-title clicks to onClickView and calls initViews. IntentBuilder_ is the way in:
 * its setters write under the same keys that injectExtras_ reads.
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
import android.widget.CheckBox;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.io.Serializable;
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

/**
 * Adds view binding, intent extras and the intent builder to LocationBrowserActivity. Start it through intent(...).
 */
public final class LocationBrowserActivity_ extends LocationBrowserActivity implements HasViews, OnViewChangedListener, BeanHolder {
	/**
	 * Keys shared by the builder setters and injectExtras_; renaming only one side silently drops
	 * that value.
	 */
	public static final String GEO_EXTRA = "geo";
	public static final String M_LOCATIONS_EXTRA = "mLocations";
	public static final String TITLE_EXTRA = "title";
	public static final String ID_EXTRA = "id";
	public static final String BIANHAO_EXTRA = "bianhao";
	public static final String TRACE_LIST_EXTRA = "traceList";
	public static final String TRACK_EXTRA = "track";
	public static final String TASK_TYPE_EXTRA = "taskType";
	/**
	 * Per-instance notifier that the setContentView overrides always call, whichever notifier is
	 * currently installed.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration in init_ goes to whichever notifier is installed at that moment, so this
		// instance's notifier must be in place first.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		// init_ has already run, so extras and myPrefs are set when the parent onCreate runs.
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Runs after the previous notifier is restored, and still binds views because the
		// overrides notify the instance field directly.
		setContentView(R.layout.activity_location_browser);
	}

	public <T extends View> T internalFindViewById(int resId) {
		// Unchecked cast: a view of another type fails with ClassCastException only where the
		// result is assigned.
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
		// Returns null for any class that was never put.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		cb_change = ((CheckBox) hasViews.internalFindViewById(R.id.cb_change));
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
		// A layout without iv_back or tv_right_title is tolerated; that view simply gets no
		// listener.
		if (view_iv_back!=null) {
			view_iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LocationBrowserActivity_.this.onClickView(view);
				}
			});
		}
		if (view_tv_right_title!=null) {
			view_tv_right_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LocationBrowserActivity_.this.onClickView(view);
				}
			});
		}
		// Called last, so initViews sees the bound views and the extras injected during init_.
		initViews();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// Only keys that are present overwrite a field; missing keys leave its current value,
		// which is the type default on first run.
		if (extras_!=null) {
			if (extras_.containsKey(GEO_EXTRA)) {
				geo = extras_.getInt(GEO_EXTRA);
			}
			if (extras_.containsKey(M_LOCATIONS_EXTRA)) {
				// The list arrives as a Serializable; a value of another class stored under this
				// key throws ClassCastException here.
				mLocations = (ArrayList<TaskLocation>) extras_.get(M_LOCATIONS_EXTRA);
			}
			if (extras_.containsKey(TITLE_EXTRA)) {
				title = extras_.getString(TITLE_EXTRA);
			}
			if (extras_.containsKey(ID_EXTRA)) {
				id = extras_.getLong(ID_EXTRA);
			}
			if (extras_.containsKey(BIANHAO_EXTRA)) {
				bianhao = extras_.getString(BIANHAO_EXTRA);
			}
			if (extras_.containsKey(TRACE_LIST_EXTRA)) {
				traceList = (ArrayList<LatLng>) extras_.get(TRACE_LIST_EXTRA);
			}
			if (extras_.containsKey(TRACK_EXTRA)) {
				track = extras_.getBoolean(TRACK_EXTRA);
			}
			if (extras_.containsKey(TASK_TYPE_EXTRA)) {
				taskType = extras_.getInt(TASK_TYPE_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Reloads the fields from a new intent; views are not rebound and initViews does not run
		// again.
		injectExtras_();
	}

	@Override
	public void showError(final Throwable throwable) {
		// Posts the parent's handler to the main thread with no delay, so showError may be called
		// from a background thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LocationBrowserActivity_.super.showError(throwable);
			}
		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, LocationBrowserActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// Fragment constructors use the fragment's activity as the context and keep the
			// fragment for startForResult.
			super(fragment.getActivity(), LocationBrowserActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), LocationBrowserActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Start order: support fragment, then framework fragment, then an Activity context.
			// This first path does not pass lastOptions.
			if (fragmentSupport_!=null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!=null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A non-Activity context gets a plain start, so requestCode is unused and
						// no result comes back.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		public IntentBuilder_ geo(int geo) {
			return super.extra(GEO_EXTRA, geo);
		}

		public IntentBuilder_ mLocations(ArrayList<TaskLocation> mLocations) {
			// The cast selects the Serializable overload of extra, which injectExtras_ reads back
			// with get.
			return super.extra(M_LOCATIONS_EXTRA, (Serializable) mLocations);
		}

		public IntentBuilder_ title(String title) {
			return super.extra(TITLE_EXTRA, title);
		}

		public IntentBuilder_ id(long id) {
			return super.extra(ID_EXTRA, id);
		}

		public IntentBuilder_ bianhao(String bianhao) {
			return super.extra(BIANHAO_EXTRA, bianhao);
		}

		public IntentBuilder_ traceList(ArrayList<LatLng> traceList) {
			return super.extra(TRACE_LIST_EXTRA, (Serializable) traceList);
		}

		public IntentBuilder_ track(boolean track) {
			return super.extra(TRACK_EXTRA, track);
		}

		public IntentBuilder_ taskType(int taskType) {
			return super.extra(TASK_TYPE_EXTRA, taskType);
		}
	}
}
