/*
 * Generated subclass for the question-details screen. onCreate injects the login preferences and
 * the id, type and noAssign extras before the parent's creation runs. Setting the layout then
 * fires the notifier, which binds the back button and calls the parent's onInit. The nested
 * IntentBuilder_ starts the screen with those typed extras from an Activity, a Context or either
 * kind of Fragment, and chooses where the result is delivered.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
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

public final class CommunityLegalQuestionDetailsActivity_ extends CommunityLegalQuestionDetailsActivity
		implements BeanHolder, HasViews, OnViewChangedListener {

	public static final String ID_EXTRA = "id";

	public static final String NO_ASSIGN_EXTRA = "noAssign";

	public static final String TYPE_EXTRA = "type";

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this instance's notifier makes the registration inside init_ attach to it;
		// the old notifier is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// This layout must contain the contentContainer view that the parent's onInit looks up,
		// and setting it here is what triggers onViewChanged.
		setContentView(R.layout.activity_policy_advice_details);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast: a mismatch between the expected type and the real view class fails at
		// the caller's assignment.
		return ((T) (findViewById(id)));
	}

	private void init_(Bundle savedInstanceState) {
		super.myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Any setContentView call runs onViewChanged again, so the back listener is reattached and
		// onInit, including the fragment lookup, runs again.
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

	public static CommunityLegalQuestionDetailsActivity_.IntentBuilder_ intent(Context context) {
		return new CommunityLegalQuestionDetailsActivity_.IntentBuilder_(context);
	}

	public static CommunityLegalQuestionDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new CommunityLegalQuestionDetailsActivity_.IntentBuilder_(fragment);
	}

	public static CommunityLegalQuestionDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new CommunityLegalQuestionDetailsActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public <T>T getBean(Class<T> beanClass) {
		return ((T) beans_.get(beanClass));
	}

	@Override
	public <T>void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Only the back button is bound here; if the layout lacks it, no listener is set.
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		if (view_iv_back != null) {
			view_iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ivBack();
				}

			}

			);
		}
		// onInit runs after the view lookups, so the parent's findViewById for the container finds
		// the inflated layout.
		onInit();
	}

	private void injectExtras_() {
		// Keys absent from the extras leave the fields as they were: id 0, type 0 and noAssign
		// false unless set earlier.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(ID_EXTRA)) {
				id = extras_.getLong(ID_EXTRA);
			}
			if (extras_.containsKey(TYPE_EXTRA)) {
				// type is read with getInt, which matches the builder's int setter for the same
				// key.
				type = extras_.getInt(TYPE_EXTRA);
			}
			if (extras_.containsKey(NO_ASSIGN_EXTRA)) {
				noAssign = extras_.getBoolean(NO_ASSIGN_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A replacement intent updates id, type and noAssign, but the fragment already created
		// keeps its original arguments.
		injectExtras_();
	}

	@Override
	public void showError(final Throwable e) {
		// Posts the parent's showError onto the UI thread with zero delay, so callers on other
		// threads can use it.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CommunityLegalQuestionDetailsActivity_.super.showError(e);
			}
		}

		, 0);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<CommunityLegalQuestionDetailsActivity_.IntentBuilder_> {

		private Fragment fragment_;

		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, CommunityLegalQuestionDetailsActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), CommunityLegalQuestionDetailsActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), CommunityLegalQuestionDetailsActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Start precedence is support fragment, then platform fragment, then an Activity
			// context. The support-fragment branch does not pass lastOptions.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A plain Context cannot receive a result, so requestCode is ignored and
						// the screen is just started.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Each setter stores one extra under the key that injectExtras_ reads, and returns the
		 * builder for chaining.
		 */
		public CommunityLegalQuestionDetailsActivity_.IntentBuilder_ id(long id) {
			return super.extra(ID_EXTRA, id);
		}

		public CommunityLegalQuestionDetailsActivity_.IntentBuilder_ type(int type) {
			return super.extra(TYPE_EXTRA, type);
		}

		public CommunityLegalQuestionDetailsActivity_.IntentBuilder_ noAssign(boolean noAssign) {
			return super.extra(NO_ASSIGN_EXTRA, noAssign);
		}

	}

}
