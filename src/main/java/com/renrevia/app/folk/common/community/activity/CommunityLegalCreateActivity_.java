/*
 * Generated subclass that wires up the legal-question create screen. onCreate injects the login
 * preferences and intent extras, and setting the layout then fires the view-changed notifier. The
 * notifier binds views and click handlers into the parent's fields and finally calls the parent's
 * onInit, so onInit always sees bound fields. The nested IntentBuilder_ starts the screen with
 * typed extras from an Activity, a Context or either kind of Fragment. The bean map serves
 * AndroidAnnotations bean lookups.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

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

public final class CommunityLegalCreateActivity_ extends CommunityLegalCreateActivity
		implements BeanHolder, HasViews, OnViewChangedListener {

	public static final String ADVISER_ID_EXTRA = "adviserId";

	public static final String COMMUNITY_ID_EXTRA = "communityId";

	public static final String CONTENT_TYPE_EXTRA = "contentType";

	public static final String IMAGE_LIST_EXTRA = "imageList";

	/**
	 * Per-instance notifier; onCreate makes it the current one so the listener registration made
	 * in init_ attaches to this activity.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Bean cache keyed by class; getBean returns null for a class that was never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Make this instance's notifier current so registerOnViewChangedListener in init_
		// registers with it rather than with whichever notifier was active before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so the preferences and extras are already in place for any
		// code the parent runs during creation.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Restore the prior notifier so later registrations elsewhere do not land on this
		// activity's notifier.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout after super.onCreate is what triggers onViewChanged, and through it
		// onInit.
		setContentView(R.layout.activity_community_legal_create);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast: the caller's expected type must match the view's real class, or a
		// ClassCastException appears at the assignment.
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
		// Each setContentView overload fires the notifier again, so calling any of them rebinds
		// every field and runs onInit again.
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

	public static CommunityLegalCreateActivity_.IntentBuilder_ intent(Context context) {
		return new CommunityLegalCreateActivity_.IntentBuilder_(context);
	}

	public static CommunityLegalCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new CommunityLegalCreateActivity_.IntentBuilder_(fragment);
	}

	public static CommunityLegalCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new CommunityLegalCreateActivity_.IntentBuilder_(supportFragment);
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
		// A view absent from the layout leaves its field null, and the null checks below then skip
		// attaching a listener.
		mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
		mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
		mTvCount = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
		mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
		tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
		mRlAnonymousToggle = hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
		mIvAnonymousToggle = hasViews.internalFindViewById(R.id.iv_anonymous_toggle);
		tv_type = hasViews.internalFindViewById(R.id.tv_type);
		ll_type = hasViews.internalFindViewById(R.id.ll_type);
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
		if (view_iv_back != null) {
			view_iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ivBack();
				}

			}

			);
			view_iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickView(view);
				}

			}

			);
		}
		// Cancel, anonymous toggle, submit and type row all route to the parent's single
		// onClickView, which tells them apart by the view passed in.
		if (view_tv_cancel != null) {
			view_tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickView(view);
				}

			}

			);
		}
		if (mRlAnonymousToggle != null) {
			mRlAnonymousToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickView(view);
				}

			}

			);
		}
		if (tv_submit != null) {
			tv_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickView(view);
				}

			}

			);
		}
		if (ll_type != null) {
			ll_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickView(view);
				}

			}

			);
		}
		// Called last so every field above is bound before the parent's setup runs.
		onInit();
	}

	private void injectExtras_() {
		// A field is overwritten only when its key is present, so a missing extra keeps the
		// field's current value; with no extras at all nothing changes.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
				imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
			}
			if (extras_.containsKey(CONTENT_TYPE_EXTRA)) {
				contentType = extras_.getLong(CONTENT_TYPE_EXTRA);
			}
			if (extras_.containsKey(COMMUNITY_ID_EXTRA)) {
				communityId = extras_.getLong(COMMUNITY_ID_EXTRA);
			}
			if (extras_.containsKey(ADVISER_ID_EXTRA)) {
				adviserId = extras_.getLong(ADVISER_ID_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Reading the extras again lets a replacement intent update the fields, though the views
		// are not rebound.
		injectExtras_();
	}

	@Override
	public void showError(final Throwable e) {
		// Posts the parent's showError onto the UI thread with zero delay, so it can be called
		// from background callbacks.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CommunityLegalCreateActivity_.super.showError(e);
			}
		}

		, 0);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<CommunityLegalCreateActivity_.IntentBuilder_> {

		private Fragment fragment_;

		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, CommunityLegalCreateActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), CommunityLegalCreateActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), CommunityLegalCreateActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Start precedence is support fragment, then platform fragment, then an Activity
			// context, so the result returns to whatever built the builder. The support-fragment
			// branch does not pass lastOptions.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A plain Context cannot receive a result, so requestCode is dropped and
						// the screen is simply started.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Each setter stores one extra under the key that injectExtras_ reads back, and returns
		 * the builder for chaining.
		 */
		public CommunityLegalCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
			return super.extra(IMAGE_LIST_EXTRA, imageList);
		}

		public CommunityLegalCreateActivity_.IntentBuilder_ contentType(long contentType) {
			return super.extra(CONTENT_TYPE_EXTRA, contentType);
		}

		public CommunityLegalCreateActivity_.IntentBuilder_ communityId(long communityId) {
			return super.extra(COMMUNITY_ID_EXTRA, communityId);
		}

		public CommunityLegalCreateActivity_.IntentBuilder_ adviserId(long adviserId) {
			return super.extra(ADVISER_ID_EXTRA, adviserId);
		}

	}

}
