/*
 * Wraps GroupCreateGroupActivity so that creating it binds the avatar, name, brief, category and
 * list views, routes five clickable views to the one onClickView handler, and then runs onInit.
 * onCreate registers the activity with its own notifier, runs the base onCreate and inflates
 * activity_group_create; that inflation drives onViewChanged. This screen reads no intent extras.
 * A class-keyed bean map and a showError routed to the UI thread complete it, and the nested
 * IntentBuilder_ picks a start path from the caller it was built with.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
 * Adds view binding and the intent builder to GroupCreateGroupActivity. Start it through intent(...).
 */
public final class GroupCreateGroupActivity_ extends GroupCreateGroupActivity implements HasViews, OnViewChangedListener, BeanHolder {
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration in init_ binds to this instance's notifier only because it runs while that
		// notifier is the current one; the previous notifier is restored right after.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// This inflation is what calls onViewChanged, so field binding and onInit wait until the
		// base onCreate has finished.
		setContentView(R.layout.activity_group_create);
	}

	public <T extends View> T internalFindViewById(int resId) {
		return (T) findViewById(resId);
	}

	/**
	 * Only the preferences and the listener registration happen here; this activity takes no
	 * extras.
	 */
	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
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
		// A field whose id is absent from the layout stays null. onViewChanged skips the listener
		// for it, but any later use elsewhere would have to cope with the null.
		mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
		mEtBrief = ((EditText) hasViews.internalFindViewById(R.id.et_brief));
		mEtName = ((EditText) hasViews.internalFindViewById(R.id.et_name));
		mTvCategory = ((TextView) hasViews.internalFindViewById(R.id.tv_category));
		// tv_confirm and mLlOpen are stored as plain Views with no cast, so any view type under
		// those ids is accepted.
		tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
		mLlOpen = hasViews.internalFindViewById(R.id.ll_open);
		mLvCategory = ((ListView) hasViews.internalFindViewById(R.id.lv_category));
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		// category_layout is kept only as a local; it gets a click listener but no field.
		View view_category_layout = hasViews.internalFindViewById(R.id.category_layout);
		if (view_iv_back!=null) {
			// The back, confirm, category, avatar and open views all call the same onClickView
			// with the tapped view, so that method has to tell them apart by the view it receives.
			view_iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupCreateGroupActivity_.this.onClickView(view);
				}
			});
		}
		if (tv_confirm!=null) {
			tv_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupCreateGroupActivity_.this.onClickView(view);
				}
			});
		}
		if (view_category_layout!=null) {
			view_category_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupCreateGroupActivity_.this.onClickView(view);
				}
			});
		}
		if (mIvAvatar!=null) {
			mIvAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupCreateGroupActivity_.this.onClickView(view);
				}
			});
		}
		if (mLlOpen!=null) {
			mLlOpen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupCreateGroupActivity_.this.onClickView(view);
				}
			});
		}
		// onInit runs after every listener is attached, so a click cannot reach onClickView before
		// initialisation.
		onInit();
	}

	@Override
	public void showError(final Throwable throwable) {
		// The base showError is handed to UiThreadExecutor with zero delay, so it can be called
		// from any thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				GroupCreateGroupActivity_.super.showError(throwable);
			}
		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, GroupCreateGroupActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), GroupCreateGroupActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), GroupCreateGroupActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The support fragment wins over the platform fragment, which wins over the context.
			// Only the support branch passes no lastOptions.
			if (fragmentSupport_!=null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!=null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A plain non-Activity Context cannot deliver a result, so requestCode is
						// unused on this path.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}
	}
}
