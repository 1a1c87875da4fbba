/*
 * Adds extra injection, view binding, main-thread dispatch and launching to
 * FeedbackDetailActivity. Before the superclass onCreate, onCreate reads the "id", "OBJECT" and
 * "type" extras and creates myPrefs. It then sets activity_clue_detail, which fires onViewChanged:
 * that fills the nineteen view fields, sends taps on ll_handler and ll_reply to onViewClick, and
 * finally calls init(). getFeedDetail, feedSaveAdditon and showError are reposted so their base
 * bodies run on the main thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.CustomListView;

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
 * Adds view binding, intent extras and the intent builder to FeedbackDetailActivity. Start it through intent(...).
 */
public final class FeedbackDetailActivity_ extends FeedbackDetailActivity implements HasViews, OnViewChangedListener, BeanHolder {
	/**
	 * injectExtras_ reads these keys; only "id" has a typed setter in IntentBuilder_, so the other
	 * two need the builder's general extra calls.
	 */
	public static final String ID_EXTRA = "id";
	public static final String OBJECT_EXTRA = "OBJECT";
	public static final String TYPE_EXTRA = "type";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before the superclass onCreate, so the extras and myPrefs are in place when
		// it starts.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set only after the previous notifier is restored; the override still
		// notifies this activity through its own field.
		setContentView(R.layout.activity_clue_detail);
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
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup is null when activity_clue_detail lacks that id, and each result is cast to
		// the declared type, so a view of another class there throws ClassCastException.
		mapView = ((TextureMapView) hasViews.internalFindViewById(R.id.mapView));
		tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
		tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
		tv_submitter = ((TextView) hasViews.internalFindViewById(R.id.tv_submitter));
		tv_annos = ((TextView) hasViews.internalFindViewById(R.id.tv_annos));
		tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
		tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
		tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
		tv_location = ((TextView) hasViews.internalFindViewById(R.id.tv_location));
		lvReply = ((CustomListView) hasViews.internalFindViewById(R.id.lvReply));
		llPhone = ((LinearLayout) hasViews.internalFindViewById(R.id.llPhone));
		mLlSubmit = ((LinearLayout) hasViews.internalFindViewById(R.id.mLlSubmit));
		mLlHandler = ((LinearLayout) hasViews.internalFindViewById(R.id.mLlHandler));
		mTvHandler = ((TextView) hasViews.internalFindViewById(R.id.mTvHandler));
		mLvProcess = ((ListView) hasViews.internalFindViewById(R.id.mLvProcess));
		lv_feedAdd = ((CustomGridVeiw) hasViews.internalFindViewById(R.id.lv_feedAdd));
		viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
		sv_feedDetail = ((ScrollView) hasViews.internalFindViewById(R.id.sv_feedDetail));
		mGvAudios = ((GridView) hasViews.internalFindViewById(R.id.mGvAudios));
		View view_ll_handler = hasViews.internalFindViewById(R.id.ll_handler);
		// Both containers are sent to the same onViewClick, which can tell them apart only by the
		// view passed in.
		View view_ll_reply = hasViews.internalFindViewById(R.id.ll_reply);
		if (view_ll_handler!=null) {
			view_ll_handler.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					FeedbackDetailActivity_.this.onViewClick(view);
				}
			});
		}
		if (view_ll_reply!=null) {
			view_ll_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					FeedbackDetailActivity_.this.onViewClick(view);
				}
			});
		}
		// init() is called last, after every field and click handler is set, so it can use all of
		// them.
		init();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// A missing key leaves the matching field untouched.
		if (extras_!=null) {
			if (extras_.containsKey(ID_EXTRA)) {
				// The "id" value is cast to Long, so it must be stored as a long, as id(long)
				// does; an int under that key would fail the cast.
				feedbackId = (Long) extras_.get(ID_EXTRA);
			}
			if (extras_.containsKey(OBJECT_EXTRA)) {
				// The value is deserialized as a FeedbackBean; a Serializable of another class
				// under "OBJECT" fails the cast.
				mBean = (com.renrevia.app.folk.common.bean.clue.FeedbackBean) extras_.getSerializable(OBJECT_EXTRA);
			}
			if (extras_.containsKey(TYPE_EXTRA)) {
				// getInt yields 0 if "type" holds a value that is not an int.
				mFeedbackType = extras_.getInt(TYPE_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// A new intent only re-reads the extras into the fields; the views and init() are not run
		// again.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	void getFeedDetail() {
		// The call is posted to the main looper with zero delay, so the caller returns before the
		// base getFeedDetail runs.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				FeedbackDetailActivity_.super.getFeedDetail();
			}
		}
		, 0L);
	}

	@Override
	void feedSaveAdditon(final int parentId, final int id, final String content) {
		// The three arguments are captured as finals and passed unchanged to the base method once
		// it runs on the main thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				FeedbackDetailActivity_.super.feedSaveAdditon(parentId, id, content);
			}
		}
		, 0L);
	}

	@Override
	public void showError(final Throwable throwable) {
		// The same main-thread hop applies here, so the base showError runs on the main thread
		// even when called from a worker thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				FeedbackDetailActivity_.super.showError(throwable);
			}
		}
		, 0L);
	}

	/**
	 * IntentBuilder_ launches FeedbackDetailActivity_; the fragment constructors use the
	 * fragment's activity as context, so the fragment must be attached.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, FeedbackDetailActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), FeedbackDetailActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), FeedbackDetailActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A support fragment is tried first (without options), then a platform fragment, then
			// an activity; with a bare context requestCode is dropped and the screen just starts.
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
		 * id writes a long under "id", the form injectExtras_ casts back to Long; for example,
		 * id(7) arrives as feedbackId 7.
		 */
		public IntentBuilder_ id(long id) {
			return super.extra(ID_EXTRA, id);
		}
	}
}
