/*
 * Hosts a two-tab pager of EventDealFragment lists, with a category filter popup, a red dot on the
 * second tab and a create button whose visibility comes from a server setting. onInit builds the
 * tabs once the views are bound. The popup's onClick and refresh both pass the shared categoryType
 * into the fragments, so the lists filter the same way. newAnswer drives the second tab's dot: the
 * fragment callback raises it and selecting that tab clears it. onResume refetches the setting
 * behind iv_new, and a return from the create screen or a delete event triggers a refresh.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.tencent.qcloud.uikit.Utils.SharedPrefTool;
import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.fragment.EventDealFragment;
import com.renrevia.app.folk.common.workstation.fragment.EventDealFragment_;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;
import com.renrevia.app.folk.common.workstation.utils.PopupWindowHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class EventDealActivity extends BaseActivity implements View.OnClickListener {

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    ImageView iv_new;
    long moduleId;

	/**
	 * Count of new items behind the second tab; any value above zero shows its dot. It is seeded
	 * from the intent extra before onInit runs, then changed by the fragment callback and by tab
	 * selection.
	 */
	int newAnswer;

	void onInit() {
		setTitleText("事件处理");
		setRight1SRC(R.drawable.ic_mine_filter);
		// The right icon opens the filter popup; initMenu runs just below, before any tap can
		// reach popupWindowHelper.
		final ImageView iv_right1 = (ImageView) findViewById(R.id.iv_right1);
		initMenu();
		iv_right1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowHelper.showAsDropDown(v, 0, -30);
			}
		});
		// Paired with unregisterAudioService in onDestroy.
		registerAudioService();

		// One fragment per title, so two pages; makeArguments gives position 0 type 0 and every
		// other position type 1.
		for (int i = 0; i < mTitles.length; i++) {
        	EventDealFragment f = EventDealFragment_.builder().build();
        	f.setArguments(makeArguments(i));
        	// Only the second page reports counts back, and a payload that is not an Integer is
        	// ignored.
        	if (i == 1) {
				f.setCallback(new EventDealFragment.Callback() {
					@Override
					public void onRefresh(Object object) {
						if (object instanceof Integer) {
							newAnswer = ((Integer) object).intValue();
							updateView();
						}
					}
				});
			}
			mFragments.add(f);
		}
		mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragments);
		mAdapter.setTitles(Arrays.asList(mTitles));
		mViewPager.setAdapter(mAdapter);
		mTabLayout.setViewPager(mViewPager);
		// Tints the second tab's badge; the null check keeps a missing badge view from causing a
		// crash.
		MsgView msgView = mTabLayout.getMsgView(1);
		if (msgView != null) {
			msgView.setBackgroundColor(Color.parseColor("#F25E4B"));
		}
		// Shows the dot at once if the launching intent carried a positive newAnswer.
		updateView();
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Opening the second tab counts as reading it, so the counter resets to 0 and the
				// dot is hidden.
				if (position == 1) {
					newAnswer = 0;
					updateView();
				}
			}

			@Override
			public void onTabReselect(int position) {

			}
		});

		// clear the badge counters and pushed red dots shown for this page
		Utils.clearRedBallDate(56);
		Utils.clearRedBallDate(57);
		Utils.clearRedBallDate(55);
		Utils.clearRedBallDate(58);
        Utils.clearRedBallDate(82);
        Utils.clearRedBallDate(85);
		Utils.clearRedBallDate(2014);
		Utils.clearRedBallDate(1000);

		RedDotManager.setReadMessage("sys_push_0056");
		RedDotManager.setReadMessage("sys_push_0057");
		RedDotManager.setReadMessage("sys_push_0055");
		RedDotManager.setReadMessage("sys_push_0058");
		RedDotManager.setReadMessage("sys_push_0082");
		RedDotManager.setReadMessage("sys_push_0085");
		RedDotManager.setReadMessage("sys_push_2014");
	}

	/**
	 * Reflects newAnswer on tab 1: for example, newAnswer 3 calls showDot(1), while 0 or a
	 * negative value calls hideMsg(1).
	 */
	private void updateView()
	{

		if  (newAnswer > 0) {
			mTabLayout.showDot(1);
		} else {
			mTabLayout.hideMsg(1);
		}
	}

	/**
	 * Builds the fragment's "type" argument: 0 for the first page and 1 for any other, so the two
	 * pages differ only by this flag.
	 */
	private Bundle makeArguments(int position)
	{
		Bundle b = new Bundle();
		if (position == 0) {
			b.putInt("type", 0);
		} else {
			b.putInt("type", 1);
		}
		return b;
	}

	/**
	 * Handles taps on the header views and the create button, as wired in
	 * EventDealActivity_.onViewChanged.
	 */
	void onClickView(View view) {
		int id = view.getId();
		if (id == R.id.iv_back) {
			// Returns RESULT_OK to the caller whenever the back icon is used.
			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.tv_right_title) {
			showPolicyGuide();
		} else if (id == R.id.iv_view_policy) {
			showPolicy();
		} else if (id == R.id.iv_new) {
			// Clears AssignDataUtils state before opening the create screen; request code 1100 is
			// the code onActivityResult matches in order to refresh the lists.
			AssignDataUtils.clear();
			EventCreateActivity_.intent(this).startForResult(1100);
		}
	}

    private void showPolicyGuide()
    {
	}

	private void showPolicy()
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result code for request 1100 triggers a refresh, including a cancelled create
    	// screen.
    	switch (requestCode) {
    		case 1100:
    			refresh();
    			break;
		    default:
			    break;
	    }
	}

	/**
	 * Reached through EventBus posts tagged object_delete_refresh; the string payload is ignored.
	 */
	@Subscriber(tag="object_delete_refresh")
	private void object_delete_refresh(String str) {
		refresh();
	}

	/**
	 * Refreshes the first two fragments with the current categoryType. The instanceof checks skip
	 * any entry that is not an EventDealFragment, and with fewer than two entries the missing one
	 * stays null and is skipped.
	 */
	private void refresh() {
		Fragment f1 = null, f2 = null;

		for (int i = 0; i < mFragments.size(); i++) {
				Fragment f = mFragments.get(i);
				if (i == 0) {
					f1 = f;
				} else if (i == 1) {
					f2 = f;
				}
		}
		if (f1 instanceof EventDealFragment) {
			((EventDealFragment) f1).reFresh(categoryType);
		}
		if (f2 instanceof EventDealFragment) {
			((EventDealFragment) f2).reFresh(categoryType);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on every resume, so the create button follows server-side changes to
		// msg_assignable.
		getClientSetting();
	}

	PopupWindowHelper popupWindowHelper;

	/**
	 * Inflates the filter menu and routes its five rows to this activity's onClick, which
	 * implements View.OnClickListener.
	 */
	private void initMenu() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.event_deal_menu, null);
		popupWindowHelper = new PopupWindowHelper(contentView);
		contentView.findViewById(R.id.ll_all).setOnClickListener(this);
		contentView.findViewById(R.id.ll_kswd).setOnClickListener(this);
		contentView.findViewById(R.id.ll_bxxx).setOnClickListener(this);
		contentView.findViewById(R.id.ll_jftt).setOnClickListener(this);
		contentView.findViewById(R.id.ll_qt).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ll_all) {
			categoryType = 0;
		} else if (id == R.id.ll_kswd) {
			categoryType = 9;
		} else if (id == R.id.ll_bxxx) {
			categoryType = 10;
		} else if (id == R.id.ll_jftt) {
			categoryType = 11;
		} else if (id == R.id.ll_qt) {
			categoryType = 16;
		}
		for (int i = 0; i < mFragments.size(); i++) {
			EventDealFragment f = (EventDealFragment) mFragments.get(i);
			f.reFresh(categoryType);
		}
		popupWindowHelper.dismiss();

	}

	/**
	 * Current filter, shared by onClick and refresh; 0 is both the ll_all choice and the starting
	 * value.
	 */
	private int categoryType = 0;

	void getClientSetting() {
		// The session id from prefs goes with the settings request.
		Call<ClientSettingResult> call = userBiz.instantMessageSettings(new SessionParam(myPrefs.sessionId().get()));

		MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this, call) {
			@Override
			public void onSuccessRequest(ClientSettingResult result) {
				// Only status 1 changes anything: a null result or any other status leaves the
				// stored value and the button as they were. The value is written to both myPrefs
				// and SharedPrefTool, so readers of either store see the same flag.
				if (result != null && result.getStatus() == 1) {
					myPrefs.msg_assignable().put(result.getData().msg_assignable);
					SharedPrefTool.putIntValue("msg_assignable", result.getData().msg_assignable);
					updateSettings();

				}
			}

			@Override
			public void onFailureRequest(Call<ClientSettingResult> call, Throwable t) {

			}

			@Override
			public void afterRequest() {
			}
		};
		callback.setTag(this);
		call.enqueue(callback);
	}

	private void updateSettings()
	{
		// The create button shows only when msg_assignable equals 1; any other value hides it.
		if (myPrefs.msg_assignable().get() == 1) {
			iv_new.setVisibility(View.VISIBLE);
		} else {
			iv_new.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		// Posts an empty payload tagged refresh_webview each time the activity stops, before the
		// base class handles the stop.
		EventBus.getDefault().post("", "refresh_webview");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterAudioService();
	}

	private MyFragmentPagerAdapter<Fragment> mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private String[] mTitles = new String[]{"转交我的", "我转交的"};

	private void sendPolicyAdvice()
	{
	}
}
