/*
 * Lets the user build a vote for a group: a title, between two and ten text options, a vote type,
 * an end time and at most one picture, then publishes it. The option rows in mLlOptions are
 * rebuilt from mDataSet whenever options are added or removed, and each row's text watcher writes
 * its text back into mDataSet by position. On publish the inputs are validated, any picked image
 * is uploaded first with xUtils HttpUtils, and only then is userBiz.surveyCreate sent through
 * Retrofit with the uploaded file as attachment. EventBus registration in onInit is paired with
 * unregistration in onDestroy, and a finish event closes this screen only when it is on top.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.SurveyListAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.vote.VoteCreateParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NumberUtil;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 新建投票
 *
 */
public class GroupSurveyCreateActivity extends BaseCreateActivity {

    TextView tv_publish;

    EditText mEtTitle; //标题

    ListView mLv;

    View mLlAdd;

    ImageView mImageView;

    ImageView mDeleteImage;

    LinearLayout mLlOptions;

    TextView mTvType;

    View mCover;

    TextView mTvEndTime;

    long groupId;

    String thirdParty;

    /**
     * Option models in display order; the row views, the text watchers and the create request all
     * read or write this list by index.
     */
    private List<VoteOption> mDataSet = new ArrayList<>();
    /**
     * Built in onInit with listeners that delete by position and store typed text into mDataSet.
     */
    private SurveyListAdapter mAdapter;
    /**
     * Number used for the next option label; it starts at 1, so after the two default options it
     * is 3.
     */
    private int mCurrentItem = 1;
    /**
     * Type codes sent to the server, in the same order as mTypeArrLabels and as the child views of
     * mTypeLayout.
     */
    private int[] mTypeArr = {
            1, //单选
            2, //多选
            4, //最多选两项
    };
    private String[] mTypeArrLabels = {"单选", "多选", "最多选两项"};
    /**
     * Defaults to 1, matching the first entry of mTypeArr.
     */
    private int mType = 1;
    private TimePickerView mTimePicker;
    /**
     * Count of option rows created at start; rows at index 0 and 1 can never be deleted.
     */
    private int mDefaultItemCount = 2;
    ViewGroup mTypeLayout;
    private Call<BaseResult<BaseData>> mCall;
    /**
     * Code and label pairs built from mTypeArr and mTypeArrLabels, used as the entries of the type
     * list dialog.
     */
    private List<VoteOption> mVoteOptions = new ArrayList<>();

    /**
     * Holds at most one picture, because both image update methods clear the list before adding.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Index of the file being sent in the chained uploads; reset to 0 once every file is uploaded.
     */
    private int mCurrentUploadIndex;
    /**
     * Created on the first upload and reused afterwards.
     */
    private HttpUtils httpUtils;

    /**
     * EventBus registration here must be matched by the unregistration in onDestroy.
     */
    void onInit() {
        EventBus.getDefault().register(this);

        // The default options must exist before refreshOptions, which draws one row per entry.
        for(int i = 0; i < mDefaultItemCount; i++) {
            mDataSet.add(getOption());
        }

        refreshOptions();

        mAdapter = new SurveyListAdapter(this, mDataSet);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                delItem(position);
            }
        });
        mAdapter.setOnTextChangeListener(new SurveyListAdapter.OnTextChangeListener() {
            @Override
            public void onChanged(int position, String name) {
                mDataSet.get(position).setContent(name);
            }
        });

        // Each child must be a TextView and there must be no more children than mTypeArr entries,
        // because child i selects mTypeArr[i].
        for (int i = 0; i < mTypeLayout.getChildCount(); i++) {
            final TextView view = (TextView) mTypeLayout.getChildAt(i);
            final int finalI = i;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mType = mTypeArr[finalI];
                    closeOptions(mTypeLayout, mCover);
                    mTvType.setText(view.getText());
                }
            });
        }

        initTimePicker();

        for(int i = 0; i < mTypeArr.length; i++) {
            VoteOption item = new VoteOption();
            item.setId(mTypeArr[i]);
            item.setLabel(mTypeArrLabels[i]);
            mVoteOptions.add(item);
        }
    }

    /**
     * Rows are dropped and rebuilt from scratch, so the position captured by each row's listeners
     * always matches its current index in mDataSet.
     */
    private void refreshOptions() {
        mLlOptions.removeAllViews();
        int position = 0;
        for(VoteOption option: mDataSet) {
            View view = createOptionItemView(option, position);
            mLlOptions.addView(view);
            position++;
        }
    }

    /**
     * 增加选项布局
     */
    private View createOptionItemView(VoteOption item, final int position) {
        View view = View.inflate(this, R.layout.vote_option_item, null);
        // 删除选项按钮
        View delItem = view.findViewById(R.id.iv_del_item);
        // The two default rows keep an invisible delete button, so their layout still reserves its
        // space.
        if(position < 2) { // 默认删除按钮隐藏
            delItem.setVisibility(View.INVISIBLE);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        int divider = getResources().getDimensionPixelOffset(R.dimen.conversation_divider_height);
        // A view inflated without a parent usually has no layout params, so fresh ones are created
        // in that case.
        if(params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        params.topMargin = divider;

        view.setLayoutParams(params);
        // 选项Label
        final TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
        // 选项输入框
        final TextView etTitle = (EditText) view.findViewById(R.id.et_title);
        // 选项输入文本删除按钮
        final ImageView ivDelText = (ImageView) view.findViewById(R.id.iv_del_text);
        // 选项删除按钮
        ImageView delItemButton = (ImageView) view.findViewById(R.id.iv_del_item);

        tvLabel.setText(item.getLabel());

        etTitle.setText(item.getContent());

        // Clearing the field also fires the watcher below; the model is cleared here directly as
        // well.
        ivDelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTitle.setText("");
                mDataSet.get(position).setContent("");
            }
        });

        // Sets the initial state of the clear button from the stored text, since the watcher only
        // reacts to later edits.
        if(isEmptyText(item.getContent())) {
            ivDelText.setVisibility(View.GONE);
        } else {
            ivDelText.setVisibility(View.VISIBLE);
        }

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivDelText.setVisibility(View.VISIBLE);
                } else {
                    ivDelText.setVisibility(View.GONE);
                }
                // Keeps mDataSet in sync with the row, which is what checkParams and createVote
                // later read.
                mDataSet.get(position).setContent(s.toString());
            }
        });

        delItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delItem(position);
            }
        });
        return view;
    }


    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        //默认选中当前时间
        Calendar selectedDate = Calendar.getInstance();
        //起始时间
        Calendar startDate = Calendar.getInstance();
        // Setting the hour to its own value leaves startDate at the current time, so the
        // selectable range runs from now to ten years ahead.
        startDate.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY));
        //结束时间
        Calendar endDate = Calendar.getInstance();
        // For example, opened during 2024 the picker allows years up to 2034.
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);

        String year = getResources().getString(R.string.year);
        String month = getResources().getString(R.string.month);
        String day = getResources().getString(R.string.day);
        String hour = getResources().getString(R.string.hour);
        String minute = getResources().getString(R.string.minute);

        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A time that is not later than now is rejected with a toast and the end time
                // field keeps its previous text.
                if (!date.after(new Date())) {
                    MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_be_later_than_the_current_time));
                    return;
                }
                // This formatted text is later sent unchanged as the cutoff value of the vote.
                mTvEndTime.setText(DateUtils.getTimeStr(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(year, month, day, hour, minute, "")
		    .isCenterLabel(false)
                .setDividerColor(-1)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7A333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(-1)
                .build();
    }

    /**
     * Dispatches the screen's clicks by view id.
     */
    void onClickView(View view) {
        int id = view.getId();
        if(id == R.id.iv_back) {
            finish();
        } else if(id == R.id.add_layout) {
            addItem();
        } else if(id == R.id.type_layout) {
            toggleTypePicker();
        } else if(id == R.id.end_time_layout) {
            showTimePicker();
        } else if(id == R.id.tv_publish) {
            if(checkParams()) {
                // Publishing is disabled before any network work so a second tap cannot send a
                // duplicate; every failure path turns it back on.
                tv_publish.setClickable(false);
                if(mImageList.isEmpty()) {
                    createVote(null);
                } else {
                    // 上传附件
                    RequestParams params = getRequestParams(mImageList.get(0));
                    // Upload starts at index 0, and createVote is only called from the upload
                    // callback after every file is uploaded.
                    upload(params, mImageList, 0);
                }
            }
        } else if(id == R.id.iv_image) {
            toggleOptions();
        } else if(id == R.id.iv_delete_image) {
            // Removing the picture only empties the list; the view is then reset to the
            // placeholder.
            mImageList.clear();
            updateImageView();
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast for that field.
     */
    private boolean checkParams() {
        // A tap that comes too soon after the previous one is ignored silently, with no toast.
        if(ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }

        if(isEmptyText(mEtTitle)) {
            MyToastUtils.showToast(R.string.enter_title);
            return false;
        }

        if(!isFinishedOption()) {
            MyToastUtils.showToast(R.string.complete_voting_options);
            return false;
        }

        if(isEmptyText(mTvType)) {
            MyToastUtils.showToast(R.string.select_category_of_vote);
            return false;
        }

        if(isEmptyText(mTvEndTime)) {
            MyToastUtils.showToast(R.string.select_end_time);
            return false;
        }

        return true;
    }

    /**
     * True only when there is at least one option and every option has text; for example ["a", ""]
     * gives false, and an empty list gives false.
     */
    private boolean isFinishedOption() {
        if(mDataSet.size() >= 1) {
            for(VoteOption option: mDataSet) {
                if(TextUtils.isEmpty(option.getContent())) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * The chosen dialog index maps into mVoteOptions; for example index 2 sets mType to 4 and
     * shows its label.
     */
    private void toggleTypePicker() {
        hideInputMethod();
        DialogService dialogService = new DialogService();
        dialogService.showListDialog(this, mVoteOptions, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                VoteOption item = mVoteOptions.get(index);
                mType = item.getId();
                mTvType.setText(item.getLabel());
            }
        });
    }

    /**
     * Index 0 of the pick_picture entries opens the camera and index 1 the gallery; any other
     * index does nothing.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
          new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                if(index == 0) {
                    photograph();
                } else if(index == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * Shows the placeholder and hides the delete button when there is no picture, otherwise shows
     * the first picture with rounded corners.
     */
    private void updateImageView() {
        if(mImageList.isEmpty()) {
            Glide.with(this).load(R.drawable.ic_add_image_round).dontAnimate().into(mImageView);
            mDeleteImage.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(mImageList.get(0).getFilePath()).dontAnimate().bitmapTransform(new
              GlideRoundTransform(this)).into(mImageView);
            mDeleteImage.setVisibility(View.VISIBLE);
        }
    }

    private void photograph() {
        openCamera();
    }

    private void pickImage() {
        openGallery(null, 1);
    }

    private void showTimePicker() {
        if(!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    /**
     * The request carries the session id, group id, all options, the selected type code, the title
     * and the end time text.
     */
    private void createVote(Attachment attachment) {
        showLoading("");

        VoteCreateParam param = new VoteCreateParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setOptions(mDataSet);
        param.setType(mType);
        param.setTitle(mEtTitle.getText().toString());
        param.setCutoffAt(mTvEndTime.getText().toString());

        ArrayList<Attachment> list = new ArrayList<>();
        // With no uploaded picture, an empty attachment list is sent.
        if(attachment != null) {
            list.add(attachment);
        }

        param.setAttachments(list);

        mCall = userBiz.surveyCreate(param);
        mCall.enqueue(new MyCallback<BaseResult<BaseData>>(this, mCall) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                closeLoading();
                // Success needs both data and status 1; a non-zero points change opens the points
                // dialog and keeps this screen open, otherwise the screen returns RESULT_OK and
                // finishes.
                if (result.getData() != null) {
					if (result.getStatus() == 1) {
						if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
							Utils.showPointsChangeDialogByDataResult(GroupSurveyCreateActivity.this, result.getData(), true);
						} else {
							MyToastUtils.showToast("发起投票成功！");
							setResult(RESULT_OK);
							finish();
						}
					}
				}
                // Any other response shows the failure toast and enables publishing again.
                if (result.getData() == null || result.getStatus() != 1) {
                    MyToastUtils.showToast("发起投票失败！");
                    tv_publish.setClickable(true);
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                MyToastUtils.showToast("发起投票失败！");
                // UI is only touched while the activity is still alive.
                if (!isFinishing()) {
                    closeLoading();
                    tv_publish.setClickable(true);
                }
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Appends an option with the next label and redraws all rows.
     */
    private void addItem() {
        mDataSet.add(getOption());
        refreshOptions();

        // At ten options the add row is hidden; for example adding the tenth hides it.
        if(mDataSet.size() >= 10) {
            if(mLlAdd.getVisibility() != View.GONE) {
                mLlAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 新建投票选项
     */
    private VoteOption getOption() {
        // The label uses the counter before incrementing it: the first call gives label 1 and
        // leaves mCurrentItem at 2.
        VoteOption option = new VoteOption();
        option.setLabel(getOptionLabel(mCurrentItem++));
        return option;
    }

    private String getOptionLabel(int value) {
        // Label is the localized option word followed by the number as formatted by NumberUtil.
        return this.getResources().getString(R.string.option) + NumberUtil.getFormatInteger(value);
    }

    /**
     * Positions 0 and 1 are the default options and are refused with a toast.
     */
    private void delItem(int position) {
        if(position < 2) {
            MyToastUtils.showToast("默认选项不可删除");
            return;
        }

        mDataSet.remove(position);

        int index = 0;
        // Remaining options are renumbered from 1, so the labels stay continuous after a removal.
        for(VoteOption option: mDataSet) {
            option.setLabel(getOptionLabel(++index));
        }

        refreshOptions();
        // Keeps the counter one past the last label; for example with four options and
        // mCurrentItem 5, deleting index 2 leaves labels 1 to 3 and mCurrentItem 4.
        mCurrentItem--;

        // After a removal there are fewer than ten options, so the add row is shown again.
        if(mLlAdd.getVisibility() != View.VISIBLE) {
            mLlAdd.setVisibility(View.VISIBLE);
        }
    }

    private void updateCameraImage(Intent data) {
        // Needs a path and a length over 5 on the captured file; otherwise the list is left as is
        // and only the view is refreshed.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fb = new FileBean(file.getPath());
            fb.setFilePath(file.getPath());
            fb.category = FileInfo.FileCategory.Picture;
            // The compressed copy replaces the original path set above, and the picture is marked
            // as not yet uploaded.
            fb.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            fb.getFilePath();
            fb.setUpload(false);

            if(!mImageList.isEmpty()) {
                mImageList.clear();
            }
            mImageList.add(fb);
        }
        updateImageView();
    }

    /**
     * Only the first image of the "images" extra is used; its original path and its compressed
     * path are stored separately.
     */
    private void updateImage(Intent data) {
        @SuppressWarnings("unchecked")
        List<ImageModel> infos = (List<ImageModel>) data.getSerializableExtra("images");

        if (infos != null && infos.size() > 0) {
            String path =  infos.get(0).getImagePath();
            path = CompressImageUtil.scal(path).getPath();
            FileBean fb = new FileBean(infos.get(0).getImagePath());
            fb.setCompressPath(path);
            fb.category = FileInfo.FileCategory.Picture;

            if(!mImageList.isEmpty()) {
                mImageList.clear();
            }
            mImageList.add(fb);
        }

        updateImageView();
    }

    /**
     * Sends one file, and on success either sends the next one in reqList or, when all are
     * uploaded, creates the vote.
     */
    private void upload(RequestParams params, final List<FileBean> reqList,
                        final int index) {
        if (null == httpUtils) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.upload.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String arg1) {
                // A transport failure stops the chain and enables publishing again.
                e.printStackTrace();

                MyToastUtils.showToast("上传失败");
                hideDialog();
                tv_publish.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // The upload counts only when the status is 1 and at least one file name is
                // returned; the first name becomes the URL of reqList[index].
                UpFile file = JsonParser.getJson(info.result.toString(),
                        UpFile.class);
                if (file.getStatus() == 1) {
                    List<String> urls = null;
                    if (file.getData() != null) {
                        urls = file.getData().getFileNames();
                    }
                    if (urls != null && urls.size() > 0) {
                        String url = urls.get(0);
                        if (reqList != null) {

                            FileBean fb = reqList.get(index);
                            fb.setUrl(url);
                            fb.setUpload(true);
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                // With the single picture the list can hold, this runs after one
                                // request and attaches the first uploaded file.
                                createVote(getAttachments(mImageList).get(0));
                            } else {
                                mCurrentUploadIndex++;
                                RequestParams params = getRequestParams(reqList.get(mCurrentUploadIndex));
                                upload(params, reqList, mCurrentUploadIndex);
                            }
                        }
                        return;
                    }
                }
                // Reached for a status other than 1 or no file name, and the publish button is
                // enabled again.
                MyToastUtils.showToast("上传失败");
                hideDialog();
                tv_publish.setClickable(true);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results arrive with RESULT_OK and request code 5; gallery results arrive with
        // result code 2 and request code 2.
        if(resultCode == RESULT_OK) {
            if (requestCode == 5) {
                updateCameraImage(data);
            }
        } else if (resultCode == 2) {
            if (requestCode == 2) {
                updateImage(data);
            }
        }

        // The parent implementation always runs, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onInit so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity data) {
        // Runs on the main thread with priority 80; only the activity that is last in
        // ActivityCollector finishes, so other open instances stay.
        if (ActivityCollector.getLast() == this) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
