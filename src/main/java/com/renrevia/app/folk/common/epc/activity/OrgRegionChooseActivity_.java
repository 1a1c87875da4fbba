/*
 * Wraps the region chooser so that the preferences, the back button listener and the preselected
 * "bean" extra are set up around its lifecycle. In onCreate, the instance notifier is made current
 * while init_ creates the preferences, registers the listener and reads the extra. super.onCreate
 * then runs the parent's layout setup and region request. The parent's setContentView call lands
 * in the override here, which fires onViewChanged and wires the back button. IntentBuilder_ lets a
 * caller pass a preselected region and start the screen for a result.
 */
package com.renrevia.app.folk.common.epc.activity;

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
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrgRegionChooseActivity_ extends OrgRegionChooseActivity implements HasViews, OnViewChangedListener, BeanHolder {

	/**
	 * Must match the literal "bean" that the builder method writes.
	 */
	public static final String BEAN_EXTRA = "bean";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final java.util.Map<Class<?> , Object> beans_ = new java.util.HashMap<Class<?> , Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous notifier is kept and restored after super.onCreate, so this instance's
		// notifier is current only during setup.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// This must precede super.onCreate, because the parent's onCreate starts the region
		// request whose success handler reads bean.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public<T extends View> T internalFindViewById(int id) {
		// Unchecked cast; a wrong T fails at the caller's assignment.
		return ((T) findViewById(id));
	}

	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The parent's onCreate calls setContentView(int), so onViewChanged runs inside
		// super.onCreate, right after the layout is set.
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

	public static IntentBuilder_ intent(Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public<T > T getBean(Class<T> beanClass) {
		return ((T) beans_.get(beanClass));
	}

	public<T > void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Only the back button is wired here; the parent looks up the recycler view itself in
		// onInit.
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		if (view_iv_back!= null) {
			view_iv_back.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					OrgRegionChooseActivity_.this.ivBack();
				}

			}
			);
		}
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(BEAN_EXTRA)) {
				// A "bean" extra that is not a ZzjgBean makes this cast throw ClassCastException.
				// Without the key, bean stays null and nothing is preselected.
				bean = ((ZzjgBean) extras_.getSerializable(BEAN_EXTRA));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// A new intent replaces bean only when it carries the "bean" key.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void showError(final Throwable e) {
		// The parent's showError is posted to the UI thread with zero delay, so it can be called
		// from any thread.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				OrgRegionChooseActivity_ .super.showError(e);
			}

		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<OrgRegionChooseActivity_.IntentBuilder_> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, OrgRegionChooseActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), OrgRegionChooseActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), OrgRegionChooseActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The launch target is chosen in this order: support fragment, platform fragment,
			// Activity context, then a plain context. In the last case no result reaches the
			// caller.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			}
			 else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				}
				 else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					}
					 else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * The bean is stored as an extra under "bean", which injectExtras_ reads back with
		 * getSerializable.
		 */
		public OrgRegionChooseActivity_.IntentBuilder_ bean(ZzjgBean bean) {
			return super.extra("bean", bean);
		}

	}

}
