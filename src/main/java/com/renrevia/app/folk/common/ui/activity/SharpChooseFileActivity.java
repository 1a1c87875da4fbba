/*
 * Lists image files from the sharp album directory and mp4 files from the sharp video directory in
 * two grids, lets the user tick items up to an optional cap, and returns the ticked beans in a
 * result intent. The lists picData and videoData and the counter mChoseNum are shared by the
 * loaders, both click listeners and onOk. inItViews needs the view fields already assigned. Within
 * it, getdata fills the lists before syncData marks the preselected paths. The subclass in the
 * next file binds the views, calls inItViews and calls onOk when the right title is tapped.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SharpAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharpChooseFileActivity extends BaseActivity {
    CustomGridVeiw gv_shotPic,gv_trimVideo;
    TextView tv_jieping,tv_luping;
    /**
     * Cap on selected items across both grids; the default 0, kept when no extra is supplied,
     * skips the limit check in both click listeners.
     */
    int needNum;//限制最大选择数量
    /**
     * Passed to setResult in onOk; the default -1 equals Activity.RESULT_OK.
     */
    int resultNum = -1;//返回码
    ArrayList<FileBean> selectedFiles;

    private List<FileBean> choseBean;
    /**
     * Count of selected items in picData plus videoData, raised by syncData for each preselected
     * match and moved up or down by each tap.
     */
    private int mChoseNum = 0;
    private List<FileBean> picData, videoData;
    SharpAdapter mImageAdapter, mVideoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sharp_file);
    }

    /**
     * Sets the adapters on the grid fields, so it must run after those fields are assigned.
     */
    void inItViews() {
        setTitleText(getResources().getString(R.string.sharp_album));
        setRightText(getResources().getString(R.string.done));

        picData = new ArrayList<>();
        videoData = new ArrayList<>();
        mImageAdapter = new SharpAdapter(picData, this);
        mImageAdapter.setEdit(true);
        mVideoAdapter = new SharpAdapter(videoData, this);
        mVideoAdapter.setEdit(true);
        gv_shotPic.setAdapter(mImageAdapter);
        gv_trimVideo.setAdapter(mVideoAdapter);
        getdata();
        syncData(picData, videoData, selectedFiles);
        // Both lists empty hides the scroll view; exactly one empty shows the text view for that
        // side; both non-empty changes nothing.
        if (mVideoAdapter.getCount() == 0 && mImageAdapter.getCount() == 0) {
            findViewById(R.id.sv).setVisibility(View.GONE);
        } else if (mVideoAdapter.getCount() == 0 && mImageAdapter.getCount() != 0) {
            tv_luping.setVisibility(View.VISIBLE);
        } else if (mVideoAdapter.getCount() != 0 && mImageAdapter.getCount() == 0) {
            tv_jieping.setVisibility(View.VISIBLE);
        }
        gv_trimVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Toggle, count, then undo if over the cap: with needNum 3 and three items chosen,
                // tapping an unselected video makes mChoseNum 4, so the flag flips back, the count
                // returns to 3 and a toast shows the limit.
                videoData.get(position).setSelected(!videoData.get(position).isSelected());

                if (videoData.get(position).isSelected()) {
                    mChoseNum++;
                } else {
                    mChoseNum--;
                }
                if (needNum != 0) {
                    if (mChoseNum > needNum) {
                        videoData.get(position).setSelected(!videoData.get(position).isSelected());
                        mChoseNum--;
                        MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+needNum+"个文件");
                    }
                }
                mVideoAdapter.notifyDataSetChanged();
            }
        });
        // The image grid uses the same toggle, count and undo steps, applied to picData.
        gv_shotPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                picData.get(position).setSelected(!picData.get(position).isSelected());

                if (picData.get(position).isSelected()) {
                    mChoseNum++;
                } else {
                    mChoseNum--;
                }
                if (needNum != 0) {
                    if (mChoseNum > needNum) {
                        picData.get(position).setSelected(!picData.get(position).isSelected());
                        mChoseNum--;
                        MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+needNum+"个文件");
                    }
                }
                mImageAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Marks each list item whose path equals a path in selectedFiles and adds one to mChoseNum per
     * mark. Each inner loop stops at its first match, so a path listed twice marks only the first
     * item. Image matches also need the incoming bean to be selected, while video matches need
     * only the path. A null or empty selectedFiles leaves everything untouched.
     */
    private void syncData(List<FileBean> picList, List<FileBean> videoList,
                          ArrayList<FileBean> selectedFiles) {
        if (selectedFiles == null || selectedFiles.size() < 1) {
            return;
        }
        for (FileBean selectedFile : selectedFiles) {
            String path = selectedFile.getFilePath();
            if (path != null) {
                if (picList != null) {
                    for (FileBean pitem :
                            picList) {
                        String p = pitem.getFilePath();
                        if (path.equals(p) && selectedFile.isSelected()) {
                            pitem.setSelected(true);
                            mChoseNum++;
                            break;
                        }
                    }
                }
                if (videoList != null) {
                    for (FileBean vitem :
                            videoList) {
                        String v = vitem.getFilePath();
                        if (path.equals(v)) {
                            vitem.setSelected(true);
                            mChoseNum++;
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Fills picData and videoData from the two directories; listFiles returns null for a missing
     * or unreadable directory, which leaves that list empty, and the items keep the order
     * listFiles returns.
     */
    private void getdata() {
        File[] refiles = getSharpAlbumDir().listFiles();
        // 显示图片
        if (refiles != null) {
            for (int i = 0; i < refiles.length; i++) {
                File file = refiles[i];
                if (checkIsImageFile(file.getPath())) {
                    FileBean imageBean = new FileBean(file.getPath());
                    imageBean.setCategory(FileInfo.FileCategory.Picture);
                    picData.add(imageBean);
                }
            }
        }
        // 显示视频
        File[] re = getSharpVideoDir().listFiles();
        if (re != null) {
            for (int i = 0; i < re.length; i++) {
                File file = re[i];
                if (checkIsVideoFile(file.getPath())) {
                    FileBean videoBean = new FileBean(file.getPath());
                    videoBean.setCategory(FileInfo.FileCategory.Video);
                    videoData.add(videoBean);
                }
            }
        }

        mVideoAdapter.notifyDataSetChanged();
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * The extension is the text after the last dot, lowercased, so "clip.MP4" gives "mp4" and
     * passes; with no dot, lastIndexOf gives -1 and the whole path is compared.
     */
    private boolean checkIsVideoFile(String fName) {
        boolean isVideoFile = false;
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (end.equals("mp4")) {
            isVideoFile = true;
        }
        return isVideoFile;
    }

    /**
     * Same extension rule, accepting jpg, jpeg, png, gif and bmp.
     */
    private boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        String end = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();

        if (end.equals("jpg") || end.equals("png") || end.equals("gif")
                || end.equals("jpeg") || end.equals("bmp")) {
            isImageFile = true;
        }
        return isImageFile;
    }

    /**
     * Collects the selected images first, then the selected videos. With none selected it shows a
     * toast and the activity stays open. Otherwise it returns the list under the "FileBean" key
     * with resultNum as the result code and finishes.
     */
    void onOk() {
        choseBean = new ArrayList<FileBean>();
        for (int i = 0; i < picData.size(); i++) {
            if (picData.get(i).isSelected()) {
                choseBean.add(picData.get(i));
            }
        }
        for (int i = 0; i < videoData.size(); i++) {
            if (videoData.get(i).isSelected()) {
                choseBean.add(videoData.get(i));
            }
        }
        if (choseBean.size() == 0) {
            MyToastUtils.showToast(getResources().getString(R.string.atlest_one_pic));
        } else {
            Intent intent = new Intent();
            intent.putExtra("FileBean", (Serializable) choseBean);
            setResult(resultNum, intent);
            Log.e("aaa", "  setResult(resultNum, intent)  " + resultNum);
            finish();
        }
    }


}
