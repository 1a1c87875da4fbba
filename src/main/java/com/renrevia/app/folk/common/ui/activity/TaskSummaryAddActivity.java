/*
 * Screen for writing a task report: up to 100 characters of text plus attachments from the camera,
 * the gallery or a file chooser, shown in a grid and in a full-screen pager. Both adapters read
 * the same mImageList, so every change to it is followed by refreshing the grid adapter and
 * notifying the pager adapter. On confirm, the text is validated first. If attachments exist, each
 * decodable image gets a dated watermark and is posted with xUtils, and the returned names are
 * written back onto the list. Only then is the report sent through userBiz; without attachments it
 * is sent directly.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskReportParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

@EActivity
public class TaskSummaryAddActivity extends BaseActivity {
	private static final String TAG = TaskSummaryAddActivity.class.getSimpleName();
	@ViewById
	EditText et_content;
	/**
	 * Task id sent as part of TaskReportParam in submitTaskSummary.
	 */
	@Extra
	long id;
	/**
	 * Selects the endpoint in submitTaskSummary: taskMgrReportPost when true, taskPost otherwise.
	 */
	@Extra
	boolean isAdmin;
	@ViewById
	GridView mImageGrid;
	@ViewById
	TextView mTvConfirm;
	private FeedAddAdapter mImageGridAdapter;
	@ViewById
	ViewPager viewPager;
	@ViewById
	TextView tv_contentNum;
	/**
	 * Backing list for both the grid adapter and the pager adapter; after a successful upload, the
	 * entries that were sent also carry their server url and an upload flag.
	 */
	private List<FileBean> mImageList;
	/**
	 * Stays 0 until the grid first lays out with a non-zero width, and then serves as a once-only
	 * guard for sizing the grid cells.
	 */
	private int mImageContainerWidth;
	HttpUtils httpUtils;
	/**
	 * Rebuilt from scratch on each successful upload; getImages reads it to build the attachment
	 * list for the report.
	 */
	private ArrayList<FileBean> mUploadedFileList = new ArrayList<>();
	/**
	 * Paths of the watermarked copies written by upLoadFile; both upload callbacks delete these
	 * files and then clear the list.
	 */
	private List<String> loadFilePath = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the map SDK is initialized before the layout is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_task_summary_add);
		setTitleText(getResources().getString(R.string.task_report));
		initViews();
	}


	/**
	 * Returns the checkbox selector scaled to a check_width square; the bounds are set because
	 * setCompoundDrawables draws nothing without them.
	 */
	private Drawable getCheckDrawable(){
		Drawable drawable = getResources().getDrawable(R.drawable.checkbox_selector);
		int size = getResources().getDimensionPixelSize(R.dimen.check_width);
		drawable.setBounds(0,0,size,size);
		return drawable;
	}

	private void initViews() {
		mTvConfirm.setText(getResources().getString(R.string.submit));

		mImageList = new ArrayList<>();
		mImageGridAdapter = new FeedAddAdapter(mImageList, this);
		mImageGridAdapter.setEdit(true);
		// Initial cell size only; the global layout listener below replaces it with a size
		// computed from the grid's real width.
		int imageWidthHeight = getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
		mImageGridAdapter.setImageHeight(imageWidthHeight);
        mImageGridAdapter.setImageWidth(imageWidthHeight);
		mImageGrid.setAdapter(mImageGridAdapter);
		// Removes the tapped entry, refreshes both adapters and hides the grid once the list is
		// empty.
		mImageGridAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
			@Override
			public void onDeletViewClick(int position) {
				mImageList.remove(position);
				mImageGridAdapter.refresh(mImageList);
				viewPager.getAdapter().notifyDataSetChanged();
				if (mImageList.size() == 0) {
					mImageGrid.setVisibility(View.GONE);
				}
			}


			@Override
			public void onUploadClick(int postion) {
			}
		});

		// Page gap of 15dp converted to pixels, e.g. density 2.0 gives 30 px.
		viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mImageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                //初始化要显示的图片对象
                if (mImageList.get(position).getCategory() == FileInfo.FileCategory.Video) {
                    // Video page: Glide loads the file path into the thumbnail (with a default
                    // image on error), and the VideoView gets the same path and a MediaController.
                    // ViewPager also instantiates its off-screen neighbours, so a neighbouring
                    // video page starts playing as well.
                    View view = View.inflate(TaskSummaryAddActivity.this, R.layout.viewpage_item, null);
                    VideoView vv = (VideoView) view.findViewById(R.id.vv_play);
                    final ImageView iv_video = (ImageView) view.findViewById(R.id.iv_video);
                    Glide.with(TaskSummaryAddActivity.this)
                            .load(mImageList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default)
                            .into(iv_video);
                    vv.setVideoPath(mImageList.get(position).getFilePath());//加载视频路径

                    MediaController mController = new MediaController(TaskSummaryAddActivity.this);
                    vv.setMediaController(mController);

                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the thumbnail hides it, leaving only the video view.
                            iv_video.setVisibility(View.GONE);
                        }
                    });
                    vv.start();//开始播放视频
                    vv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vv.pause();
                        }
                    });
                    container.addView(view);
                    return view;
                } else {
                    // Any other category is shown in a zoomable PhotoView; tapping it hides the
                    // whole pager and returns to the grid.
                    PhotoView view = new PhotoView(TaskSummaryAddActivity.this);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setVisibility(View.GONE);
                        }
                    });
                    //直接使用PhotoView
                    view.enable();
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    Glide.with(TaskSummaryAddActivity.this)
                            .load(mImageList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default)
                            .into(view);
                    container.addView(view);
                    return view;
                }
            }

            //		移除一个页面
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // instantiateItem returns the page view itself, so destroyItem removes that
                // object, and isViewFromObject compares by identity.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
		mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the browser at the tapped position; getAttachments converts the list into
				// the parcelable "OBJECT" extra, and isLocal marks the entries as local files.
				ImageBrowserActivity_.intent(TaskSummaryAddActivity.this)
						.mCurrentItem(position)
						.parcelableArrayListExtra("OBJECT", getAttachments(mImageList))
						.isLocal(true)
						.start();
			}
		});

		mImageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Flags the entry as deleting and refreshes the grid so the adapter can draw that
				// state; consuming the event prevents a normal click from following.
				mImageList.get(position).setDeleting(true);
				mImageGridAdapter.refresh(mImageList);
				return true;
			}
		});

		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 获取输入框原有字数
				int wordMax = s.length();
				// Example: pasting to 105 characters truncates the text to the first 100, moves
				// the cursor to the end and shows a toast. setText fires this method again with
				// length 100, which passes the check and sets the counter to "100/100".
				if(wordMax > 100) {
					et_content.setText(s.toString().substring(0, 100));
					et_content.setSelection(100);
					MyToastUtils.showToast("输入字数已达上限");
					return;
				}
				// 动态显示已输入字数
				tv_contentNum.setText(et_content.getText().length() + "/100");

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        // Fires on every layout pass and is never removed. It returns while the grid width is
        // still 0, and after the first real width is stored the guard makes later passes do
        // nothing.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                if (width == 0) {
                    return;
                }

                if (mImageContainerWidth == 0) {
                    mImageContainerWidth = width;
                    int divider = mImageGrid.getHorizontalSpacing();
                    int paddingRight = mImageGrid.getPaddingLeft();
                    int paddingLeft = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Only the sum of the two paddings matters. Example: width 1000, paddings
                    // 20+20, spacing 10, 4 columns gives (1000-40-30)/4 = 232 px after integer
                    // division.
                    int itemSize = (width - paddingRight - paddingLeft - ( divider * (numColumns - 1) ) ) / numColumns;
                    mImageGridAdapter.setImageWidth(itemSize);
                    mImageGridAdapter.setImageHeight(itemSize);
                    mImageGridAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same deletion as the earlier listener, but it first ignores a position outside the
        // current list, such as one left over from before the list changed.
        mImageGridAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                if (mImageList == null || mImageList.size() <= position || position < 0) {
                    return;
                }
                mImageList.remove(position);
                mImageGridAdapter.refresh(mImageList);
                viewPager.getAdapter().notifyDataSetChanged();
                if (mImageList.size() == 0) {
                    mImageGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int position) {
            }
        });
	}
	/**
	 * 文件上传
	 */
	private void upLoadFile(){
		// Created on first use and reused by later uploads.
		if(httpUtils == null){
			httpUtils = new HttpUtils();
		}
		RequestParams params = new RequestParams();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String ca = dateFormat.format(new Date(System.currentTimeMillis()));
		// Records which list positions were actually added to the request, so that returned names
		// can be matched back to their entries.
		final List<Integer> uploadedIndexes = new ArrayList<>();

		for(int i =0;i<mImageList.size();i++){
			File file = new File(mImageList.get(i).getFilePath());

			// An entry whose bitmap comes back null is neither sent nor recorded, so it gets no
			// url.
			Bitmap bitmap = PhotoUtils.getDiskBitmap(this,mImageList.get(i).getFilePath());

			if(bitmap !=null){
				bitmap = PhotoUtils.drawTextToRightBottom(this, bitmap, "示例社区 " +ca);

				// The watermarked copy is saved under the original file name. Its path becomes
				// both the body parameter (named after the file) and an entry in loadFilePath for
				// later deletion.
				String path = PhotoUtils.saveBitmap(bitmap,file.getName());
				file = new File(path);

				params.addBodyParameter(file.getName(),file);

				loadFilePath.add(path);
				uploadedIndexes.add(i);
			}

		}
		String loadpath = "https://api.example/util/upload";

		httpUtils.send(HttpRequest.HttpMethod.POST,loadpath, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						// On failure the dialog is hidden and the temporary copies are deleted;
						// the report is not sent.
						MyToastUtils.showToast(msg.toString());
						hideDialog();
						for(int i =0;i<loadFilePath.size();i++){
							File file = new File(loadFilePath.get(i));
							file.delete();
						}
						loadFilePath.clear();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						UpFile upFile = JsonParser.getJson(info.result.toString(), UpFile.class);
						// Status 1 means success; any other status hides the dialog, shows a
						// failure toast and skips the report.
						if (upFile.getStatus()==1){
							for (int i =0;i<upFile.getData().getFileNames().size();i++){
								// Returned file names are assigned to mImageList entries by
								// position: the i-th name goes to the entry that was sent i-th.
								mImageList.get(uploadedIndexes.get(i)).setUrl(upFile.getData().getFileNames().get(i).toString());
								mImageList.get(uploadedIndexes.get(i)).setUpload(true);
								mImageGridAdapter.refresh(mImageList);
							}

							MyToastUtils.showToast("文件上传完成");
							Log.e(TAG, info.result.toString());
							// Rebuilds the report attachments in list order from the sent entries
							// only. Each takes the entry's url as its url, and the description or
							// an empty string as its content.
							mUploadedFileList.clear();
						for(int i =0;i<mImageList.size();i++){
								if (!uploadedIndexes.contains(i)) {
									continue;
								}
								String path = mImageList.get(i).getUrl();
								FileBean bean = new FileBean(path);
								bean.setUrl(path);
							if (mImageList.get(i).getDescribe()!=null){
								bean.setContent(mImageList.get(i).getDescribe()+"");
							}else {
								bean.setContent("");
							}
								mUploadedFileList.add(bean);
							}
							// The report is submitted only after the upload succeeds, so getImages
							// sees the new urls.
							showMyDialog("正在添加");
							submitTaskSummary(true);
						}else{
							hideDialog();
							MyToastUtils.showToast("文件上传失败");
						}
						// Temporary copies are removed for both status outcomes once the response
						// has been processed.
						for(int i =0;i<loadFilePath.size();i++){
							File file = new File(loadFilePath.get(i));
							file.delete();
						}
						loadFilePath.clear();

					}
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog opens before the request starts; every outcome path
						// above hides it, directly or through afterRequest.
						showMyDialog("");
						MyToastUtils.showToast("正在上传文件。。");
					}
				});
	}


	@Click({R.id.tv_confirm, R.id.iv_add})
	void onViewClick(View v) {
		switch (v.getId()) {
			// Checks run in order: network, empty text, emoji, HTML. The first failing check shows
			// its message and stops.
			case R.id.tv_confirm: {
				// 检测网络状态
				if (!CommonUtil.isNetworkAvailable(this)) {
					MyToastUtils.showToast(getResources().getString(R.string.network_unavailable));
					return;
				}else if(isEmptyText(et_content)){
					MyToastUtils.showToast(getResources().getString(R.string.please_input_task_summary_data));
					return;
				}else if(EditTextManager.containsEmoji(et_content.getText().toString())){
					MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
					return;
			}else if(RegexpUtils.containHtml(et_content.getText().toString())){
				MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
				return;
			}

				// With attachments, the report is sent from the upload success callback; without
				// them it is sent at once.
				if(mImageList.size()!=0){
					upLoadFile();
				}else{
					showMyDialog("正在添加");
					submitTaskSummary(true);
				}
			}
			break;
			case R.id.iv_add:
				showAddFileDialog();
				break;
		}
	}

	/**
	 * The branch reads the isAdmin field set from the launching intent, not the argument, so
	 * passing true does not change the endpoint.
	 */
	void submitTaskSummary(boolean isAdmin) {

		// Uses the session id from preferences, the task id extra and the current text; the images
		// come from mUploadedFileList through getImages.
		TaskReportParam param = new TaskReportParam(myPrefs.sessionId().get(),id, et_content.getText().toString());
		param.setImages(getImages());
		Call<EmptyResult> call = null;
		if (this.isAdmin)
			call = userBiz.taskMgrReportPost(param);
		else
			call = userBiz.taskPost(param);
		call.enqueue(new MyCallback<EmptyResult>(this, call) {
			@Override
			public void onSuccessRequest(EmptyResult result) {
				// A null result or a status other than 1 returns without finishing, so the screen
				// stays open for another try.
				if (result == null || result.getStatus() != 1) {
					return;
				}
				MyToastUtils.showToast(getResources().getString(R.string.complete));
				finish();
			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
			}

			@Override
			public void afterRequest() {
				// Hides the dialog opened before submission or before the upload.
				hideDialog();
			}
		});
	}


	/**
	 * 转换成与服务端通信用的Attachment list
	 */
	private List<Attachment> getImages() {
		// One Attachment per uploaded file, carrying only its url; the result is empty when
		// nothing was uploaded.
		List<Attachment> uploadedImageInfoList = new ArrayList<>();
		for (int i =0;i<mUploadedFileList.size();i++) {

			Attachment info = new Attachment();
			info.setUrl(mUploadedFileList.get(i).getUrl());
			uploadedImageInfoList.add(info);
		}
		return uploadedImageInfoList;
	}

	private void showAddFileDialog() {
		// Bottom-anchored chooser as wide as the screen, with its height wrapping its content.
		// Each option dismisses the dialog after starting its action.
		final CustomDialog dialog = new CustomDialog(TaskSummaryAddActivity.this, R.style.customDialog, R.layout.dialog_chosefile);
		dialog.show();
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		attributes.width = SystemInfoUtils.getWindowsWidth(TaskSummaryAddActivity.this);
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(attributes);
		LinearLayout ll_camera = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_camera);
		LinearLayout ll_photo = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_photo);
		LinearLayout ll_wenjian = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_wenjian);
		TextView mTvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		ll_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openCamera();
				dialog.dismiss();
			}
		});
		ll_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openGallery();
				dialog.dismiss();
			}
		});
		ll_wenjian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openFileBrowser();
				dialog.dismiss();
			}
		});
	}

	private void openFileBrowser() {
		// Limits the chooser to 5 files and uses FROM_SHARP as both the request code and the
		// result number, which onActivityResult matches.
		SharpChooseFileActivity_.intent(TaskSummaryAddActivity.this).needNum(5).resultNum(FROM_SHARP).startForResult(FROM_SHARP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code FROM_SHARP matches startForResult(FROM_SHARP) in openFileBrowser. A null data intent skips
		// both list branches.
		if (requestCode == FROM_SHARP && data != null) {
			// Each chosen file is handed to syncUploadFileData together with mImageList and 9,
			// then both views refresh and the grid is shown.
			List<FileBean> files = (List<FileBean>) data.getSerializableExtra("FileBean");
			for (int i = 0; i < files.size(); i++) {
				syncUploadFileData(mImageList, files.get(i), 9);
			}
			mImageGridAdapter.refresh(mImageList);
			viewPager.getAdapter().notifyDataSetChanged();
			mImageGrid.setVisibility(View.VISIBLE);
		}else if (requestCode == FROM_IMAGE && data != null) {
			List<ImageModel> imgs = (List<ImageModel>) data.getSerializableExtra("images");
			for (int i = 0; i < imgs.size(); i++) {
				// Gallery images are compressed with CompressImageUtil.scal, and the compressed
				// file's path is stored as a Picture entry.
				FileBean filebean = new FileBean(CompressImageUtil.scal(imgs.get(i).getImagePath()).getPath());
				filebean.category= FileInfo.FileCategory.Picture;
				syncUploadFileData(mImageList,filebean,9);
			}


			mImageGridAdapter.refresh(mImageList);
			viewPager.getAdapter().notifyDataSetChanged();
			mImageGrid.setVisibility(View.VISIBLE);
		} else if (requestCode == FROM_CAMERA) {
			if (file.getPath() != null && file.length() > 5) {
				FileBean fileBean = new FileBean(file.getPath());
				fileBean.category= FileInfo.FileCategory.Picture;
				// The entry's path is swapped for the compressed copy before it is added.
				fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
				fileBean.getFilePath();
				fileBean.setUpload(false);
				syncUploadFileData(mImageList,fileBean,9);

				mImageGridAdapter.refresh(mImageList);
				viewPager.getAdapter().notifyDataSetChanged();
				mImageGrid.setVisibility(View.VISIBLE);
			}
		}
		// The superclass runs after this screen's own handling of every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen pager; only when it is hidden does back leave the
        // screen.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
