/*
 * Shows the photos and mp4 clips found in the snapshot album and video folders as one grid, and
 * lets the user open an item in a separate image browser or enter an edit mode to select and
 * delete files. initData builds mDataSet, the oldest-first list of absolute paths, before initView
 * hands it to FileTrimPicAdapter; imgPaths holds only the image paths and feeds the in-page
 * ViewPager. The view fields must already be bound when initView runs, because it uses them at
 * once. Edit mode, select-all and the delete button state are kept in step through setEdit,
 * setSelectAll and updateDeleteState. When the last file is deleted, the activity closes itself.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FileTrimPicAdapter;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SharpFileActivity extends BaseActivity {
    private static final String TAG = "SharpFileActivity";

    /**
     * These view fields are assigned by SharpFileActivity_.onViewChanged from the layout ids
     * before initView is called.
     */
    TextView tv_right;

    CustomGridVeiw mImageGrid;

    ViewPager vp_rescue;

    TextView tv_jieping;

    TextView tv_luping;

    LinearLayout mLlSelectDel;

    TextView mTvSelectAll;

    TextView mTvDel;

    /**
     * Holds the image paths in directory-listing order, without videos. getSharpImages fills it,
     * and the pager adapter reads it for its page count and for the file to load on each page.
     */
    private List<String> imgPaths;

    /**
     * True while the grid is in selection mode, where a tap marks an item instead of opening it.
     */
    private boolean mIsEdit;

    /**
     * Records the last value passed to setSelectAll, so the select-all button can flip it on the
     * next tap.
     */
    private boolean mIsSelectAll;
    /**
     * 文件数据
     */
    private List<String> mDataSet = new ArrayList<>();
    /**
     * 适配器
     */
    FileTrimPicAdapter mImageAdapter;

    /**
     * The empty view is inflated once here and attached to the grid only while mDataSet is empty.
     */
    private View mEmptyView;
    private TextView mEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_trim);
    }

    /**
     * initData must run first, because the adapter is built over mDataSet and updateVisibleStatus
     * reads the adapter's count right after.
     */
    void initView() {
        initData();

        setTitleText(getResources().getString(R.string.sharp_album));
        setRightText(getResources().getString(R.string.delete));

        mEmptyView = View.inflate(this, R.layout.list_empty_common, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.emptyTextView);
        mEmptyText.setText(R.string.no_sharp_files);

        // getSharpImages always assigns this list during initData. The guard covers any other case
        // so that the pager's getCount never reads null.
        if (imgPaths == null) {
            imgPaths = new ArrayList<>();
        }
        // 获取抓拍文件数据集合
        mImageAdapter = new FileTrimPicAdapter<String>(this, mDataSet);
        mImageGrid.setAdapter(mImageAdapter);
        updateVisibleStatus();
        // 条目监听
        mImageGrid.setOnItemClickListener(new MyOnItemClickListener());

        // The page gap is given in dp and converted to pixels; at density 2.0 it is 15 * 2.0 = 30
        // px.
        vp_rescue.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        vp_rescue.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Counts only images, so videos never get a pager page.
                return imgPaths.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(SharpFileActivity.this);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the zoomable photo closes the pager and brings back the grid.
                        vp_rescue.setVisibility(View.GONE);
                    }
                });
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Only the fallback icon shown when a load fails depends on the app variant:
                // values 0, 1 and 3 use the alternate round launcher icon, while 2 and any other
                // value use ic_launcher_round.
                int currentApp = Utils.getApp();

                if (currentApp == 2) {
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round)
                            .into(photoView);
                } else if (currentApp == 0) {
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round_chang_an)
                            .into(photoView);
                }else if (currentApp==1 ){
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round_chang_an)
                            .into(photoView);
                }else if (currentApp==3){
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round_chang_an)
                            .into(photoView);
                }else {
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round)
                            .into(photoView);

                }
                // The PhotoView itself is returned as the page key, which is why isViewFromObject
                // compares by identity and destroyItem can cast the key back to a View.
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });

        // 等同于ListView的setEmptyView
        View freeView = mImageGrid.getEmptyView();
        // The grid's empty view is set only when none is attached yet, and cleared only when one
        // is present, so repeated calls do not swap views needlessly.
        if (mDataSet.isEmpty()) {
            if (null == freeView) {
                mImageGrid.setEmptyView(mEmptyView);
            }
        } else {
            if (null != freeView) {
                mImageGrid.setEmptyView(null);
            }
        }
    }

    /**
     * 获取抓拍相机抓拍的文件
     */
    private void initData() {
        // Both helpers return non-null lists, so the null checks below only guard against later
        // changes to them.
        List<File> files = getSharpImageFiles();
        List<File> videoFiles = getSharpVideoFiles();
        List<File> allFiles = new ArrayList<>();
        if (files != null) {
            allFiles.addAll(files);
        }

        if (videoFiles != null) {
            allFiles.addAll(videoFiles);
        }

        if(allFiles.size() > 0) {
            // Orders by File's natural (path) ordering first; the loop below then reorders by
            // modification time.
            Collections.sort(allFiles);
        }

        // For each i, every later j whose file is older is swapped into slot i, so slot i ends up
        // holding the oldest remaining file. With times [30, 10, 20], i=0 swaps with j=1 to give
        // [10, 30, 20], and i=1 swaps with j=2 to give [10, 20, 30], so the result is oldest
        // first. This takes n² comparisons.
        for (int i = 0; i < allFiles.size(); i++) {
            for (int j = 0; j < allFiles.size(); j++) {
                long timei = allFiles.get(i).lastModified();
                long timej = allFiles.get(j).lastModified();
                if (i < j && timei > timej) {
                    File filei = allFiles.get(i);
                    File filej = allFiles.get(j);
                    allFiles.set(i, filej);
                    allFiles.set(j, filei);
                }
            }
        }

        // With no files, mDataSet stays empty and the grid later shows its empty state.
        if (allFiles.isEmpty()) {
            return;
        }

        for (File file : allFiles) {
            mDataSet.add(file.getAbsolutePath());
        }
    }

    /**
     * 更新展示区域的显示状态
     */
    private void updateVisibleStatus() {
        // Toggles between the scroll area holding the grid and the empty placeholder, based on the
        // adapter's current count.
        if (mImageAdapter.getCount() == 0) {
            findViewById(R.id.sv).setVisibility(View.GONE);
            findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_empty).setVisibility(View.GONE);
            findViewById(R.id.sv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open full-screen pager before it is allowed to leave the activity.
        if (vp_rescue.getVisibility() == View.VISIBLE) {
            vp_rescue.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private List<String> getCutVideo() {
        List<String> videos = new ArrayList<>();
        File videoDir = getSharpVideoDir();
        // listFiles returns null when the folder is missing or unreadable, and that gives an empty
        // list rather than a failure.
        File[] files = videoDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (checkIsVideoFile(f.getPath())) {
                    videos.add(f.getPath());
                }
            }
        }
        return videos;
    }

    private List<File> getSharpVideoFiles() {
        List<File> files = new ArrayList<>();
        for (String path : getCutVideo()) {
            files.add(new File(path));
        }
        return files;
    }

    private List<File> getSharpImageFiles() {
        List<File> files = new ArrayList<>();
        for (String path : getSharpImages()) {
            files.add(new File(path));
        }
        return files;
    }

    /**
     * 获取抓拍媒体文件
     */
    private List<File> getFiles(File mediaDir) {
        List<File> files = null;

        if (null != mediaDir && !mediaDir.isFile()) {
            File[] fileArray = mediaDir.listFiles();
            if (null != fileArray && fileArray.length > 0) {
                files = Arrays.asList(fileArray);
            }
        }

        return files;
    }

    private List<String> getSharpImages() {
        List<String> images = new ArrayList<>();
        File appDir = getSharpAlbumDir();
        File[] files = appDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (checkIsImageFile(f.getPath())) {
                    images.add(f.getPath());
                }
            }
        }

        // Reassigning imgPaths here means every call replaces the pager's source list with a new
        // one.
        imgPaths = images;
        return images;
    }

    /**
     * 判断是否是视频文件
     */
    private boolean checkIsVideoFile(String path) {
        // Takes the text after the last dot in lower case, so "/a/CLIP.MP4" gives "mp4". With no
        // dot, lastIndexOf gives -1 and the whole path is compared, which fails.
        String end = path.substring(path.lastIndexOf(".") + 1,
                path.length()).toLowerCase();

        return end.equals("mp4");
    }

    /**
     * 判断是否是图片文件
     */
    private boolean checkIsImageFile(String path) {
        String end = path.substring(path.lastIndexOf(".") + 1,
                path.length()).toLowerCase();

        // The match is on extension only, so "/a/IMG.JPEG" is accepted without its content being
        // read.
        return end.equals("jpg") || end.equals("png") || end.equals("gif")
                || end.equals("jpeg") || end.equals("bmp");
    }

    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_title) {
            // Edit mode cannot be entered on an empty grid; the user gets a toast instead.
            if (mImageAdapter.getCount() < 1) {
                MyToastUtils.showToast(getResources().getString(R.string.no_files_can_be_deleted));
                return;
            }
            setEdit(!mIsEdit);
        } else if (id == R.id.tv_select) {
            // The delete button state is refreshed after the adapter's selection changes.
            setSelectAll(!mIsSelectAll);
            updateDeleteState();
        } else if (id == R.id.tv_del) {
            delSelectedFiles();
            updateDeleteState();
        }
    }

    /**
     * 删除选中文件
     */
    private void delSelectedFiles() {
        // Returns at once when nothing is selected, so no dialog flashes.
        List<String> selected = mImageAdapter.getSelectedList();
        if (selected.size() < 1) {
            return;
        }

        showMyDialog("");
        File file = null;
        for (String filePath : selected) {
            file = new File(filePath);
            // Only files that still exist on disk are deleted and taken out of the adapter; a
            // selected path whose file is already gone stays in the grid.
            if (file.exists()) {
                file.delete();
                mImageAdapter.remove(filePath);
            }
        }
        hideDialog();
        // 更新状态 && 关闭页面
        updateVisibleStatus();
        // Once the grid is empty, the select/delete bar is hidden and the activity finishes
        // instead of showing an empty edit mode.
        if (mImageAdapter.getCount() == 0) {
            if (mLlSelectDel.getVisibility() == View.VISIBLE) {
                mLlSelectDel.setVisibility(View.GONE);
            }
            finish();
        }
    }

    /**
     * 设置全选，全不选
     *
     * @param isSelectAll
     */
    private void setSelectAll(boolean isSelectAll) {
        mImageAdapter.setSelectAll(isSelectAll);
        mIsSelectAll = isSelectAll;
    }

    /**
     * 设置编辑模式 && 更新删除按钮的状态
     *
     * @param isEdit
     */
    private void setEdit(boolean isEdit) {
        // The label switches between "cancel" and "delete", and the bottom bar shows only in edit
        // mode; updateDeleteState then syncs the delete button with whatever is currently
        // selected.
        mIsEdit = isEdit;
        mImageAdapter.setEdit(mIsEdit);
        tv_right.setText(mIsEdit ? getResources().getString(R.string.cancel) : getResources().getString(R.string.delete));
        mLlSelectDel.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        updateDeleteState();
    }

    /**
     * 更新删除按钮的状态
     */
    private void updateDeleteState() {
        // The delete button is clickable and drawn as selected only when at least one item is
        // selected; a null list counts as none.
        boolean isActive = (mImageAdapter.getSelectedList() != null && mImageAdapter.getSelectedList().size() > 0) ? true : false;
        mTvDel.setClickable(isActive);
        mTvDel.setSelected(isActive);
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a tap passes the position to the adapter's setSelected and refreshes
            // the delete button. Outside edit mode it opens ImageBrowserActivity_ with attachments
            // built from every path in mDataSet, starting at the tapped index and marked as local.
            if (mIsEdit) {
                mImageAdapter.setSelected(position);
                updateDeleteState();
            } else {

                ImageBrowserActivity_.intent(SharpFileActivity.this)
                        .parcelableArrayListExtra("OBJECT", (ArrayList) getAttachmentsFromLocal(mDataSet))
                        .extra("position", position)
                        .isLocal(true)
                        .start();
            }
        }
    }
}
