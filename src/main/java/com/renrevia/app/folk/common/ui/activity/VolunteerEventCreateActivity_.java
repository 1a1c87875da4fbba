/*
 * Wraps the event-creation screen so that its view fields, saved preferences and intent extras are
 * filled before its own logic runs. onCreate installs a private notifier, builds the preferences,
 * registers this activity as a listener and reads the extras, then runs the parent's onCreate and
 * sets the layout. Each setContentView call fires the notifier, which reaches onViewChanged; that
 * binds the fields, routes clicks to onClickView and then calls onInit. IntentBuilder_ writes the
 * same extra keys that injectExtras_ reads, and starts the screen from a context or a fragment.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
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
 * Adds view binding, intent extras and the intent builder to VolunteerEventCreateActivity. Start it through intent(...).
 */
public final class VolunteerEventCreateActivity_ extends VolunteerEventCreateActivity implements HasViews, OnViewChangedListener, BeanHolder {
	/**
	 * These key strings are shared by IntentBuilder_ and injectExtras_, so renaming one side alone
	 * would leave the extra unread.
	 */
	public static final String DETAIL_BEAN_EXTRA = "detailBean";
	public static final String CATEGORY_EXTRA = "category";
	public static final String COMMUNITY_ID_EXTRA = "communityId";
	/**
	 * Holds this activity as its only registered listener; every setContentView overload fires it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Backs getBean and putBean. It is keyed by class, so a second putBean for the same class
	 * replaces the first bean.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The private notifier is made current so that the registration inside init_ lands on it.
		// The previous notifier is restored afterwards, so objects created later do not register
		// here.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so the preferences and the extras are already set when the
		// parent's onCreate reads them.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Called after the notifier is restored; the override below still fires
		// onViewChangedNotifier_, so the views are bound and onInit runs only once the layout
		// exists.
		setContentView(R.layout.activity_volunteer_event_create);
	}

	/**
	 * The cast is unchecked, so a wrong view type fails only where the caller assigns the result.
	 */
	public <T extends View> T internalFindViewById(int resId) {
		return (T) findViewById(resId);
	}

	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	/**
	 * Each overload fires the notifier again, so calling setContentView a second time rebinds
	 * every field and runs onInit again.
	 */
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
		// Returns null when no bean was stored for that class.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// An id missing from the layout leaves its field null; a view of another type throws
		// ClassCastException here.
		mTvStartTime = ((TextView) hasViews.internalFindViewById(R.id.mTvStartTime));
		mTvEndTime = ((TextView) hasViews.internalFindViewById(R.id.mTvEndTime));
		mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.mEtTitle));
		mEtAddress = ((EditText) hasViews.internalFindViewById(R.id.mEtAddress));
		mEtContent = ((EditText) hasViews.internalFindViewById(R.id.mEtContent));
		tv_count = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
		mTvCategory = ((TextView) hasViews.internalFindViewById(R.id.mTvCategory));
		ll_deadline = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_deadline));
		tv_deadline = ((TextView) hasViews.internalFindViewById(R.id.tv_deadline));
		ll_relate = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_relate));
		tv_relate = ((TextView) hasViews.internalFindViewById(R.id.tv_relate));
		iv_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_pic));
		iv_add = ((ImageView) hasViews.internalFindViewById(R.id.iv_add));
		rl_edit = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_edit));
		et_number = ((EditText) hasViews.internalFindViewById(R.id.et_number));
		tv_image_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_image_hint));
		tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
		et_originator = ((EditText) hasViews.internalFindViewById(R.id.et_originator));
		et_phone_number = ((EditText) hasViews.internalFindViewById(R.id.et_phone_number));
		// All of these ids go to the one onClickView handler, which must tell them apart by the
		// view's id. Ids not found in the layout are skipped.
		int[] clickable = {R.id.iv_back, R.id.start_time_layout, R.id.end_time_layout, R.id.category_layout,
				R.id.ll_deadline, R.id.ll_relate, R.id.iv_image, R.id.rl_edit, R.id.iv_voice, R.id.tv_publish};
		for (int id : clickable) {
			View view = hasViews.internalFindViewById(id);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickView(v);
					}
				});
			}
		}
		// Runs last, so onInit can rely on every field above being bound.
		onInit();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// A field changes only when its key is present; otherwise it keeps its current value, for
		// example 0 for category when nothing was passed.
		if (extras_!=null) {
			if (extras_.containsKey(DETAIL_BEAN_EXTRA)) {
				// Reads back the object stored by detailBean(...); anything else stored under this
				// key fails this cast.
				detailBean = (VolunteerActivityDetailBean.ObjectBean) extras_.get(DETAIL_BEAN_EXTRA);
			}
			if (extras_.containsKey(CATEGORY_EXTRA)) {
				category = extras_.getLong(CATEGORY_EXTRA);
			}
			if (extras_.containsKey(COMMUNITY_ID_EXTRA)) {
				communityId = extras_.getLong(COMMUNITY_ID_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Only the fields are updated; the views are not rebound and onInit is not run again.
		injectExtras_();
	}

	@Override
	public void showError(final Throwable throwable) {
		// Posts the parent's showError to the main thread, so it may be called from a background
		// thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				VolunteerEventCreateActivity_.super.showError(throwable);
			}
		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, VolunteerEventCreateActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment must be attached to an activity, since its activity becomes the
			// builder's context.
			super(fragment.getActivity(), VolunteerEventCreateActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), VolunteerEventCreateActivity_.class);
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

		public IntentBuilder_ detailBean(VolunteerActivityDetailBean.ObjectBean detailBean) {
			// Each setter writes under the same key that injectExtras_ reads and returns the
			// builder so calls can be chained.
			return super.extra(DETAIL_BEAN_EXTRA, detailBean);
		}

		public IntentBuilder_ category(long category) {
			return super.extra(CATEGORY_EXTRA, category);
		}

		public IntentBuilder_ communityId(long communityId) {
			return super.extra(COMMUNITY_ID_EXTRA, communityId);
		}
	}
}
