/*
 * Wires CapableSearchActivity with the AndroidAnnotations runtime classes and reads a regionId int
 * from the launching intent. During onCreate, init_ creates the preferences object, registers this
 * instance on its own notifier and copies the regionId extra, all before the base onCreate runs.
 * Setting the layout afterwards triggers onViewChanged, which binds seven views, routes four click
 * targets to onClickView and then calls onInit. A later setIntent re-reads the extra, showError is
 * posted to the UI thread, and IntentBuilder_ both launches the screen and writes the regionId
 * extra.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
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

/**
 * Adds view binding, intent extras and the intent builder to CapableSearchActivity. Start it through intent(...).
 */
public final class CapableSearchActivity_ extends CapableSearchActivity implements HasViews, OnViewChangedListener, BeanHolder {
	/**
	 * Bundle key shared by injectExtras_ and IntentBuilder_.regionId. Changing it on one side only
	 * would leave regionId unset.
	 */
	public static final String REGION_ID_EXTRA = "regionId";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// registerOnViewChangedListener, called inside init_, adds to whichever notifier is
		// current. So this instance's notifier is installed first, and the previous one is
		// restored after the base onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_capable_search);
	}

	public <T extends View> T internalFindViewById(int resId) {
		return (T) findViewById(resId);
	}

	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Extras are read before super.onCreate, so regionId already holds the intent's value when
		// the base onCreate runs and later when onInit runs.
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifying after each layout change reruns onViewChanged, which rebinds every view and
		// calls onInit again.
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
		// An id missing from the layout leaves the matching field null; only the click targets
		// below are null-checked.
		mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
		mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
		mFlowLayout = ((TagFlowLayout) hasViews.internalFindViewById(R.id.id_flowlayout));
		mRlSearchHistory = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_search_history));
		mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
		mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
		mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
		View view_iv_back = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_back);
		View view_tv_cancel = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.tv_cancel);
		View view_iv_delete_history = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_delete_history);
		// iv_clear_search is stored in mIvClearSearch above and also gets a click listener below.
		// All four listeners call the same onClickView, and the tapped view is its only clue to
		// which one was pressed.
		View view_iv_clear_search = hasViews.internalFindViewById(com.renrevia.app.folk.common.R.id.iv_clear_search);
		if (view_iv_back!=null) {
			view_iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CapableSearchActivity_.this.onClickView(view);
				}
			});
		}
		if (view_tv_cancel!=null) {
			view_tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CapableSearchActivity_.this.onClickView(view);
				}
			});
		}
		if (view_iv_delete_history!=null) {
			view_iv_delete_history.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CapableSearchActivity_.this.onClickView(view);
				}
			});
		}
		if (view_iv_clear_search!=null) {
			view_iv_clear_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CapableSearchActivity_.this.onClickView(view);
				}
			});
		}
		// Called after every field and listener is set, so onInit can use all of them.
		onInit();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// With no extras, or no regionId key, the field keeps its current value instead of being
		// reset. For example, a later intent without the key leaves an earlier regionId of 12 in
		// place.
		if (extras_!=null) {
			if (extras_.containsKey(REGION_ID_EXTRA)) {
				regionId = extras_.getInt(REGION_ID_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Replacing the intent re-reads its extras, so regionId follows the new intent. Views are
		// not rebound here and onInit does not run again.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void showError(final Throwable throwable) {
		// Posts the base showError to the UI thread with an empty id and zero delay, so callers on
		// any thread can report errors.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CapableSearchActivity_.super.showError(throwable);
			}
		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, CapableSearchActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), CapableSearchActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), CapableSearchActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Tries the support fragment, then the framework fragment, then an Activity context. A
			// plain context cannot receive a result, so it just starts the activity.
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

		public IntentBuilder_ regionId(int regionId) {
			// Writes the int under REGION_ID_EXTRA. For example,
			// intent(context).regionId(12).start() opens the screen, and injectExtras_ then sets
			// regionId to 12.
			return super.extra(REGION_ID_EXTRA, regionId);
		}
	}
}
