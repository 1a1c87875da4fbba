/*
 * Wraps the reply-create screen so that its preferences, launch extras, view fields and click
 * handlers are filled in around the normal activity lifecycle. In onCreate, this instance's
 * notifier is made current while init_ creates the preferences, registers the activity as a
 * listener and reads the "imageList" and "id" extras. super.onCreate then runs, and the previous
 * notifier is put back. Setting the layout afterwards fires notifyViewChanged, which calls
 * onViewChanged to look up views, attach click listeners and finally call onInit. The nested
 * IntentBuilder_ lets callers put both extras on an intent and start the screen from a context or
 * from either kind of fragment.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EpcReplyCreateActivity_ extends EpcReplyCreateActivity implements HasViews, OnViewChangedListener, BeanHolder {

	/**
	 * The builder methods imageList and id write these same literal strings, so a change to either
	 * key here must also be made there.
	 */
	public static final String IMAGE_LIST_EXTRA = "imageList";
	public static final String ID_EXTRA = "id";
	/**
	 * Per-instance notifier; it is current only during onCreate, so that
	 * registerOnViewChangedListener in init_ attaches this activity to it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Store behind getBean and putBean, keyed by class, so it holds at most one bean per class and
	 * a second put for the same class replaces the first.
	 */
	private final java.util.Map<Class<?> , Object> beans_ = new java.util.HashMap<Class<?> , Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier hands back the notifier that was current before; it is kept so it can be
		// restored once super.onCreate has returned.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so myPrefs and the extras are already in place if the
		// parent's onCreate uses them.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The overridden setContentView triggers onViewChanged. View fields and onInit are
		// therefore ready only after this line, that is, after super.onCreate has finished.
		setContentView(R.layout.activity_epc_reply_create);
	}

	@Override
	public<T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
		// assignment, not here.
		return ((T) findViewById(id));
	}

	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The notification must come after the super call, because before it findViewById finds no
		// views. The same holds for the other two overloads below.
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
		// Returns null when no bean was put for that class.
		return ((T) beans_.get(beanClass));
	}

	public<T > void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup yields null if the layout lacks that id. The fields are assigned even then,
		// so later code must allow for null.
		mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
		mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
		mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
		tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
		tv_health = ((TextView) hasViews.internalFindViewById(R.id.tv_health));
		tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
		ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
		ll_health = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_health));
		ll_time = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_time));
		mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
		mTvPermission = ((TextView) hasViews.internalFindViewById(R.id.tv_permission));
		tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
		View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
		View view_ll_permission = hasViews.internalFindViewById(R.id.ll_permission);
		// Each listener is attached only when its view exists, so a layout without a given id
		// simply gets no handler for it.
		if (view_iv_back!= null) {
			view_iv_back.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					EpcReplyCreateActivity_.this.ivBack();
				}

			}
			);
		}
		if (view_iv_back!= null) {
			view_iv_back.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					EpcReplyCreateActivity_.this.onClickView(view);
				}

			}
			);
		}
		if (view_tv_gallery!= null) {
			view_tv_gallery.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					EpcReplyCreateActivity_.this.ivBack();
					EpcReplyCreateActivity_.this.onClickView(view);
				}

			}
			);
		}
		if (view_tv_cancel!= null) {
			view_tv_cancel.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					EpcReplyCreateActivity_.this.onClickView(view);
				}

			}
			);
		}
		if (tv_publish!= null) {
			tv_publish.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					EpcReplyCreateActivity_.this.onClickView(view);
				}

			}
			);
		}
		if (ll_type!= null) {
			ll_type.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					EpcReplyCreateActivity_.this.onClickView(view);
				}

			}
			);
		}
		if (ll_health!= null) {
			ll_health.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					EpcReplyCreateActivity_.this.onClickView(view);
				}

			}
			);
		}
		if (ll_time!= null) {
			ll_time.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					EpcReplyCreateActivity_.this.onClickView(view);
				}

			}
			);
		}
		if (view_ll_permission!= null) {
			view_ll_permission.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					EpcReplyCreateActivity_.this.onClickView(view);
				}

			}
			);
		}
		// onInit is called last, so it sees every field above already assigned and every listener
		// attached.
		onInit();
	}

	private void injectExtras_() {
		// The intent may carry no extras at all; then imageList and epiPersonId keep whatever
		// values they already had.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
				imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
			}
			if (extras_.containsKey(ID_EXTRA)) {
				// When only "imageList" is present, epiPersonId is left unchanged, and the same
				// applies the other way round.
				epiPersonId = extras_.getLong(ID_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Re-reading the extras means a new intent overwrites imageList and epiPersonId, but only
		// for the keys it contains.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void showError(final Throwable e) {
		// Posts the parent's showError to the UI thread with zero delay, so this method can be
		// called from any thread.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				EpcReplyCreateActivity_ .super.showError(e);
			}

		}
		, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<EpcReplyCreateActivity_.IntentBuilder_> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, EpcReplyCreateActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), EpcReplyCreateActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), EpcReplyCreateActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The launch target is chosen in this order: support fragment, platform fragment,
			// Activity context, then a plain context. In the last case requestCode is dropped and
			// no result comes back.
			if (fragmentSupport_!= null) {
				// Unlike the other branches, this call does not pass lastOptions.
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

		public EpcReplyCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
			// Uses the same key that injectExtras_ reads as IMAGE_LIST_EXTRA.
			return super.extra("imageList", imageList);
		}

		public EpcReplyCreateActivity_.IntentBuilder_ id(long id) {
			return super.extra("id", id);
		}

	}

}
