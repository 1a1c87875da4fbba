/*
 * Connects ReplyDetailActivity to its layout, its login preferences and three launch extras: the
 * reply being shown, the moment id and a selected group position. Creation sets those fields
 * before the base onCreate, then sets the layout. That fires onViewChanged, which binds the header
 * views, comment input, list, refresh container and scroll view, routes three clicks to
 * onClickView and then calls onInit. setIntent re-reads the extras, and showError runs on the UI
 * thread.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import in.srain.cube.views.ptr.PtrFrameLayout;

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
 * Adds view binding, intent extras and the intent builder to ReplyDetailActivity. Start it through intent(...).
 */
public final class ReplyDetailActivity_ extends ReplyDetailActivity implements HasViews, OnViewChangedListener, BeanHolder {
	/**
	 * The builder's setters and injectExtras_ share these keys, so a string changed here changes
	 * both sides together.
	 */
	public static final String MOMENT_REPLY_BEAN_EXTRA = "momentReplyBean";
	public static final String MOMENT_ID_EXTRA = "momentId";
	public static final String GROUP_ITEM_SELECT_POSITION_EXTRA = "groupItemSelectPosition";
	/**
	 * This notifier belongs to this instance. init_ registers the activity on it, and each
	 * setContentView overload fires it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Backs getBean and putBean, keyed by class. Nothing in this class adds to it.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this instance's notifier current so the registration inside init_ lands on it. The
		// previous notifier is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so the reply, moment id and position are already set when
		// the base onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout triggers onViewChanged, so binding and onInit finish inside onCreate.
		setContentView(R.layout.activity_reply_detail);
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
		// Notifies after the content is set so lookups succeed. Each call rebinds every field and
		// reruns onInit.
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
		// Returns null for a class that was never put.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// These casts fail with ClassCastException if the layout holds another view type under an
		// id. A missing id leaves the field null.
		mLv = ((NonScrollListView) hasViews.internalFindViewById(R.id.lv));
		comment_item_time = ((TextView) hasViews.internalFindViewById(R.id.comment_item_time));
		comment_item_userName = ((TextView) hasViews.internalFindViewById(R.id.comment_item_userName));
		comment_item_content = ((TextView) hasViews.internalFindViewById(R.id.comment_item_content));
		comment_item_icon = ((ImageView) hasViews.internalFindViewById(R.id.comment_item_icon));
		// Kept as a plain View, so any view type under this id is accepted.
		mEmptyView = hasViews.internalFindViewById(R.id.rl_empty);
		tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
		ll_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
		et_comment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
		ll_replay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_replay));
		ll_group_replay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_group_replay));
		refreshView = ((PtrFrameLayout) hasViews.internalFindViewById(R.id.refresh));
		scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
		// The back icon is not kept in a field. The back icon, ll_replay and ll_group_replay all
		// call onClickView, which tells them apart by the view it receives. Each listener is
		// attached only when its view exists.
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		if (view_iv_back!=null) {
			view_iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ReplyDetailActivity_.this.onClickView(view);
				}
			});
		}
		if (ll_replay!=null) {
			ll_replay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ReplyDetailActivity_.this.onClickView(view);
				}
			});
		}
		if (ll_group_replay!=null) {
			ll_group_replay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ReplyDetailActivity_.this.onClickView(view);
				}
			});
		}
		// onInit runs last, after all the views above are bound.
		onInit();
	}

	private void injectExtras_() {
		// Each extra is read only when its key is present. A missing key leaves the field at its
		// earlier value, and a null bundle changes nothing.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!=null) {
			if (extras_.containsKey(MOMENT_REPLY_BEAN_EXTRA)) {
				// Read through the untyped get and cast, so a value of another type under this key
				// fails here with ClassCastException.
				momentReplyBean = (MomentReplyBean) extras_.get(MOMENT_REPLY_BEAN_EXTRA);
			}
			if (extras_.containsKey(MOMENT_ID_EXTRA)) {
				// Bundle.getLong returns 0 when the stored value is not a long. For example, an
				// int put under "momentId" reads as 0.
				momentId = extras_.getLong(MOMENT_ID_EXTRA);
			}
			if (extras_.containsKey(GROUP_ITEM_SELECT_POSITION_EXTRA)) {
				// getInt likewise returns 0 when the stored value has another type, and 0 is also
				// a valid position.
				groupItemSelectPosition = extras_.getInt(GROUP_ITEM_SELECT_POSITION_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Re-reading after the intent is replaced keeps the extras matched to the newest intent.
		// The views and onInit are not rerun.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void showError(final Throwable throwable) {
		// Posts the base showError to the UI thread with no delay and an empty id, so it can be
		// called from any thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ReplyDetailActivity_.super.showError(throwable);
			}
		}
		, 0L);
	}

	/**
	 * At most one fragment field is set, depending on the constructor used, and startForResult
	 * relies on that.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ReplyDetailActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ReplyDetailActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ReplyDetailActivity_.class);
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
		 * Each setter stores one extra under the key injectExtras_ reads and returns the builder,
		 * for example intent(ctx).momentId(7L).groupItemSelectPosition(2).
		 */
		public IntentBuilder_ momentReplyBean(MomentReplyBean momentReplyBean) {
			return super.extra(MOMENT_REPLY_BEAN_EXTRA, momentReplyBean);
		}

		public IntentBuilder_ momentId(long momentId) {
			return super.extra(MOMENT_ID_EXTRA, momentId);
		}

		public IntentBuilder_ groupItemSelectPosition(int groupItemSelectPosition) {
			return super.extra(GROUP_ITEM_SELECT_POSITION_EXTRA, groupItemSelectPosition);
		}
	}
}
