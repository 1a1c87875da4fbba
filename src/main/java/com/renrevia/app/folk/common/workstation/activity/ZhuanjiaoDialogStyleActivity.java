/*
 * Shows a dialog-sized screen where the user types up to 3000 characters and records voice clips,
 * then sends them with a chosen remind type through one of two requests, picked by the static
 * AssignDataUtils.type. On init it sizes the window, wires the character counter and loads the
 * remind-type options; tapping rl_blsj opens those options and stores the chosen id in type.
 * Confirm uploads the recordings one at a time over HttpUtils, each success callback starting the
 * next, and calls submit only once isUploadedAll reports the list done; with no recordings, submit
 * runs at once. submit reads and fills the request bean held in AssignDataUtils, so that shared
 * state has to be set before this screen runs.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.QaContentType;
import com.renrevia.app.folk.common.net.result.QaContentTypeData;
import com.renrevia.app.folk.common.net.result.QaContentTypeResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.AssignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EActivity(R.layout.activity_zhuanjiao)
public class ZhuanjiaoDialogStyleActivity extends BaseCreateVoiceNoBarActivity {
	/**
	 * Cap passed to EditTextManager and shown as the counter's denominator, e.g. 12 typed
	 * characters read "12/3000".
	 */
	private static final int	MAX_CONTENT_LENGTH	= 3000;
	@ViewById(R.id.et_content)
	EditText				mEtContent;
	@ViewById(R.id.gv_voices)
	GridView				mGvVoices;
	@ViewById(R.id.tv_confirm)
	TextView				mTvConfirm;
	@ViewById(R.id.tv_num)
	TextView				mTvNum;
	
	@ViewById(R.id.iv_image)
	ImageView	ivImage;
	@Extra("entityCategory")
	int entityCategory;
	@Extra("entityId")
	int entityId;
	@ViewById(R.id.tv_blsj)
	TextView tv_blsj;
	@ViewById(R.id.rl_blsj)
	RelativeLayout rl_blsj;
	private HttpUtils mHttpUtils;
	/**
	 * Receives one type-1 Attachment for each recording whose upload succeeds, carrying the
	 * returned URL and the recording's seconds.
	 */
	private List<Attachment>	mAttachments			= new ArrayList<Attachment>();
	/**
	 * Position in mAudioList of the recording being uploaded; set to 0 when confirm starts and
	 * again when all uploads finish, and advanced by one after each successful upload.
	 */
	private int					mCurrentUploadIndex		= 0;
	private AudioAdapter<FileBean> mAudioAdapter;
	/**
	 * Remind-type options from loadTypes; stays null until that request returns data, and while it
	 * is null a tap on rl_blsj opens nothing.
	 */
	private QaContentTypeData	configData;
	/**
	 * Id of the chosen remind type, copied into the request bean's remind field; stays 0, the int
	 * default, if no option is picked.
	 */
	private int type;

	
	/**
	 * Runs once the views are bound, so every view field is usable here.
	 */
	@AfterViews
	void onInit() {
		// 设置参数
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width is 80% of the display width, e.g. a 1080 px display gives 864 px, and height wraps
		// the content, so the screen appears as a dialog.
		params.width = (int) (((double) getWindowManager().getDefaultDisplay().getWidth()) * .8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		ivImage.setVisibility(View.GONE);
		new EditTextManager(mEtContent, MAX_CONTENT_LENGTH).init();
		mEtContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit refreshes the counter as current length over the cap and re-evaluates
				// whether rl_blsj is shown.
				mTvNum.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
				updateView();
			}
		});
		updateView();
		// The options arrive asynchronously, and configData stays null until then.
		loadTypes();
	}
	/**
	 * Shows rl_blsj for type 0, and for type 1 only while assignRequestBean.assignedCount is 0 or
	 * less; any other type leaves its visibility unchanged.
	 */
	private void updateView() {
		if (AssignDataUtils.type == 1) {
			if(AssignDataUtils.assignRequestBean.assignedCount>0){
				rl_blsj.setVisibility(View.GONE);
			}else{
				rl_blsj.setVisibility(View.VISIBLE);
			}
		} else if (AssignDataUtils.type == 0) {
			rl_blsj.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		closeLoading();
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 9999 reaches handleRequestPermissionResult; other codes get just the
		// superclass handling.
		if (requestCode == 9999) {
			handleRequestPermissionResult(requestCode, grantResults);
		}
	}
	
	@Click({R.id.iv_back, R.id.tv_cancel, R.id.iv_voice, R.id.tv_confirm, R.id.ll_target,R.id.rl_blsj})
	void onClickView(View v) {
		// A repeat tap inside the interval checked by isFastDoubleClickLong is dropped, so one
		// confirm cannot start two upload chains or two submits.
		if (ButtonFastClick.isFastDoubleClickLong()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.tv_cancel) {
			finish();
		} else if (id == R.id.iv_voice) {
			showRecording();
		} else if (id == R.id.tv_confirm) {
			if (!checkParams()) {
				return;
			}
			// With recordings, the upload chain runs first and calls submit from its last success;
			// without any, the request is sent directly.
			if (mAudioList.size() > 0) {
				// Each confirm starts again from the first recording, as recordings may have been
				// removed since a failed upload, so the modulo gives 0.
				mCurrentUploadIndex = 0;
				int index = mCurrentUploadIndex % mAudioList.size();
				RequestParams params = getRequestParams(mAudioList.get(index));
				upload(params, mAudioList, mCurrentUploadIndex);
			} else {
				submit();
			}
		} else if (id == R.id.rl_blsj) {
			hideInputMethod();
			if (configData != null) {
				this.toggleServiceTypeOptions(configData.list);
			}
		}
	}
	
	/**
	 * Checks only network availability and shows a toast when it is missing; empty text is allowed
	 * through.
	 */
	private boolean checkParams() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			MyToastUtils.showToast(com.renrevia.app.folk.common.R.string.network_unavailable);
			return false;
		}
		return true;
	}
	
	/**
	 * Fills the shared bean chosen by AssignDataUtils.type with the remind type, the text,
	 * attachments built from mAudioList and AssignDataUtils.getData(), then enqueues the matching
	 * userBiz call.
	 */
	private void submit() {
		Call<EmptyResult> call = null;
		if (AssignDataUtils.type == 1) {
			AssignRequestBean assignRequestBean = AssignDataUtils.assignRequestBean;
			assignRequestBean.remind = type;
			assignRequestBean.assignContent = mEtContent.getText().toString();
			assignRequestBean.assignAttachment = getAttachment(null, mAudioList);
			assignRequestBean.userData = AssignDataUtils.getData();
			call = userBiz.assign(assignRequestBean);
		} else if (AssignDataUtils.type == 0) {
			SaveEventAssignRequestBean saveEventAssignRequestBean = AssignDataUtils.saveEventAssignRequestBean;
			saveEventAssignRequestBean.remind = type;
			saveEventAssignRequestBean.assignContent = mEtContent.getText().toString();
			saveEventAssignRequestBean.assignAttachment = getAttachment(null, mAudioList);
			saveEventAssignRequestBean.userData = AssignDataUtils.getData();
			call = userBiz.saveEventAssign(saveEventAssignRequestBean);
		}

		call.enqueue(new MyCallback<EmptyResult>(this, call) {
			@Override
			public void onSuccessRequest(EmptyResult be) {
				// An affected count of exactly 1 counts as success; otherwise the server message
				// is shown instead, and both paths close the screen.
				if (be.getData() != null && be.getData().getAffected() == 1) {
					MyToastUtils.showToast("发送成功");
					finish();
				} else {
					MyToastUtils.showToast(be.getMsg());
					finish();
				}
				// Both events are posted for every success response, including those whose
				// affected count is not 1.
				EventBus.getDefault().post("", "refresh_event_deal");
				EventBus.getDefault().post("", "close_activity");
				
			}
			
			@Override
			public void afterRequest() {
				closeLoading();
			}
			
			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
				Utils.showErrorToast(t);
				closeLoading();
			}
		});
		addTask(call);
	}
	
	/**
	 * Appends a type-1 Attachment for each recording in mAudioList to the given list, copying URL
	 * and seconds; with no recordings the list is left unchanged.
	 */
	private void syncAttachments(List<Attachment> attaches) {
		if (mAudioList.size() > 0) {
			for (int i = 0; i < mAudioList.size(); i++) {
				FileBean f = mAudioList.get(i);
				Attachment a = new Attachment();
				a.setUrl(f.getUrl());
				a.setSeconds(f.getSeconds());
				a.setType(1);
				attaches.add(a);
			}
		}
	}
	
	/**
	 * Posts one recording's params; on a successful response it stores the first returned file
	 * name as that item's URL and marks it uploaded. The chain continues only when reqList is
	 * mAudioList itself, and a transport failure or a status other than 1 stops it with a toast
	 * and no submit.
	 */
	private void upload(RequestParams params, final List<FileBean> reqList, final int currentIndex) {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.upload-service.example/util/upload", params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				arg0.printStackTrace();
				hideDialog();
				if (!isFinishing()) {
					MyToastUtils.showToast("文件上传失败");
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				@SuppressWarnings("unchecked")
				UpFile up = JsonParser.getJson(arg0.result.toString(), UpFile.class);
				// Status 1 means success; a missing or empty file-name list leaves the item not
				// uploaded and ends the chain without a toast.
				if (up.getStatus() == 1) {
					List<String> uploadFiles = null;
					if (up.getData() != null)
						uploadFiles = up.getData().getFileNames();
					if (uploadFiles != null && uploadFiles.size() > 0 && reqList != null) {
						String url = uploadFiles.get(0);
						FileBean a = reqList.get(currentIndex);
						a.setUrl(url);
						a.setUpload(true);
						if (reqList == mAudioList) {
							Attachment attach = new Attachment();
							attach.setType(1);
							attach.setUrl(url);
							attach.setSeconds(a.getSeconds());
							mAttachments.add(attach);
							// 全部上传完成后提交，否则继续上传下一条
							if (isUploadedAll(mAudioList)) {
								mCurrentUploadIndex = 0;
								submit();
							} else {
								// Advances one position and uploads that recording, so recordings
								// go up in list order with one request in flight at a time.
								mCurrentUploadIndex++;
								a = mAudioList.get(mCurrentUploadIndex);
								RequestParams a_p = getRequestParams(a);
								upload(a_p, reqList, mCurrentUploadIndex);
							}
						}
					}
				} else {
					closeLoading();
					if (!isFinishing()) {
						MyToastUtils.showToast("文件上传失败");
					}
				}
				
			}
		});
	}
	
	/**
	 * Hides the grid when there are no recordings, creates the AudioAdapter with its play, stop
	 * and remove callbacks on the first call and only refreshes it after that, then re-evaluates
	 * rl_blsj.
	 */
	@Override
	protected void setAudioData() {
		// 根据录音数据刷新语音列表
		if (mAudioList.size() < 1) {
			mGvVoices.setVisibility(View.GONE);
		} else {
			mGvVoices.setVisibility(View.VISIBLE);
		}
		mAudioAdapter = ((AudioAdapter<FileBean>) mGvVoices.getAdapter());
		if (mAudioAdapter == null) {
			mAudioAdapter = new AudioAdapter<FileBean>(this, mAudioList);
			mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
				
				@Override
				public void onStop(int pos) {
					stopPlaying();
				}
				
				@Override
				public void onPlay(int pos) {
					// The bounds check ignores play requests for a position no longer in the list.
					if (mAudioList.size() > pos) {
						String url = mAudioList.get(pos).getFilePath();
						startPlaying(url ,pos);
					}
				}
				
				@Override
				public void onRemove(int pos) {
					// Calling setAudioData again redraws the grid, its visibility and rl_blsj from
					// the shortened list.
					mAudioList.remove(pos);
					setAudioData();
				}
			});
			mGvVoices.setAdapter(mAudioAdapter);
		} else {
			mAudioAdapter.refresh(mAudioList);
		}
		updateView();
	}
	
	/**
	 * Shows text as a hint only while the view is empty and clears the hint once it has content; a
	 * null view is ignored.
	 */
	private void updateTextView(TextView tv, String text) {
		if (tv == null) {
			return;
		}
		if (isEmptyText(tv)) {
			tv.setHint(text);
		} else {
			tv.setHint("");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * After the base handling, stops the finished item's play animation in the adapter, if the
	 * adapter exists yet.
	 */
	@Override
	public void onPlayCompletion(int index){
		//停止播放结束回调 ，结束播放动画
		super.onPlayCompletion(index);
		if(this.mAudioAdapter!=null){
			this.mAudioAdapter.stopPlayAnim(index);
		}
	}
	
	
	/**
	 * Titles are listed in the same order as list, so the index the dialog returns picks the
	 * matching QaContentType: its id goes into type and its title into tv_blsj.
	 */
	private void toggleServiceTypeOptions(final List<QaContentType> list) {
		hideSoftKeyboard();
		
		DialogService service = new DialogService();
		List<CharSequence> list2 = new ArrayList<>();
		for (QaContentType ty : list) {
			list2.add(ty.title);
		}
		service.showOptionDialog(this, list2, new DialogService.OptionCallback() {
			@Override
			public void onCallback(int index) {
				type = list.get(index).id;
				tv_blsj.setText(list.get(index).title);
			}
		});
	}
	
	/**
	 * Requests the remind-type options with the stored session id; a response without data leaves
	 * configData unchanged, and a failure only shows an error toast.
	 */
	private void loadTypes() {
		SessionParam p = new SessionParam(myPrefs.sessionId().get());
		Call<QaContentTypeResult> call2 = userBiz.workbench_remind_type(p);
		call2.enqueue(new MyCallback<QaContentTypeResult>(this, call2) {
			
			@Override
			public void onSuccessRequest(QaContentTypeResult body) {
				if (body.getData() != null) {
					configData = body.getData();
				}
			}
			
			@Override
			public void onFailureRequest(Call<QaContentTypeResult> call, Throwable t) {
				Utils.showErrorToast(t);
			}
			
			@Override
			public void afterRequest() {
			}
		});
	}
}
