/*
 * Screen for writing a policy consultation or report with text, pictures and an anonymous switch,
 * then sending it. Picked or photographed images go into mImageList, and addDefaultImage keeps
 * mDefaultFileBean, the add-picture entry, at its end. The grid, the upload list and the browse
 * list all drop that trailing entry. Publishing first checks the network and the text, then
 * uploads the pictures one at a time through chained HTTP callbacks, storing each returned URL on
 * its FileBean, and posts the advice only after the chain completes. Without pictures it posts
 * straight away. Any failure resets the upload index and re-enables publish.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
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
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.policy.PolicySaveParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class PolicyAdviceCreateActivity
    extends BaseCreateActivity
{

    /**
     * mMaxGridItems counts the trailing add-picture entry, so ten entries means nine pictures,
     * which matches the "9" in the limit toast.
     */
    public PolicyAdviceCreateActivity()
    {
        mImageList = new ArrayList<>();
        mNeedUploadImageList = new ArrayList<>();
        mOptionsItem = new ArrayList<>();
        mDefaultFileBean = new FileBean();
        mMaxGridItems = 10;
        mCurrentUploadIndex = 0;
    }

    /**
     * The title follows Utils.getApp(): 1 selects the report wording, while 0 and any other value
     * select the consult wording.
     */
    void onInit()
    {
        if(Utils.getApp() == 0)
            mTvTitle.setText(R.string.i_want_to_consult);
        else
        if(Utils.getApp() == 1)
            mTvTitle.setText(R.string.i_want_to_report);
        else
            mTvTitle.setText(R.string.i_want_to_consult);
        InfoItem infoitem = new InfoItem();
        // Images passed in through imageList go ahead of the placeholder appended below, so the
        // placeholder ends up last.
        if(imageList != null)
            mImageList.addAll(imageList);
        infoitem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoitem);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {

            public void onClick(int position)
            {
                // Positions at or past the list end are ignored instead of throwing.
                if(position < mImageList.size())
                {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
            {
                // Positions before the last mOptionsItem.size() adapter cells are pictures and
                // open the browser. The trailing cells open the camera-or-gallery chooser.
                if(position < mImageAdapter.getCount() - mOptionsItem.size())
                {
                    browseImage(position);
                    return;
                } else
                {
                    toggleOptions();
                    return;
                }
            }
        });
        // Sizes the grid cells once the grid has been laid out
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout()
            {
                int width = mImageGrid.getWidth();
                // Runs only once. A zero width means layout is not finished yet; after the first
                // real width, the width is recorded in mImageContainerWidth and the listener
                // removes itself.
                if(width != 0 && mImageContainerWidth == 0)
                {
                    int horizontalSpace = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int colWidth = mImageGrid.getNumColumns();
                    // The square cell side is the width left after padding and the gaps between
                    // columns, split evenly. For example, width 1000, padding 20 and 20, spacing
                    // 10 and 4 columns gives (1000 - 40 - 30) / 4 = 232 with integer division.
                    colWidth = (width - paddingLeft - paddingRight - horizontalSpace * (colWidth - 1)) / colWidth;
                    mImageAdapter.setSize(colWidth, colWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        (new EditTextManager(mContentEdit, MAX_LENGTH)).init();
        // After each edit the counter shows the length against MAX_LENGTH, for example 37/1000,
        // and the publish state is re-evaluated.
        mContentEdit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence charsequence, int i, int i1, int i2)
            {
            }

            public void onTextChanged(CharSequence charsequence, int i, int i1, int i2)
            {
            }

            public void afterTextChanged(Editable editable)
            {
                mTvCount.setText(String.format("%d/%d", new Object[] {
                    Integer.valueOf(editable.length()), Integer.valueOf(MAX_LENGTH)
                }));
                String s = editable.toString();
                updateStatus(s);
            }
        });
        // Sets the initial publish state before the user types anything.
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * Publish is enabled when the text is not empty or mImageList holds more than the placeholder.
     * For example, empty text with one picture gives size 2 and enables it; empty text alone gives
     * size 1, which makes the button unclickable and dims it to 0.8 alpha.
     */
    private void updateStatus(String s)
    {
        boolean flag;
        if(isEmptyText(s) && mImageList.size() <= 1)
            flag = false;
        else
            flag = true;
        mTvPublish.setClickable(flag);
        float f;
        if(flag)
            f = 1.0F;
        else
            f = 0.8F;
        mTvPublish.setAlpha(f);
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Handles back and cancel, the anonymous switch (whose selected state postPolicyAdvice reads),
     * and publish.
     */
    void onClickView(View view)
    {
        int id = view.getId();
        if(id == R.id.iv_back || id == R.id.tv_cancel)
            finish();
        else
        if(id == R.id.rl_anonymous_toggle)
        {
            view = mIvAnonymousToggle;
            boolean flag;
            if(!mIvAnonymousToggle.isSelected())
                flag = true;
            else
                flag = false;
            view.setSelected(flag);
        } else
        if(id == R.id.tv_publish && checkParams())
        {
            // Publish is made unclickable while work is in flight; onUploadFailed and the post's
            // afterRequest turn it back on.
            showLoading("");
            UiUtils.setViewClickAble(mTvPublish, false);
            // With one option item, a size above 1 means at least one picture. For example, three
            // pictures plus the placeholder give size 4, so the chain starts at index 0 with the
            // first picture.
            if(mImageList.size() > mOptionsItem.size())
            {
                mCurrentUploadIndex = 0;
                mNeedUploadImageList = getNeedUploadList();
                upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);
                return;
            } else
            {
                // No pictures: an empty upload list is used, so the post goes out immediately.
                mNeedUploadImageList = new ArrayList<>();
                postPolicyAdvice();
                return;
            }
        }
    }

    private void photograph()
    {
        // A full list (nine pictures plus the placeholder) blocks another photo and shows a toast
        // instead.
        if(mImageList.size() >= mMaxGridItems)
        {
            MyToastUtils.showToast((new StringBuilder()).append(getResources().getString(R.string.most_able_choose)).append("9").append(getResources().getString(R.string.num_pic)).toString());
            return;
        } else
        {
            openCamera();
            return;
        }
    }

    private void pickImage()
    {
        if(mImageList.size() >= mMaxGridItems)
        {
            MyToastUtils.showToast((new StringBuilder()).append(getResources().getString(R.string.most_able_choose)).append("9").append(getResources().getString(R.string.num_pic)).toString());
            return;
        } else
        {
            // The sublist drops the trailing placeholder, so only real pictures are passed to the
            // gallery as the current selection.
            List<FileBean> list = mImageList;
            openGallery(getSelectedImageModels(list.subList(0, list.size() - 1)));
            return;
        }
    }

    /**
     * Returns true only when the network is available, the content is not empty and
     * EditTextManager.checkText accepts the text. The first two failures each show a toast.
     */
    private boolean checkParams()
    {
        boolean flag;
        flag = false;
        if(!CommonUtil.isNetworkAvailable(this))
        {
            MyToastUtils.showToast(R.string.network_unavailable);
        } else
        {
            if(isEmptyText(mContentEdit))
            {
                MyToastUtils.showToast(R.string.please_enter_content);
                return false;
            }
            if(!EditTextManager.checkText(this, mContentEdit.getText().toString()))
                return false;
            flag = true;
        }
        return flag;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Camera results are handled only with RESULT_OK; the parent handler is called afterwards
        // in every case.
        if(resultCode == RESULT_OK)
        {
            if(requestCode == FROM_CAMERA)
                updateCameraImage(data);
        } else
        if(resultCode == FROM_IMAGE && requestCode == FROM_IMAGE)
            updateImage(data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each picked image is compressed and wrapped as a picture FileBean that keeps both the
     * original and the compressed path, then merged into mImageList with the grid limit.
     * Afterwards the placeholder is moved back to the end and the grid and publish state are
     * refreshed.
     */
    private void updateImage(Intent intent)
    {
        List list = (List)intent.getSerializableExtra("images");
        for(int i = 0; i < list.size(); i++)
        {
            String path = ((ImageModel)list.get(i)).getImagePath();
            String compressPath = CompressImageUtil.scal(path).getPath();
            FileBean fileInfo = new FileBean(path);
            fileInfo.setCompressPath(compressPath);
            fileInfo.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileInfo, mMaxGridItems);
        }

        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        // 0 is View.VISIBLE.
        mImageGrid.setVisibility(0);
        String s = mContentEdit.getText().toString();
        updateStatus(s);
    }

    private void updateCameraImage(Intent intent)
    {
        // The camera file is used only when it has a path and is longer than five bytes, so an
        // empty capture adds nothing. The placeholder and grid are refreshed either way.
        if(file.getPath() != null && file.length() > 5L)
        {
            FileBean fileInfo = new FileBean(file.getPath());
            fileInfo.setFilePath(file.getPath());
            fileInfo.category = FileInfo.FileCategory.Picture;
            fileInfo.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            fileInfo.getFilePath();
            fileInfo.setUpload(false);
            syncUploadFileData(mImageList, fileInfo, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(0);
    }

    /**
     * Removing and then re-adding moves the placeholder to the end, or adds it if it is missing.
     * pickImage, browseImage and getNeedUploadList rely on this when they drop trailing entries.
     */
    private void addDefaultImage()
    {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * The loop stops one short of the end, leaving out the last attachment built from mImageList,
     * and copies only local paths. With one entry or fewer, the browser receives an empty list.
     */
    private void browseImage(int position)
    {
        List list = getAttachments(mImageList);
        ArrayList<Attachment> arraylist = new ArrayList<>();
        if(list != null && list.size() > 1)
        {
            for(int i = 0; i < list.size() - 1; i++)
            {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(((Attachment)list.get(i)).getLocalPath());
                arraylist.add(attachment);
            }

        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(position).mImageList(arraylist).start();
    }

    private void toggleOptions()
    {
        // Hides the keyboard before the chooser opens. Option 0 of pick_picture takes a photo and
        // option 1 opens the gallery.
        hideSoftKeyBoard(mContentEdit);
        (new DialogService()).showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {

            public void onCallback(int which)
            {
                if(which == 0)
                    photograph();
                else
                if(which == 1)
                    pickImage();
            }
        });
    }

    // Picked images, without the trailing option items
    private List<FileBean> getNeedUploadList()
    {
        List<FileBean> list = null;
        // subList is a view on mImageList, so URLs set during upload land on the same beans the
        // grid shows. For example, size 4 with one option item gives entries 0 to 2.
        int needUploadCount = mImageList.size() - mOptionsItem.size();
        if(needUploadCount >= 0)
            list = mImageList.subList(0, needUploadCount);
        return list;
    }

    private void postPolicyAdvice()
    {
        // Builds the request from the session id, the anonymous flag as 1 or 0, the text and
        // contentType.
        PolicySaveParam param = new PolicySaveParam(myPrefs.sessionId().get());
        int flag;
        if(mIvAnonymousToggle.isSelected())
            flag = 1;
        else
            flag = 0;
        param.anonymous = flag;
        param.setContent(mContentEdit.getText().toString());
        param.contentType = contentType;
        // With no pictures this is an empty list.
        param.setAttachments(getAttachments(mNeedUploadImageList));
        Call call = userBiz.policySave(param);
        // On success it shows a fixed toast, returns result code 10001 to the caller and closes
        // the screen. afterRequest re-enables publish and hides the loading view; on failure the
        // error is shown as a toast.
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            public void onSuccessRequest(EmptyResult result)
            {
                MyToastUtils.showToast("\u53D1\u9001\u6210\u529F");
                PolicyAdviceCreateActivity.this.setResult(10001);
                PolicyAdviceCreateActivity.this.closeLoading();
                PolicyAdviceCreateActivity.this.finish();
            }

            public void afterRequest()
            {
                UiUtils.setViewClickAble(mTvPublish, true);
                PolicyAdviceCreateActivity.this.closeLoading();
            }

            public void onFailureRequest(Call<EmptyResult> call, Throwable t)
            {
                PolicyAdviceCreateActivity.this.closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    // Uploads the images one after another, then posts the advice
    private void upload(RequestParams requestParams, final List<FileBean> reqList, final int index)
    {
        // The HttpUtils client is created on the first upload and reused for the following ones.
        if(httpUtils == null)
            httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", requestParams, new RequestCallBack<String>() {

            public void onStart()
            {
                super.onStart();
            }

            // A transport failure stops the chain: the remaining pictures are not sent and the
            // advice is not posted.
            public void onFailure(HttpException e, String errMsg)
            {
                e.printStackTrace();
                hideDialog();
                onUploadFailed();
                Utils.showErrorToast(e);
            }

            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // An upload counts only when status is 1 and at least one file name comes back;
                // the first name becomes this picture's URL.
                UpFile up = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if(up.getStatus() == 1)
                {
                    List<String> urlList = null;
                    if(up.getData() != null)
                        urlList = up.getData().getFileNames();
                    if(urlList != null && urlList.size() > 0 && reqList != null)
                    {
                        String url = urlList.get(0);
                        FileBean fileBean = reqList.get(index);
                        fileBean.setUrl(url);
                        fileBean.setUpload(true);
                        // Posts once isUploadedAll accepts the list, otherwise uploads the next
                        // index, so each request starts only after the previous one succeeded. For
                        // example, with three pictures the uploads run for index 0, 1 and 2, and
                        // then postPolicyAdvice runs.
                        if(isUploadedAll(reqList))
                        {
                            mCurrentUploadIndex = 0;
                            postPolicyAdvice();
                        } else
                        {
                            mCurrentUploadIndex++;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }
                        return;
                    }
                }
                // Any other response, such as a status other than 1 or no file names, ends the
                // chain with a fixed toast.
                onUploadFailed();
                MyToastUtils.showToast("\u56FE\u7247\u4E0A\u4F20\u5931\u8D25");
            }
        });
    }

    /**
     * Resets the index for the next attempt, hides the loading view and lets the user press
     * publish again.
     */
    private void onUploadFailed()
    {
        mCurrentUploadIndex = 0;
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
    }

    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    TextView mTvCount;
    TextView mTvTitle;
    EditText mContentEdit;
    ImageView mIvAnonymousToggle;
    long contentType;
    GridView mImageGrid;
    /**
     * Zero until the grid's first measured width is recorded, which limits cell sizing to a single
     * pass.
     */
    private int mImageContainerWidth;
    private ImageAddAdapter mImageAdapter;
    private List<FileBean> mImageList;
    private List<FileBean> mNeedUploadImageList;
    RelativeLayout mRlAnonymousToggle;
    TextView mTvPublish;
    /**
     * Images supplied from outside; onInit copies them into mImageList.
     */
    ArrayList<FileBean> imageList;
    private List<InfoItem> mOptionsItem;
    private FileBean mDefaultFileBean;
    private int mMaxGridItems;
    private HttpUtils httpUtils;
    private int mCurrentUploadIndex;
    /**
     * Limit handed to EditTextManager and shown in the character counter.
     */
    private static final int MAX_LENGTH = 1000;

}
