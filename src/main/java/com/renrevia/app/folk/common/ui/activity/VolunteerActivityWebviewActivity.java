/*
 * Shows one volunteer activity as a web page in a WebView, with a native bottom bar and an options
 * menu built around it. On start it loads the url extra into the WebView, registers with EventBus
 * and fetches the activity detail from the server. The flags isApplied, activityFinish and
 * isMyActivity come from that detail. They decide which bottom-bar view is visible and which
 * entries stay in mCategories. The page calls back through the "jsObj" bridge to share, switch
 * tabs, open screens or leave. Sign-up, cancel and delete requests refresh the page through
 * appRefreshData and fetch the detail again; leaving reports the outcome to the caller with
 * setResult.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanActivitySignUpCancelled;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanActivitySignUpSuccess;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerActivityDetailResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 志愿者活动详情
 */
@EActivity
public class VolunteerActivityWebviewActivity extends BaseActivity {

	/**
	 * Log tag; it is not final, and the share customizer and the cache-cleaning code also log with
	 * it.
	 */
	private String TAG = "ActivityWebviewActivity";

	@ViewById
	View submit;
	@ViewById
	View record;
	@ViewById
	View applied;
	@ViewById
	View submit_over;
	@ViewById
	View rl_submit;
	@ViewById
	View empty;

	@ViewById(R.id.tv_title)
	TextView title;


	@ViewById(R.id.iv_back)
	ImageView iv_back;

	@ViewById(R.id.mTitleLayout)
	View mTitleLayout;

	/**
	 * Looked up by hand in initView, not injected, so initView must run before anything that
	 * touches it, including the id == 0 path of getActivityDetail.
	 */
	private WebView webView;
	/**
	 * Guard against starting a second share; showShare, each share callback and onResume set it
	 * back to false.
	 */
	private boolean isShare;

	/**
	 * Activity id sent with every request; 0 skips the detail fetch and shows the empty view
	 * instead.
	 */
	@Extra("id")
	long id;//id

	/**
	 * Comes in as an extra but is overwritten by the first detail response; GoBack compares it
	 * with isApplied to pick the result it returns.
	 */
	@Extra
	boolean isFirstEnterApplied;

	/**
	 * Raw page address: initView loads it after CommonUtil.checkWebViewUrl, while the share menu
	 * entry uses it unchanged as the link.
	 */
	@Extra
	String url;

	/**
	 * Last detail object with status 1; the share, edit and sign-up-success paths read it.
	 */
	private VolunteerActivityDetailBean.ObjectBean dataBeanDetail;

	private boolean isApplied = false;
	/**
	 * Options menu entries whose ids equal their index in
	 * R.array.volunteer_activity_detail_options; the option callback switches on id, not position,
	 * so removing entries never changes what the remaining ones do.
	 */
	private List<ItemInfoBean> mCategories = new ArrayList<>();
	private boolean isMyActivity;
	private boolean activityFinish;
	/**
	 * TAB0 to TAB3 serve both as menu entry ids (share, cancel sign-up, edit, delete per the
	 * switch comments) and, for 0 and 1, as values of mCurrentTab.
	 */
	private static int TAB0 = 0;
	private static int TAB1 = 1;
	private static int TAB2 = 2;
	private static int TAB3 = 3;
	/**
	 * Set only by changeToRecord to 0 or 1; after each detail fetch it picks showTab01 or
	 * showTab02 to redraw the bottom bar.
	 */
	private int mCurrentTab = 0;
	/**
	 * Holds the real-name dialog so onActivityResult can dismiss it when the auth screen returns.
	 */
	private Dialog dialog;
	/**
	 * Set only inside goToUserDetail and reset to 0 right after it is used.
	 */
	private long userId;

	private boolean isMeasure = false;
	private int locY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_activity_volunteer);
	}

	/**
	 * initView must come first because getActivityDetail writes to webView and empty; registering
	 * before the fetch lets refresh events arrive from the start.
	 */
	@AfterViews
	void onInit() {
		initView();
		EventBus.getDefault().register(this);
		getActivityDetail(id, false, true);
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		title.setText("详情");
		setRight1SRC(R.drawable.ic_details);

		webView = (WebView) findViewById(R.id.webView);
		// Remote debugging of the page is on only when the app is built with FLAG_DEBUGGABLE.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//设置编码
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Cache mode is chosen once, from network state at this moment; it does not change if
		// connectivity changes later.
		if (NetUtils.hasNetwork(VolunteerActivityWebviewActivity.this)) {
			//根据cache-control获取数据。
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			//没网，则从本地获取，即离线加载
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.getSettings().setDatabaseEnabled(true);
		// getFilesDir path plus "WEB_CACHE" with no separator, e.g. ".../files" becomes
		// ".../filesWEB_CACHE"; clearWebViewCache builds the same string, so both point at one
		// folder.
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
		Log.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					String mobile = url.substring(url.lastIndexOf("/") + 1);
					Log.e("mobile----------->", mobile);
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse(mobile);
					intent.setData(data);
					startActivity(intent);

					return true;
				}
				// Only when the url is non-empty and there is no hit-test result is the url loaded
				// into this same WebView and consumed; every other case gets the default handling.
				WebView.HitTestResult hitTestResult = view.getHitTestResult();
				if (!TextUtils.isEmpty(url) && hitTestResult == null) {
					view.loadUrl(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("aaa", "加载开始  " + url);
				// Each page start shows the loading dialog and the matching onPageFinished hides
				// it, so redirects show and hide it once per step.
				showMyDialog("正在加载");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("aaa", "加载完成  " + url);
				hideDialog();
			}

		});
		// Exposes JSInterface to page scripts as window.jsObj; only its @JavascriptInterface
		// methods can be called.
		webView.addJavascriptInterface(new JSInterface(), "jsObj");

		// An empty url shows the empty view; the detail request still runs afterward.
		if (TextUtils.isEmpty(url)) {
			empty.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			String checkedUrl = CommonUtil.checkWebViewUrl(url);
			webView.loadUrl(checkedUrl);
			webView.setVisibility(View.VISIBLE);
		}

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoBack();
			}
		});
		// Entry ids come from the array index, so the order of the string array must match the
		// switch cases in toggleCategoryOptions.
		String[] options = getResources().getStringArray(R.array.volunteer_activity_detail_options);
		for (int i = 0; i < options.length; i++) {
			ItemInfoBean bean = new ItemInfoBean();
			bean.setId(i);
			bean.setName(options[i]);
			mCategories.add(bean);
		}
	}


	@Override
	public void ivBack() {
		back();
	}

	private static final String APP_CACHE_DIRNAME = "WEB_CACHE";


	@Override
	public void back() {
		GoBack();
	}

	/**
	 * Example: the user entered signed up (isFirstEnterApplied true) and cancelled here (isApplied
	 * false), so cancelCallBack reports k_object_cancel; in any other case the activity just
	 * finishes with no result.
	 */
	private void GoBack() {
		if (isFirstEnterApplied && !isApplied) {
			cancelCallBack();
		} else {
			finish();
		}
	}


	/**
	 * 详情页切换界面
	 */
	private void showTab02() {
		// On the second tab a signed-up user gets the write-record button, where showTab01 would
		// show the applied badge.
		if (isApplied) {
			// 出现写记录按钮
			showWriteRecord();
		} else {
			if (activityFinish) {
				showOver();
			} else {
				showSubmitRecord();
			}
		}
	}


	/**
	 * Posted from elsewhere in the app; it reruns the page's appRefreshData and fetches the detail
	 * again without opening the success screen.
	 */
	@Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
	public void onShowMessageEvent(DataBeanRefresh event) {
		//拉取最新的活动详情H5页面
		reFreshWebView(false);
	}


	@Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
	public void onApplySuccessBack(DataBeanActivitySignUpSuccess event) {
		deleteApplyOption();
		ItemInfoBean bean = new ItemInfoBean();
		bean.setId(TAB1);
		bean.setName(getResources().getString(R.string.cancel_apply));
		mCategories.add(1, bean);
		showApplied();
		//拉取最新的活动详情H5页面
		reFreshWebView(false);
	}

	@Click({R.id.iv_right1, R.id.record, R.id.submit})
	void onClickView(View view) {
		int viewId = view.getId();
		// 选择
		if (viewId == R.id.iv_right1) {
			toggleCategoryOptions();
		} else if (viewId == R.id.record) {
			// Request code 1110 makes onActivityResult switch to the write-record button whatever
			// the result code is.
			RecordCreateActivity_
					.intent(VolunteerActivityWebviewActivity.this)
					.id(id)
					.startForResult(1110);
		} else if (viewId == R.id.submit) {
			// Sign-up is sent only from the right button of this confirmation; the left button
			// just closes it.
			final DialogManager dialogManager = new DialogManager(this);
			dialogManager.setRightListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogManager.dismiss();
					applyActivity(id);
				}
			});

			dialogManager.setLeftListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogManager.dismiss();
				}
			});
			dialogManager.setContent("您确认参与本次活动吗？");
			dialogManager.show();
		}
	}

	/**
	 * The four show* methods each make exactly one of submit, record, applied and submit_over
	 * visible, plus the rl_submit container.
	 */
	private void showWriteRecord() {
		submit.setVisibility(View.GONE);
		submit_over.setVisibility(View.GONE);
		applied.setVisibility(View.GONE);
		record.setVisibility(View.VISIBLE);
		rl_submit.setVisibility(View.VISIBLE);
	}

	private void showSubmitRecord() {
		submit.setVisibility(View.VISIBLE);
		record.setVisibility(View.GONE);
		applied.setVisibility(View.GONE);
		submit_over.setVisibility(View.GONE);
		rl_submit.setVisibility(View.VISIBLE);
	}

	private void showOver() {
		submit.setVisibility(View.GONE);
		record.setVisibility(View.GONE);
		applied.setVisibility(View.GONE);
		submit_over.setVisibility(View.VISIBLE);
		rl_submit.setVisibility(View.VISIBLE);
	}

	private void showApplied() {
		submit.setVisibility(View.GONE);
		record.setVisibility(View.GONE);
		submit_over.setVisibility(View.GONE);
		applied.setVisibility(View.VISIBLE);
		rl_submit.setVisibility(View.VISIBLE);
	}

	private void showShare(final ShareBean shareBean) {
		// Each call builds a new share panel; every listener outcome shows a toast and clears
		// isShare.
		final OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				MyToastUtils.showToast(getResources().getString(R.string.sharing_success));
				isShare = false;
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				MyToastUtils.showToast(getResources().getString(R.string.sharing_failure));
				isShare = false;
			}

			@Override
			public void onCancel(Platform platform, int i) {
				MyToastUtils.showToast(getResources().getString(R.string.cancel_sharing));
				isShare = false;
			}
		});
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);
		Bitmap enableLogo1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
		// 分享板(综合分享板)底部的自定义按钮样式， label，icon显示，点击事件
		Bitmap enableLogo2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);
		// Extra panel button that copies shareBean's url to the clipboard instead of sharing.
		oks.setCustomerLogo(enableLogo, "复制链接", new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				ClipData clipData = ClipData.newPlainText("Label", shareBean.getUrl());
				cm.setPrimaryClip(clipData);
				MyToastUtils.showToast("已复制到剪切板");
			}
		});
		oks.show(this);//综合分享

		isShare = false;
	}

	/**
	 * isAfterApply opens the sign-up success screen once the detail returns; isFirstRequest is
	 * true only from onInit, so only the first response overwrites isFirstEnterApplied.
	 */
	private void getActivityDetail(final long id, final boolean isAfterApply, final boolean isFirstRequest) {
		showLoading("");
		if (id == 0) {
			closeLoading();
			empty.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			return;
		}
		final ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
		param.setActivityId(id);

		Call<VolunteerActivityDetailResult> call = userBiz.activityDetail(param);
		call.enqueue(new MyCallback<VolunteerActivityDetailResult>(this, call) {
			@Override
			public void onSuccessRequest(VolunteerActivityDetailResult result) {
				closeLoading();
				if (result != null && result.getStatus() == 1) {
					VolunteerActivityDetailBean dataBean = result.getData();
					final VolunteerActivityDetailBean.ObjectBean bean = dataBean != null ? dataBean.getObject() : null;
					if (bean != null) {
						dataBeanDetail = bean;
						String deadline = bean.getDeadline();
						//会跟是否过期有关
						activityFinish = !DateUtils.compareTime(deadline, DateUtils.getFormatTime03(System.currentTimeMillis()));

						// The local named userId holds getIntoActivity(), and any nonzero value
						// marks the current user as signed up; userIdObj is the publisher's id.
						int userId = bean.getIntoActivity();
						int userIdObj = bean.getUserId();
						isApplied = userId != 0;
						if (isFirstRequest) {
							isFirstEnterApplied = userId != 0;
						}
						isMyActivity = userIdObj == myPrefs.id().get();
						// Non-owners lose the edit and delete entries and users who are not signed
						// up lose the cancel entry; this method only removes entries, so re-adding
						// them is left to the sign-up success paths.
						if (!isMyActivity) {
							deleteEditOption();
						}

						if (!isApplied) {
							deleteApplyOption();
						}
						// Redraws the bottom bar for whichever tab the page last reported through
						// changeToRecord.
						if (mCurrentTab == TAB0) {
							showTab01();
						} else if (mCurrentTab == TAB1) {
							showTab02();
						}

					}
				}
				// Status 1100 shows the server message and replaces the page with the empty view.
				if (result.getStatus() == 1100) {
					MyToastUtils.showToast(result.getMsg());
					empty.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
				}

				// Uses group fields of dataBeanDetail, so it relies on a detail having already
				// been stored; request code 1112.
				if (isAfterApply) {
					//如果参数是true，代表是刚刚报名完成
					VolunteerAppleySuccessActivity_.intent(VolunteerActivityWebviewActivity.this)
							.groupId(dataBeanDetail.getGroupId())
							.inGroup(dataBeanDetail.getIntoGroup() == 1)
							.groupIcon(dataBeanDetail.getGroupIcon())
							.groupName(dataBeanDetail.getGroupName())
							.startForResult(1112);
				}
			}

			@Override
			public void onFailureRequest(Call<VolunteerActivityDetailResult> call, Throwable t) {
				// On transport failure only a toast is shown; the flags and menu keep their
				// previous values.
				closeLoading();
				Utils.showErrorToast(t);
			}

			@Override
			public void afterRequest() {

			}
		});
	}


	private void showTab01() {
		// 1.显示界面
		if (isApplied) {
			showApplied();
		} else if (activityFinish) {
			showOver();
		} else {
			showSubmitRecord();
		}
	}

	/**
	 * 删除 编辑按钮
	 */
	private void deleteEditOption() {
		// Two passes, one per id: first the edit entry (TAB2), then the delete entry (TAB3).
		if (mCategories != null) {
			for (int i = 0; i < mCategories.size(); i++) {
				if (mCategories.get(i).getId() == TAB2) {
					mCategories.remove(i);
				}
			}
		}
		if (mCategories != null) {
			for (int i = 0; i < mCategories.size(); i++) {
				if (mCategories.get(i).getId() == TAB3) {
					mCategories.remove(i);
				}
			}
		}

	}

	/**
	 * 删除 取消报名按钮
	 */
	private void deleteApplyOption() {
		if (mCategories != null) {
			for (int i = 0; i < mCategories.size(); i++) {
				// Removes the cancel sign-up entry, matched by its id TAB1.
				if (mCategories.get(i).getId() == TAB1) {
					mCategories.remove(i);
				}
			}
		}
	}


	private void addApplyOption() {
		ItemInfoBean itemInfoBean = new ItemInfoBean();
		itemInfoBean.setName("");
		if (mCategories != null) {
			for (int i = 0; i < mCategories.size(); i++) {
				if (mCategories.get(i).getId() == TAB1) {
					mCategories.remove(i);
				}
			}
		}

	}


	private void applyActivity(long id) {
		// Same id == 0 guard as getActivityDetail: it shows the empty view and sends nothing.
		showLoading("");
		if (id == 0) {
			closeLoading();
			empty.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			return;
		}
		final ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
		param.setActivityId(id);

		Call<BaseResult> call = userBiz.ativitySignUp(param);
		call.enqueue(new MyCallback<BaseResult>(this, call) {
			@Override
			public void onSuccessRequest(BaseResult result) {
				closeLoading();
				// Status 3005 opens the real-name dialog; its confirm button starts the auth
				// screen for request 1108 with this activity's id and detail, and the empty cancel
				// listener only lets the dialog close.
				if (result.getStatus() == 3005) {
					View.OnClickListener authListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 跳转到认证界面
							RealNameAuthActivity_
									.intent(VolunteerActivityWebviewActivity.this)
									.id(VolunteerActivityWebviewActivity.this.id)
									.detailBean(dataBeanDetail)
									.startForResult(1108);
						}
					};

					View.OnClickListener cancellistener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					};
					dialog = DialogService.getInstance().showRealNameAuthDialog(VolunteerActivityWebviewActivity.this, authListener, cancellistener);
				} else {
					// Any status other than 3005 is handled as a successful sign-up, with the same
					// menu update as onApplySuccessBack.
					MyToastUtils.showToast("报名成功");
					deleteApplyOption();
					ItemInfoBean bean = new ItemInfoBean();
					bean.setId(TAB1);
					bean.setName(getResources().getString(R.string.cancel_apply));
					mCategories.add(1, bean);
					showApplied();
					//拉取最新的活动详情H5页面
					reFreshWebView(true);
				}
			}

			@Override
			public void onFailureRequest(Call<BaseResult> call, Throwable t) {
				closeLoading();
				Utils.showErrorToast(t);
			}

			@Override
			public void afterRequest() {

			}
		});
	}

	/**
	 * First tells the page script to run appRefreshData, then fetches the native detail again;
	 * reload is forwarded as isAfterApply.
	 */
	public void reFreshWebView(boolean reload) {
		webView.loadUrl("javascript:appRefreshData()");
		reloadData(reload);
	}

	public void reloadData(boolean step) {
		// Never a first request, so isFirstEnterApplied keeps the value from the first load.
		getActivityDetail(id, step, false);

	}

	// 使用条目id做选择
	private void toggleCategoryOptions() {

		// The dialog returns a position, and the switch reads that entry's id. Example: for a
		// non-owner who has not signed up, the list is only [share], so position 0 maps to id 0.
		new DialogService().showOptionDialog(this, mCategories, new DialogService.OptionCallback() {
			@Override
			public void onCallback(int position) {
				if (mCategories != null) {
					switch (mCategories.get(position).getId()) {
						case 0://分享
							final ShareBean shareBean = new ShareBean();
							List<String> images = new ArrayList<String>();
							//标题
							if (!TextUtils.isEmpty(dataBeanDetail.getTitle())) {
								shareBean.setTitle(dataBeanDetail.getTitle());
							}
							///url
							if (!TextUtils.isEmpty(url)) {
								shareBean.setUrl(url);
							}
							List<Attachment> attachment = dataBeanDetail.getAttachment();
							//封面
							if (!listIsEmpty(attachment)) {
								images.add(0, attachment.get(0).getUrl());
								shareBean.setImages(images);
							}
							//摘要
							shareBean.setText("");
							if (isShare) {
								MyToastUtils.showToast("正在准备分享");
								return;
							}

							showShare(shareBean);
							break;
						case 1://取消报名
							// The request carries the logged-in user's id; the entry does nothing
							// when the user is not signed up.
							if (isApplied) {
								cancelApply(myPrefs.id().get());
							}
							break;
						case 2://编辑
							// Opens the editor with the current detail for request 1111; a
							// RESULT_OK return refreshes this page.
							VolunteerEventCreateActivity_.intent(VolunteerActivityWebviewActivity.this)
									.detailBean(dataBeanDetail)
									.startForResult(1111);
							break;
						case 3://删除
							final DialogManager dialogManager = new DialogManager(VolunteerActivityWebviewActivity.this);
							dialogManager.setContent(R.string.delete_confirm);
							dialogManager.setLeftListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogManager.dismiss();
								}
							});
							dialogManager.setRightListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The short double-click guard keeps a quick second tap from
									// sending a second delete request.
									if (ButtonFastClick.isFastDoubleClickShort()) {
										return;
									}
									deleteActivity();
									dialogManager.dismiss();
								}
							});
							dialogManager.show();
							break;
					}
				}
			}
		});
	}

	/**
	 * The argument is the user id; the activity id comes from the id field.
	 */
	private void cancelApply(long id) {
		showLoading("");
		final ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
		param.setActivityId(this.id);
		param.setUserId(id);

		Call<BaseResult> call = userBiz.activitySignDown(param);
		MyCallback<BaseResult> callback = new MyCallback<BaseResult>(this, call) {
			@Override
			public void onSuccessRequest(BaseResult result) {
				closeLoading();
				// Only status 1 changes state: it refreshes, clears isApplied, shows the sign-up
				// button and posts DataBeanActivitySignUpCancelled with this activity's id; once
				// the refreshed detail reports no sign-up, the cancel menu entry is removed there.
				if (result.getStatus() == 1) {
					//拉取最新的活动详情H5页面
					//这里要重新刷新数据
					reFreshWebView(false);
					isApplied = false;
					MyToastUtils.showToast("取消成功");
					VolunteerActivityWebviewActivity.this.showSubmitRecord();
					EventBus.getDefault().post(new DataBeanActivitySignUpCancelled(VolunteerActivityWebviewActivity.this.id));
				}
			}

			@Override
			public void onFailureRequest(Call<BaseResult> call, Throwable t) {
				closeLoading();
			}

			@Override
			public void afterRequest() {
			}
		};
		callback.setTag(this);
		call.enqueue(callback);
		addTask(call);
	}

	private void deleteActivity() {
		// Checked again here even though non-owners never see the delete entry in the menu.
		if (!isMyActivity) {
			MyToastUtils.showToast("无法删除非自己发布的活动");
			return;
		}
		showLoading("");
		final ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
		param.setActivityId(id);

		Call<BaseResult> call = userBiz.activityDelete(param);
		MyCallback<BaseResult> callback = new MyCallback<BaseResult>(this, call) {
			@Override
			public void onSuccessRequest(BaseResult result) {
				closeLoading();
				// Only status 1 finishes the screen; other statuses just close the loading
				// indicator.
				if (result.getStatus() == 1) {
					MyToastUtils.showToast("删除成功");
					deleteCallBack();
				}
			}

			@Override
			public void onFailureRequest(Call<BaseResult> call, Throwable t) {
				closeLoading();
			}

			@Override
			public void afterRequest() {
			}
		};
		callback.setTag(this);
		call.enqueue(callback);
		addTask(call);
	}

	// 通知上一页面活动已删除
	private void deleteCallBack() {
		// The caller gets RESULT_OK with object_deleted=true and the activity id.
		Intent intent = new Intent();
		intent.putExtra("object_deleted", true);
		intent.putExtra("id", id);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	// 通知上一页面已取消报名
	private void cancelCallBack() {
		// The caller gets RESULT_OK with k_object_cancel=true and the activity id.
		Intent intent = new Intent();
		intent.putExtra("k_object_cancel", true);
		intent.putExtra("id", id);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Fills the share parameters for each target platform from a single ShareBean; a platform not
	 * matched below keeps its parameters as given.
	 */
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		private ShareBean shareBean;

		public ShareContentCustomizeDemo(ShareBean shareBean) {
			this.shareBean = shareBean;
		}

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// This branch puts title and url together as plain text and passes every image url as
			// an array.
			if (SinaWeibo.NAME.equals(platform.getName())) {

				paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
				String[] strings = new String[shareBean.getImages().size()];
				for (int i = 0; i < shareBean.getImages().size(); i++) {
					strings[i] = shareBean.getImages().get(i);
				}
				paramsToShare.setImageArray(strings);

			} else if (QQ.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(shareBean.getTitle());
				paramsToShare.setText(shareBean.getShareAbstract());
				paramsToShare.setTitleUrl(shareBean.getUrl());
				if (shareBean.getImages().size() != 0) {
					paramsToShare.setImageUrl(shareBean.getImages().get(0));
				}

			} else if (Wechat.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				// 标题
				paramsToShare.setTitle(shareBean.getTitle());
				// 摘要
				paramsToShare.setText(shareBean.getShareAbstract());
				paramsToShare.setUrl(shareBean.getUrl());
				if (shareBean.getImages().size() != 0) {
					paramsToShare.setImageUrl(shareBean.getImages().get(0));
				}

			} else if (QZone.NAME.equals(platform.getName())) {
				// 标题
				paramsToShare.setTitle(shareBean.getTitle());
				// 链接

				paramsToShare.setTitleUrl(shareBean.getUrl());

				if (shareBean.getImages().size() != 0) {
					paramsToShare.setImageUrl(shareBean.getImages().get(0));
				}

				// The site label is app_name when Utils.getApp() returns 2, and app_name02
				// otherwise.
				if (Utils.getApp() == 2) {
					paramsToShare.setSite(getResources().getString(R.string.app_name));
				} else {
					paramsToShare.setSite(getResources().getString(R.string.app_name02));
				}
				paramsToShare.setSiteUrl(shareBean.getUrl());
			} else if (WechatMoments.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				// 标题
				paramsToShare.setTitle(shareBean.getTitle());
				//朋友圈没摘要
				paramsToShare.setUrl(shareBean.getUrl());
				if (shareBean.getImages().size() != 0) {
					paramsToShare.setImageUrl(shareBean.getImages().get(0));
				}
			}
			Log.e(TAG, platform.getName() + "  分享平台 ");
		}
	}


	/**
	 * Page scripts call these methods on a WebView background thread, which is why changeToRecord
	 * moves its view work onto the UI thread.
	 */
	public class JSInterface {
		@JavascriptInterface
		public void HtmlcallJava() {
			Log.e("aaa", "HtmlcallJava   zoule ");
			GoBack();
		}

		/**
		 * h5 请求网址 数据
		 */
		@JavascriptInterface
		public void startShare(String url, String title, String[] strings) {
			// Share request from the page. The long double-click guard drops repeated taps, the
			// image array becomes the image list, and empty title or url are left unset.
			Log.e("aaa", "url:" + url);
			Log.e("aaa", "title:" + title);
			Log.e("aaa", "List:" + strings);

			if (ButtonFastClick.isFastDoubleClickLong()) {
				return;
			}

			List<String> images = strings != null ? Arrays.asList(strings) : null;
			final ShareBean shareBean = new ShareBean();
			//标题
			if (!TextUtils.isEmpty(title)) {
				shareBean.setTitle(title);
			}
			///url
			if (!TextUtils.isEmpty(url)) {
				shareBean.setUrl(url);
			}
			//封面
			if (images != null) {
				shareBean.setImages(images);
			}
			//摘要
			shareBean.setText("");
			if (isShare) {
				MyToastUtils.showToast("正在准备分享");
				return;
			}

			showShare(shareBean);
		}


		@JavascriptInterface
		public void changeToRecord(final String data) {
			LogUtils.e("jsCallJava", "走了changeToRecord()");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (data.equals("2")) {
						mCurrentTab = 1;
						showTab02();
					} else if (data.equals("1")) {
						mCurrentTab = 0;
						showTab01();
					}
				}
			});
		}


		@JavascriptInterface
		public void applicantDetail() {
			VolunteerApplicantListActivity_.
					intent(VolunteerActivityWebviewActivity.this)
					.id(id)
					.isMyActivity(isMyActivity)
					.startForResult(1106);
		}

		@JavascriptInterface
		public void browseImage(int position, String[] attachmentIds) {
			browseImages(position, getAttachments(attachmentIds));
		}

		/**
		 * 点击h5中的用户头像跳转到用户资料详情
		 * {
		 * "userId"：用户的id
		 * }
		 */
		@JavascriptInterface
		public void goToUserDetail(String userID) {
			// The argument is a JSON string such as {"userId":42}; 42 opens that contact's detail,
			// while 0 or a missing key does not, and malformed JSON is only printed.
			if (ButtonFastClick.isFastDoubleClickShort()) {
				return;
			}
			try {
				JSONObject object = new JSONObject(userID);
				userId = object.getInt("userId");
				if (userId != 0) {
					UiUtils.jumpToContactDetail(VolunteerActivityWebviewActivity.this, userId, myPrefs.id().get().longValue());
				}
				userId = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void popViewController() {
			Log.e("aaa", "js调用java：popViewController（）方法");
			GoBack();
		}


	}

	@Override
	protected void onResume() {
		// Returning from the share panel or any other screen allows sharing again.
		isShare = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Clears all WebView cookies and cache files every time the screen stops, not only when it
		// is destroyed.
		super.onStop();
		clearWebViewCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onInit.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the real-name dialog after any return from another screen; RESULT_OK from any
		// request code refreshes the page and detail.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (resultCode == Activity.RESULT_OK) {
			reFreshWebView(false);
		}
		// 1110 is the record screen's request code, and it switches to the write-record button
		// even when the record screen returns no OK result.
		if (requestCode == 1110) {
			// 切换到已发状态
			showWriteRecord();
		}
	}

	/**
	 * Path of a web_data folder under the external cache directory, created if missing.
	 */
	private String getAppCachePath() {
		File file = getExternalCacheDir();
		File appCacheDir = new File(file, "web_data");
		if (!appCacheDir.exists()) {
			appCacheDir.mkdirs();
		}
		return appCacheDir.getAbsolutePath();
	}


	public void clearWebViewCache() {

		// CookieManager is process-wide, so this removes cookies for every WebView in the app, not
		// only this page.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		//清理Webview缓存数据库
		try {
			// Deletes the two WebView database files by name; a failure is printed and the folder
			// deletion below still runs.
			this.deleteDatabase("webview.db");
			this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same folder that initView passed to setDatabasePath and setAppCachePath.
		File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
		Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

		//删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		//删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * 递归删除 文件/文件夹
	 *
	 * @param file
	 */
	public void deleteFile(File file) {
		// Deletes depth-first: children go before their directory, because a directory that is not
		// empty cannot be deleted.
		Log.i(TAG, "delete file path=" + file.getAbsolutePath());

		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
		}
	}
}
