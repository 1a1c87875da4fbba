/*
 * Connects VillageMomentsActivity2dot2 to the activity_village_moments_ex2 layout, its views and
 * an int "editable" extra. onCreate makes this activity's own notifier current so init_ can
 * register the listener and inject the extra. It then restores the earlier notifier and sets the
 * layout. setContentView triggers onViewChanged, which assigns the list, refresh frame, comment
 * editor and other fields, sends four click targets to onClickView, and calls onInit.
 * IntentBuilder_ writes the extra and picks how startForResult launches the screen.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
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
 * Adds view binding, intent extras and the intent builder to VillageMomentsActivity2dot2. Start it through intent(...).
 */
public final class VillageMomentsActivity2dot2_ extends VillageMomentsActivity2dot2 implements HasViews, OnViewChangedListener, BeanHolder {
	/**
	 * The value under this key is an int, while VillageBriefActivity_ stores a boolean under the
	 * same name; a boolean put here would read back through getInt as 0.
	 */
	public static final String EDITABLE_EXTRA = "editable";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * One bean per class; a second putBean for a class overwrites the first, and an unknown class
	 * gives null.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier swap brackets init_ and super.onCreate so the registration lands on this
		// activity's notifier; setContentView comes only after the earlier notifier is restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// This is the same layout resource that VillageMomentsActivityEx2_ inflates; any id it
		// lacks leaves the matching field null.
		setContentView(R.layout.activity_village_moments_ex2);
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
		mToolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.mToolbarImage));
		mLvMoment = ((ListView) hasViews.internalFindViewById(R.id.mLvMoment));
		mTvMomentTitle = ((TextView) hasViews.internalFindViewById(R.id.mTvMomentTitle));
		mParent = ((ViewGroup) hasViews.internalFindViewById(R.id.mParent));
		mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.mPtrFrame));
		mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.mCommentEditor));
		// These two fields take the found View without a cast.
		mCommentLayout = hasViews.internalFindViewById(R.id.mCommentLayout);
		mPublishView = hasViews.internalFindViewById(R.id.mPublishView);
		View view_ll_publish = hasViews.internalFindViewById(R.id.ll_publish);
		View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
		View view_iv_search = hasViews.internalFindViewById(R.id.iv_search);
		View view_tv_reload = hasViews.internalFindViewById(R.id.tv_reload);
		// Each of the four targets passes the clicked view to the single onClickView, so the
		// handler gets the view it can check by id; a target missing from the layout is skipped.
		if (view_ll_publish!=null) {
			view_ll_publish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					VillageMomentsActivity2dot2_.this.onClickView(view);
				}
			});
		}
		if (view_iv_comment!=null) {
			view_iv_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					VillageMomentsActivity2dot2_.this.onClickView(view);
				}
			});
		}
		if (view_iv_search!=null) {
			view_iv_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					VillageMomentsActivity2dot2_.this.onClickView(view);
				}
			});
		}
		if (view_tv_reload!=null) {
			view_tv_reload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					VillageMomentsActivity2dot2_.this.onClickView(view);
				}
			});
		}
		// onInit runs only after every field above is assigned and the listeners are attached.
		onInit();
	}

	private void injectExtras_() {
		// When there are no extras or no "editable" key, editable keeps whatever value the field
		// already had.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!=null) {
			if (extras_.containsKey(EDITABLE_EXTRA)) {
				editable = extras_.getInt(EDITABLE_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Reinjects the extra for the new intent without calling onInit again, so views set up
		// from the old value stay as they are.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void showError(final Throwable throwable) {
		// Posts the base showError to the main thread with zero delay through UiThreadExecutor.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				VillageMomentsActivity2dot2_.super.showError(throwable);
			}
		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, VillageMomentsActivity2dot2_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// Uses the fragment's activity as the context and keeps the fragment so the launch can
			// go through it.
			super(fragment.getActivity(), VillageMomentsActivity2dot2_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), VillageMomentsActivity2dot2_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Tries the support fragment first (options not passed), then the platform fragment,
			// then an Activity context. Any other context starts without a result, ignoring
			// requestCode.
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
		 * Takes an int to match the getInt read in injectExtras_.
		 */
		public IntentBuilder_ editable(int editable) {
			return super.extra(EDITABLE_EXTRA, editable);
		}
	}
}
