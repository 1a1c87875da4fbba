/*
 * Wraps the web screen so that its view fields, preferences and the url and id extras are filled
 * before its own logic runs. onCreate installs a private notifier, builds the preferences,
 * registers this activity and reads the extras, then runs the parent's onCreate and restores the
 * notifier. No layout is set here, so the binding in onViewChanged runs only when the parent calls
 * setContentView; it then binds title, iv_back and empty, routes clicks on iv_right1 and record to
 * onClickView, and calls onInit. IntentBuilder_ writes the extras that injectExtras_ reads.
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
import android.widget.ImageView;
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

/**
 * Adds view binding, intent extras and the intent builder to WebviewCommonChangAnActivity. Start it through intent(...).
 */
public final class WebviewCommonChangAnActivity_ extends WebviewCommonChangAnActivity implements HasViews, OnViewChangedListener, BeanHolder {
	/**
	 * Shared by IntentBuilder_ and injectExtras_; both sides must use the same key.
	 */
	public static final String URL_EXTRA = "url";
	public static final String ID_EXTRA = "id";
	/**
	 * Fired by each setContentView overload; it reaches onViewChanged only because init_ registers
	 * this activity while it is current.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs first, so url, id and myPrefs are set before the parent's onCreate uses them.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Restored so that objects created later do not register with this activity's notifier.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public <T extends View> T internalFindViewById(int resId) {
		return (T) findViewById(resId);
	}

	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each call fires the notifier, so a second setContentView rebinds the fields and runs
		// onInit again.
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
		// Returns null when nothing was stored for that class.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Here title is a TextView field; it is null if the layout has no R.id.title.
		title = ((TextView) hasViews.internalFindViewById(R.id.title));
		iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
		// Bound as a plain View, since only its visibility is used.
		empty = hasViews.internalFindViewById(R.id.empty);
		View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
		View view_record = hasViews.internalFindViewById(R.id.record);
		// Only clicks are wired for these two ids and no field is kept; a missing view is skipped.
		if (view_iv_right1!=null) {
			view_iv_right1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					WebviewCommonChangAnActivity_.this.onClickView(view);
				}
			});
		}
		if (view_record!=null) {
			view_record.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					WebviewCommonChangAnActivity_.this.onClickView(view);
				}
			});
		}
		// Runs after all binding, so onInit sees the bound fields.
		onInit();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// Fields change only for keys that are present; otherwise they keep their current values,
		// for example id stays 0.
		if (extras_!=null) {
			if (extras_.containsKey(URL_EXTRA)) {
				url = extras_.getString(URL_EXTRA);
			}
			if (extras_.containsKey(ID_EXTRA)) {
				id = extras_.getLong(ID_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Updates url and id only; the views are not rebound and onInit is not run again.
		injectExtras_();
	}

	@Override
	public void showError(final Throwable throwable) {
		// Posts the parent's showError to the main thread, so callers may be on any thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				WebviewCommonChangAnActivity_.super.showError(throwable);
			}
		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, WebviewCommonChangAnActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity becomes the context, so the fragment must be attached.
			super(fragment.getActivity(), WebviewCommonChangAnActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), WebviewCommonChangAnActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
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

		/**
		 * Both setters return the builder for chaining and use the keys read by injectExtras_.
		 */
		public IntentBuilder_ url(String url) {
			return super.extra(URL_EXTRA, url);
		}

		public IntentBuilder_ id(long id) {
			return super.extra(ID_EXTRA, id);
		}
	}
}
