/*
 * Collects an applicant's notarization details into the NotarialParam passed in as an extra:
 * destination region, language, number of copies, name, gender, ID type and number, birth date,
 * address and phone. Option dialogs and a date picker fill the choice fields. Pressing next runs
 * checkParams, copies the form into that same bean and passes it to
 * HandingNotarizationPicCreateActivity_. The publish path instead uploads picked images and then
 * recorded audio, one file per request, with each success callback starting the next upload
 * through the shared cursor mCurrentUploadIndex. EventBus registration made in onInit is undone in
 * onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建公证
 */
@EActivity(resName = "activity_notarization_creat")
public class NotarizationCreatActivity extends BaseCreateVoiceActivity {

    @Extra
    long groupId;
    @Extra
    String thirdParty;
    @ViewById
    EditText et_country;
    @ViewById
    EditText et_language;
    @ViewById
    TextView tv_submit01;
    @ViewById
    TextView tv_submit02;
    @ViewById
    EditText et_name;
    @ViewById
    TextView tv_id_type;
    @ViewById
    EditText et_id_number;
    @ViewById(resName = "tv_start_time")
    TextView mTvStartTime;
    @ViewById
    EditText et_phone_number;
    @ViewById
    LinearLayout ll_id_type;
    @ViewById
    LinearLayout ll_sex;
    @ViewById
    LinearLayout ll_birth;
    @ViewById
    EditText mEtAddress;
    @ViewById
    ImageView iv_deleted;
    @ViewById
    TextView tv_book_number;
    @ViewById
    TextView tv_sex;

    /**
     * Bean shared with the next screen; the next button writes every form value into it and passes
     * the same object on, so it must be non-null before onInit reads its id.
     */
    @Extra
    NotarialParam databean;

    /**
     * Runs once the annotated views are bound, so the button labels and the picker can use them.
     * It must run before any click, because showTimePicker relies on mTimePicker having been built
     * here.
     */
    @AfterViews
    void onInit() {
        tv_submit01.setText("上一步");
        tv_submit02.setText("下一步");
        // A nonzero id marks an existing record being edited, and a zero id means a new one; this
        // dereferences databean before the null check in initView.
        isEdit = databean.getId() != 0;
        // Registration is paired with the unregister in onDestroy; without that pairing the bus
        // would keep a reference to this activity after it is gone.
        EventBus.getDefault().register(this);
        initTimePicker();
        initView();

        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefreshCompleted() {
            }
        });
    }

    private void initView() {
        if (databean != null && isEdit) {
            String country = databean.getCountry();//国家
            String language = databean.getLanguage();//语言
            int notarialBook = databean.getNotarialBook();//公证书编号
            String name = databean.getName();//姓名
            int gender = databean.getGender();//性别
            String number = databean.getNumber();//证件号

            int type = databean.getType();//证件类型
            String birth = databean.getBirth();//出生日期
            String address = databean.getAddress();//地址
            String phone = databean.getPhone();//手机号
        }
    }

    /**
     * Lets the user take a photo or pick one. Option 0 leads to the camera and option 1 to the
     * gallery, and any other position does nothing. Both routes are capped by
     * MAX_SELECTED_PHOTO_NUM.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        DialogService service = new DialogService();
        service.showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }
    /**
     * Stores the chosen option position, not its text, in mCurrentSeletedSex. The next button
     * later saves that position as the gender. The label is updated only for positions 0 and 1.
     */
    private void toggleSexOptions() {
        hideSoftKeyboard();
        DialogService service = new DialogService();
        String[] options = getResources().getStringArray(R.array.sex);
        service.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                mCurrentSeletedSex = position;
                if (position == 0) {
                    tv_sex.setText(options[0]);
                } else if (position == 1) {
                    tv_sex.setText(options[1]);
                }
            }
        });
    }
    /**
     * Stores the chosen position in mCurrentSeletedCategaryType and shows the matching text. The
     * index comes straight from the same string array that fed the dialog, so it stays in range.
     */
    private void toggleIdOptions() {
        hideSoftKeyboard();
        DialogService service = new DialogService();
        String[] options = getResources().getStringArray(R.array.id);
        service.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                mCurrentSeletedCategaryType = position;
                tv_id_type.setText(options[position]);
            }
        });
    }

    /**
     * With MAX_SELECTED_PHOTO_NUM at 1, one image already in mImageList gives 1 < 1, which is
     * false. The camera is then skipped and a toast naming the limit of 1 appears instead.
     */
    private void photograph() {
        if (mImageList.size() < MAX_SELECTED_PHOTO_NUM) {
            openCamera();
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) +
                    MAX_SELECTED_PHOTO_NUM + getResources().getString(R.string.num_pic));
        }
    }

    /**
     * Passes the current selection and the cap to the gallery so it can mark already chosen
     * images. The same size check as photograph blocks the gallery once one image is held.
     */
    private void pickImage() {
        if (mImageList.size() < MAX_SELECTED_PHOTO_NUM) {
            openGallery(getSelectedImageModels(mImageList), MAX_SELECTED_PHOTO_NUM);
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) +
                    MAX_SELECTED_PHOTO_NUM + getResources().getString(R.string.num_pic));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private long getEndDelay() {
        return getStartDelay() + 86400000L;
    }

    private long getStartDelay() {
        return 7200000L;
    }


    private TimePickerView mTimePicker;

    /**
     * Builds the picker once, to be reused by both date rows. The selectable range runs from the
     * current moment with the year moved back 150 to the current moment itself, so future dates
     * cannot be chosen. The type flags show only year, month and day, and the time-of-day labels
     * are left empty to match.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        int setYear = startDate.get(Calendar.YEAR) - 150;
        startDate.set(Calendar.YEAR, setYear);

        Calendar endDate = Calendar.getInstance();
        int setYearEnd = endDate.get(Calendar.YEAR);
        endDate.set(Calendar.YEAR, setYearEnd);
        String label_s_y = getResources().getString(R.string.year);
        String label_s_m = getResources().getString(R.string.month);
        String label_s_d = getResources().getString(R.string.day);
        String label_s_h = getResources().getString(R.string.hour);
        String label_s_min = getResources().getString(R.string.minute);
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only mTvStartTime receives the picked date, and checkParams and the next button
                // treat that field as the birth date.
                updateDate(mTvStartTime, date);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(label_s_y, label_s_m, label_s_d, "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7a333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(Color.WHITE)
                .build();
    }

    /**
     * The date is formatted by DateUtils.getTime02Str, and that text is what the next button later
     * saves as the birth value.
     */
    private void updateDate(TextView tv, Date date) {
        tv.setText(DateUtils.getTime02Str(date));
    }

    /**
     * The arguments are not read; the guard stops a second show while the picker is open, and the
     * keyboard is hidden so it does not cover the wheels.
     */
    private void showTimePicker(boolean isStartTime, boolean isStart) {
        if(!mTimePicker.isShowing()) {
            mTimePicker.show();
            hideInputMethod();
        }
    }

    private static final int MAX_CUSTOM_TYPE_LENGTH = 5;
    /**
     * Image cap shared by photograph, pickImage and the gallery result handling; at 1, the upload
     * path keeps a single image attachment.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 1;
    private List<FileBean> mImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;

    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * Shared cursor between the publish dispatch and the upload callbacks. It advances by one
     * after each successful upload within a list and returns to 0 when a whole list is done, so
     * the audio list starts from its first item.
     */
    private int mCurrentUploadIndex;
    /**
     * Created lazily on the first upload and reused for every later request.
     */
    private HttpUtils mHttpUtils;
    /**
     * Collects the server URLs of uploaded files. The image branch clears the list before adding
     * its single entry, while each audio upload appends one more entry.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private boolean isEdit;

    private static final Object MAX_CONTENT_LENGTH = 1000;
    private int maxContent = 1000;
    /**
     * Number of notarized copies. It starts at 1, and the add and remove buttons change it and
     * mirror it into tv_book_number.
     */
    private int mCurrentNotarizationBookNumber = 1;
    private int mCurrentSeletedCategaryType = 0;
    private int mCurrentSeletedSex = 0;

    /**
     * One handler serves every listed view and branches on the id.
     */
    @Click(resName = {"iv_back", "iv_deleted", "iv_add", "ll_sex", "ll_id_type", "start_time_layout",
            "ll_birth", "iv_image", "iv_voice", "tv_submit01", "tv_submit02", "tv_publish"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_deleted) {
            // Removing copies stops at 0. For example, 1 goes to 0, and another tap gives -1,
            // which is reset to 0, so the label never shows a negative number.
            mCurrentNotarizationBookNumber --;
            if(mCurrentNotarizationBookNumber < 0) {
                mCurrentNotarizationBookNumber = 0;
            }
            tv_book_number.setText(mCurrentNotarizationBookNumber + "");
        } else if (id == R.id.iv_add) {
            // Adding has no upper bound, and the label is rewritten as a plain decimal so the next
            // button can parse it back.
            mCurrentNotarizationBookNumber ++;
            tv_book_number.setText(mCurrentNotarizationBookNumber + "");
        } else if (id == R.id.ll_sex) {
            toggleSexOptions();
        } else if (id == R.id.ll_id_type) {
            toggleIdOptions();
        } else if (id == R.id.start_time_layout) {
            // The service-time row and the birth row open the same picker, and both write to
            // mTvStartTime.
            showTimePicker(false, false);
        } else if (id == R.id.ll_birth) {
            showTimePicker(false, false);
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.tv_submit01) {
            finish();
        } else if (id == R.id.tv_submit02) {
            // Validation runs first, including the fast double-click guard, so a quick second tap
            // fails silently and does not start the next screen twice.
            if(!checkParams()){
                return;
            }
            String country = et_country.getText().toString().trim();
            String language = et_language.getText().toString().trim();
            String bookNumber = tv_book_number.getText().toString().trim();
            String name = et_name.getText().toString().trim();
            String sex = tv_sex.getText().toString().trim();
            String idType = tv_id_type.getText().toString().trim();
            String idNumber = et_id_number.getText().toString().trim();
            String birth = mTvStartTime.getText().toString().trim();
            String address = mEtAddress.getText().toString().trim();
            String phoneNumber = et_phone_number.getText().toString().trim();
            databean.setCountry(country);
            databean.setLanguage(language);
            // Parses the counter text, which the add and remove buttons keep as a decimal integer
            // of 0 or more.
            databean.setNotarialBook(Integer.valueOf(bookNumber));
            databean.setName(name);
            // Gender and ID type are saved as the option positions chosen in the dialogs, not as
            // the displayed texts read above.
            databean.setGender(mCurrentSeletedSex);
            databean.setNumber(idNumber);
            databean.setType(mCurrentSeletedCategaryType);
            databean.setBirth(birth);
            databean.setAddress(address);
            databean.setPhone(phoneNumber);
            // Passes the updated bean itself to the picture step; this activity stays on the
            // stack, and the previous button there can come back to it.
            HandingNotarizationPicCreateActivity_.intent(this).databean(databean).start();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            if (!checkParams()) {
                return;
            }

            showLoading("");

            // Images are uploaded before audio. If images are pending, one upload starts here and
            // the success callback continues the chain. If all images are already uploaded,
            // pending audio is started, or the form is submitted when there is none.
            if (mImageList.size() > 0) {
                if (isUploadedAll(mImageList)) {
                    if (mAudioList.size() > 0 && !isUploadedAll(mAudioList)) {
                        // The modulo keeps the cursor inside the list. For example, a cursor of 3
                        // with 2 audio files picks item 1, while the raw cursor is still passed on
                        // as the index the callback will update.
                        int size = mCurrentUploadIndex % mAudioList.size();

                        FileBean audioBean = mAudioList.get(size);
                        upload(getRequestParams(audioBean), mAudioList, mCurrentUploadIndex);
                    } else {
                        submit();
                    }
                } else {
                    int size = mCurrentUploadIndex % mImageList.size();

                    FileBean imageBean = mImageList.get(size);
                    upload(getRequestParams(imageBean), mImageList, mCurrentUploadIndex);
                }
            } else if (mAudioList.size() > 0) {
                int size = mCurrentUploadIndex % mAudioList.size();

                FileBean audioBean = mAudioList.get(size);
                upload(getRequestParams(audioBean), mAudioList, mCurrentUploadIndex);
            } else {
                submit();
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its toast and returns false.
     * The double-click guard comes first, then network availability, then each required field from
     * region to phone, and last the phone format.
     */
    private boolean checkParams() {
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        // 前往地域
        if (isEmptyText(et_country)) {
            MyToastUtils.showToast("请输入前往地区");
            return false;
        }

        // 语言
        if (isEmptyText(et_language)) {
            MyToastUtils.showToast("请输入语言");
            return false;
        }

        // 姓名
        if (isEmptyText(et_name)) {
            MyToastUtils.showToast("请输入姓名");
            return false;
        }

        // 性别
        if (isEmptyText(tv_sex)) {
            MyToastUtils.showToast("请选择性别");
            return false;
        }

        // 证件类型
        if (isEmptyText(tv_id_type)) {
            MyToastUtils.showToast("请选择证件类型");
            return false;
        }

        // 证件号码
        if (isEmptyText(et_id_number)) {
            MyToastUtils.showToast("请输入证件号");
            return false;
        }

        // 出生日期
        if (isEmptyText(mTvStartTime)) {
            MyToastUtils.showToast("请输入出生日期");
            return false;
        }

        // 地址
        if (isEmptyText(mEtAddress)) {
            MyToastUtils.showToast("请输入地址");
            return false;
        }

        // 手机号码
        if (isEmptyText(et_phone_number)) {
            MyToastUtils.showToast("请输入手机号");
            return false;
        }
        String number = et_phone_number.getText().toString().trim();
        // 手机号码
        if (!CommonUtil.isValidPhoneNumber("2", number)) {
            MyToastUtils.showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void submit() {
    }

    @Override
    protected void setAudioData() {
    }

    /**
     * Sends one file to the upload endpoint. Control does not return to the caller for the next
     * step; the success callback decides what comes next. It marks the file as uploaded, records
     * its attachment and either uploads the next item in the same list, moves from images to
     * audio, or submits.
     */
    private void upload(final RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }

        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "https://backend.example/util/upload",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // A transport failure hides the dialog and does not retry; the cursor is
                        // left where it was, so the next publish press starts from the same item.
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        final UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // A status of 1 means success, and the first returned file name is taken
                        // as the file's URL. With a success status but no file names, nothing is
                        // updated and no next upload is started.
                        if (upFile.getStatus() == 1) {
                            List<String> fileNames = null;
                            if (upFile.getData() != null) {
                                fileNames = upFile.getData().getFileNames();
                            }

                            if (fileNames != null && fileNames.size() > 0 && reqList != null) {
                                String url = fileNames.get(0);
                                FileBean fileBean = reqList.get(index);
                                fileBean.setUrl(url);
                                fileBean.setUpload(true);
                                // Compares by identity to tell the image list from the audio list,
                                // since the same callback serves both.
                                if (mImageList == reqList) {
                                    Attachment attachment = new Attachment();
                                    attachment.setType(0);
                                    attachment.setUrl(url);
                                    // Clearing before adding keeps exactly one image attachment,
                                    // which matches the one-image cap.
                                    mAttachments.clear();
                                    mAttachments.add(attachment);

                                    // Because the current file was just marked uploaded, this is
                                    // true once every image has a URL. The cursor then returns to
                                    // 0 and the chain either starts audio at item 0 or submits.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        if (mAudioList.size() > 0) {
                                            fileBean = mAudioList.get(mCurrentUploadIndex);
                                            upload(getRequestParams(fileBean), mAudioList, mCurrentUploadIndex);
                                        } else {
                                            submit();
                                        }
                                    } else {
                                        mCurrentUploadIndex++;
                                        fileBean = reqList.get(mCurrentUploadIndex);
                                        upload(getRequestParams(fileBean), reqList, mCurrentUploadIndex);
                                    }
                                } else if (mAudioList == reqList) {
                                    // Audio attachments use type 1 and carry the recording length
                                    // in seconds; they are appended after the image entry.
                                    Attachment attachment = new Attachment();
                                    attachment.setType(1);
                                    attachment.setUrl(url);
                                    attachment.setSeconds(fileBean.getSeconds());

                                    mAttachments.add(attachment);

                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        submit();
                                    } else {
                                        mCurrentUploadIndex++;
                                        fileBean = reqList.get(mCurrentUploadIndex);
                                        upload(getRequestParams(fileBean), reqList, mCurrentUploadIndex);
                                    }
                                }
                            }
                        } else {
                            // A non-success status ends the chain with a toast, which is skipped
                            // while the activity is finishing; the files already uploaded keep
                            // their upload flag for the next try.
                            closeLoading();
                            if (!isFinishing()) {
                                MyToastUtils.showToast("文件上传失败");
                            }
                        }
                    }
                });
    }

    private List<String> getCategories() {
        return Arrays.asList(getResources().getStringArray(R.array.events_categories));
    }

    /**
     * Shows the option list as a full-width sheet at the bottom of the screen. The layout
     * parameters are applied after show, once the window exists. Tapping any row dismisses the
     * sheet, and only the last row then opens the custom-entry dialog.
     */
    public <T> void showOptionDialog(final Context context, final List<T> list) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        lp.width = context.getResources().getDisplayMetrics().widthPixels; //设置宽度
        lp.height = ActionBar.LayoutParams.WRAP_CONTENT; //设置高度
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle); // 添加动画
        dialog.getWindow().setAttributes(lp);

        ListView listView = (ListView) view.findViewById(R.id.lv_options);
        // A newly inflated list has no adapter yet, so one is made with the last row's background
        // set; an adapter that already exists just gets the new list.
        DialogOptionAdapter adapter = (DialogOptionAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<>(context, list);
            adapter.setLastItemBgColorRes(R.color.cf5f5f5);
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // 自定义
                if (position == list.size() - 1) {
                    showCustomCategoryDialog();
                }
            }
        });

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same bottom-sheet setup as showOptionDialog. The input is limited to MAX_CUSTOM_TYPE_LENGTH,
     * which is 5 characters, and confirming with empty input shows a toast and keeps the dialog
     * open.
     */
    private void showCustomCategoryDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom_events_category, null);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        lp.width = this.getResources().getDisplayMetrics().widthPixels; //设置宽度
        lp.height = ActionBar.LayoutParams.WRAP_CONTENT; //设置高度
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle); // 添加动画
        dialog.getWindow().setAttributes(lp);

        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_custom_cancel);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_custom_confirm);
        final EditText etContent = (EditText) view.findViewById(R.id.et_custom_type);
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CUSTOM_TYPE_LENGTH)});

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvCancel) {
                    dialog.dismiss();
                } else if (v == tvConfirm) {
                    if (isEmptyText(etContent)) {
                        MyToastUtils.showToast(R.string.please_enter_content);
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        };

        tvCancel.setOnClickListener(listener);
        tvConfirm.setOnClickListener(listener);
    }

    /**
     * Camera captures are added to mImageList only on RESULT_OK. Gallery picks are handled only
     * when both the result code and the request code equal FROM_IMAGE, using the same one-image
     * cap. The base class always sees the result afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // camera
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(mImageList);
            }
        } else {
            // gallery
            if (resultCode == FROM_IMAGE && requestCode == FROM_IMAGE) {
                updateImage(getImagesFromGallery(data), mImageList, MAX_SELECTED_PHOTO_NUM);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * After the base class handles the end of playback, the row's playing animation is stopped if
     * an audio adapter has been set.
     */
    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }


    /**
     * Runs on the main thread when a DataBeanFinishTopActivity event is posted while this activity
     * is registered, which is between onInit and onDestroy; a priority of 80 places it ahead of
     * lower-priority subscribers.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity bean) {
        ActivityCollector.getLast();
    }
}
