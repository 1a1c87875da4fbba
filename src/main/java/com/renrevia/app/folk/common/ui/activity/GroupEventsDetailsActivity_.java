/*
 * Wraps the group event details screen with view binding and launch handling. Before the
 * superclass onCreate runs, login preferences and up to five launch extras are copied into
 * inherited fields. Inflating the layout then triggers onViewChanged. That method binds the
 * header, content, grid, list and comment widgets, attaches four click handlers and calls onInit
 * once everything is in place. The nested builder puts the extras under matching keys and picks
 * the right starter for an activity, framework fragment or support fragment. showError is rerouted
 * onto the main thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public final class GroupEventsDetailsActivity_ extends
		GroupEventsDetailsActivity implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Each key must stay spelled the same as the literal in the matching builder method further
	 * down, because the two are written separately.
	 */
	public final static String EVENT_TYPE_EXTRA = "eventType";
	public final static String QUESTION_ID_EXTRA = "questionId";
	public final static String GROUP_ID_EXTRA = "groupId";
	public final static String GROUP_USER_ID_EXTRA = "groupUserId";
	public final static String EDIT_TOGGLE_EXTRA = "editToggle";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Lookups for a class that was never stored return null; storing a class twice keeps only the
	 * last bean.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swapped-in notifier captures the self-registration made in init_. It is restored
		// right after super.onCreate so that later registrations go elsewhere.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		// Runs ahead of super.onCreate so that editToggle, the three ids, eventType and myPrefs
		// are usable inside the superclass onCreate.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// View fields are bound only as a side effect of this call, through the notifier in the
		// overridden setContentView; before it they are null.
		setContentView(R.layout.activity_group_events_details);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		myPrefs = new LoginUserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every content change re-notifies, so a second setContentView rebinds fields, replaces
		// listeners and repeats onInit.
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

	public static GroupEventsDetailsActivity_.IntentBuilder_ intent(
			Context context) {
		return new GroupEventsDetailsActivity_.IntentBuilder_(context);
	}

	public static GroupEventsDetailsActivity_.IntentBuilder_ intent(
			android.app.Fragment fragment) {
		return new GroupEventsDetailsActivity_.IntentBuilder_(fragment);
	}

	public static GroupEventsDetailsActivity_.IntentBuilder_ intent(
			android.support.v4.app.Fragment supportFragment) {
		return new GroupEventsDetailsActivity_.IntentBuilder_(supportFragment);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Ids missing from the layout yield null fields. The casts fail with ClassCastException if
		// an id belongs to a different widget type.
		mParent = (RelativeLayout) hasViews.internalFindViewById(R.id.parent);
		mPtrFrame = (PtrClassicFrameLayout) hasViews
				.internalFindViewById(R.id.refreshView);
		mScrollView = (ScrollView) hasViews
				.internalFindViewById(R.id.scrollView);
		mTvEventTitle = (TextView) hasViews
				.internalFindViewById(R.id.tv_event_title);
		mIvAvatar = (ImageView) hasViews.internalFindViewById(R.id.iv_avatar);
		mTvName = (TextView) hasViews.internalFindViewById(R.id.tv_name);
		mTvCreatedTime = (TextView) hasViews
				.internalFindViewById(R.id.tv_created_time);
		mTvTime = (TextView) hasViews.internalFindViewById(R.id.tv_time);
		mTvAddress = (TextView) hasViews.internalFindViewById(R.id.tv_address);
		mTvContent = (TextView) hasViews.internalFindViewById(R.id.tv_content);
		mGvImage = (GridView) hasViews.internalFindViewById(R.id.gv_images);
		mTvApplyNum = (TextView) hasViews.internalFindViewById(R.id.tv_apply_num);
		mTvCommentNum = (TextView) hasViews.internalFindViewById(R.id.tv_comment_num);
		mTvLogNum = (TextView) hasViews.internalFindViewById(R.id.tv_log_num);
		mAudioGrid = (GridView) hasViews.internalFindViewById(R.id.gv_audios);
		mSubmitView = hasViews.internalFindViewById(R.id.submitView);
		mTvSubmit = (TextView) hasViews.internalFindViewById(R.id.tv_submit);
		mGvMembers = (GridView) hasViews.internalFindViewById(R.id.gv_members);
		mIvRightTitle = (ImageView) hasViews
				.internalFindViewById(R.id.iv_right_title);
		mTabLayout = (LinearLayout) hasViews.internalFindViewById(R.id.tabLayout);
		mListView = (ListView) hasViews.internalFindViewById(R.id.listView);
		mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
		mCommentEditor = (EditText) hasViews
				.internalFindViewById(R.id.et_comment);
		mCommentEditorLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.commentEditLayout);
		mNoticeView = hasViews.internalFindViewById(R.id.tv_notice);
		mTvFrom = (TextView) hasViews.internalFindViewById(R.id.tv_from);
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
		// Only the back icon goes to ivBack. The other three clickables share onClickView, which
		// must tell them apart itself.
		if (view_iv_back != null) {
			view_iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupEventsDetailsActivity_.this.ivBack();
				}
			});
		}
		// Looks up the same id that filled mTvSubmit, so the listener is attached to that bound
		// view.
		View view_tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
		if (view_tv_submit != null) {
			view_tv_submit.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventsDetailsActivity_.this.onClickView(view);
				}
			});
		}
		View view_iv_right_title = hasViews.internalFindViewById(R.id.iv_right_title);
		if (view_iv_right_title != null) {
			view_iv_right_title.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventsDetailsActivity_.this.onClickView(view);
				}
			});
		}
		if (view_iv_comment != null) {
			view_iv_comment.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					GroupEventsDetailsActivity_.this.onClickView(view);
				}
			});
		}
		// Invoked after every field is bound and every listener attached, so onInit can use any of
		// them.
		onInit();
	}

	private void injectExtras_() {
		// With no extras bundle nothing is written, and every field keeps the value it already
		// had.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			// Each field is written only when its key is present. A launch carrying just groupId
			// leaves editToggle, questionId, groupUserId and eventType unchanged.
			if (extras_.containsKey(EDIT_TOGGLE_EXTRA)) {
				this.editToggle = (extras_.getBoolean(EDIT_TOGGLE_EXTRA));
			}
			if (extras_.containsKey(GROUP_ID_EXTRA)) {
				this.groupId = (extras_.getLong(GROUP_ID_EXTRA));
			}
			if (extras_.containsKey(QUESTION_ID_EXTRA)) {
				this.questionId = (extras_.getLong(QUESTION_ID_EXTRA));
			}
			if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
				this.groupUserId = (extras_.getLong(GROUP_USER_ID_EXTRA));
			}
			if (extras_.containsKey(EVENT_TYPE_EXTRA)) {
				// For example, a launch made with eventType(2) sets eventType to 2 here.
				this.eventType = (extras_.getInt(EVENT_TYPE_EXTRA));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Replacing the intent repeats the extraction: keys in the new intent overwrite fields,
		// and absent keys keep earlier values.
		injectExtras_();
	}

	@Override
	public void showError(final Throwable e) {
		// The superclass call is posted to the main thread with zero delay, so this method returns
		// before the error is displayed, whatever thread called it.
		UiThreadExecutor.runTask("",
				new Runnable() {
					public void run() {
						GroupEventsDetailsActivity_.super.showError(e);
					}
				}, 0L);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, GroupEventsDetailsActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			// The context comes from the fragment's host activity at the moment of construction.
			super(fragment.getActivity(), GroupEventsDetailsActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), GroupEventsDetailsActivity_.class);
			fragmentSupport_ = fragment;
		}

		public GroupEventsDetailsActivity_.IntentBuilder_ editToggle(boolean editToggle) {
			return super.extra(
					"editToggle", editToggle);
		}

		public GroupEventsDetailsActivity_.IntentBuilder_ groupId(long groupId) {
			return super.extra(
					"groupId", groupId);
		}

		public GroupEventsDetailsActivity_.IntentBuilder_ questionId(
				long questionId) {
			return super.extra(
					"questionId", questionId);
		}

		public GroupEventsDetailsActivity_.IntentBuilder_ groupUserId(
				long groupUserId) {
			return super.extra(
					"groupUserId", groupUserId);
		}

		public IntentBuilder_ eventType(int eventType) {
			return super.extra(
					"eventType", eventType);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The support fragment is checked first and gets no options bundle. A framework
			// fragment or an Activity receives lastOptions, and the result returns to whichever
			// one started the activity.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_ != null) {
					fragment_.startActivityForResult(intent, requestCode,
							lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(
								((Activity) context), intent, requestCode,
								lastOptions);
					} else {
						// When the context is not an Activity, no result can come back, so
						// requestCode is ignored.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			// The returned starter is bound to the builder's context for any follow-up call by the
			// caller.
			return new PostActivityStarter(context);
		}
	}
}
