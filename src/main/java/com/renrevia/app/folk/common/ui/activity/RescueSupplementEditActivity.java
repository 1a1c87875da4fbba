/*
 * Lets the user add a text note of at most 100 characters and file attachments as supplementary
 * information. All attachments live in mUploadFileList, which initViews links both to a thumbnail
 * grid and to a ViewPager that previews one attachment at a time. Deletions made through the grid
 * adapter refresh both views. viewClick handles the camera, gallery and submit buttons, and
 * submitting either uploads attachments through upLoadFile or calls submit directly. The
 * BaseUploadActivity hooks redraw the grid and continue to submit.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class RescueSupplementEditActivity extends BaseUploadActivity {

    private static final String TAG = RescueSupplementEditActivity.class.getSimpleName();
    EditText mContentView;
    TextView tv_contentNum;
    GridView mGvAttachs;
    /**
     * 0 until the subclass reads an "id" intent extra into it.
     */
    long id = 0;
    TextView mTvSubmit;
    ViewPager viewPager;
    /**
     * Created in initViews; refreshUpload dereferences it, so it must not run earlier.
     */
    private FeedAddAdapter mAdapter;
    /**
     * The grid adapter, the pager and the delete and long-press handlers all index this one list,
     * so grid position n is pager page n.
     */
    private List<FileBean> mUploadFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void refreshUpload() {
        mAdapter.refresh(mUploadFileList);
    }

    @Override
    protected void finishUpload() {
        submit();
    }

    private void submit() {

    }

    /**
     * mTvSubmit, mGvAttachs, viewPager, mContentView and tv_contentNum must already be assigned,
     * since each is dereferenced here.
     */
    void initViews(){
        setTitleText(R.string.supplementary_information);
        mTvSubmit.setText(getResources().getString(R.string.confirm));
        mUploadFileList = new ArrayList<>();
        mAdapter = new FeedAddAdapter(mUploadFileList, this);
        mAdapter.setEdit(true);
        mGvAttachs.setAdapter(mAdapter);
        mAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                // Removal shifts later entries down one index. The pager can rebuild because
                // getItemPosition returns POSITION_NONE, and the grid is hidden once the last file
                // is gone.
                mUploadFileList.remove(position);
                mAdapter.refresh(mUploadFileList);
                viewPager.getAdapter().notifyDataSetChanged();
                if (mUploadFileList.size() == 0) {
                    mGvAttachs.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int position) {

            }
        });

        // Converts 15 dp to pixels: at density 2.0 the gap is 30 px, truncated by the int cast.
        float pageMargin = getResources().getDisplayMetrics().density * 15;
        viewPager.setPageMargin((int) pageMargin);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mUploadFileList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Videos get a cover image over a VideoView from viewpage_item; Glide loads the
                // file path into the cover and falls back to ic_list_item_default.
                if (mUploadFileList.get(position).getCategory() == FileInfo.FileCategory.Video) {


                    View inflate = View.inflate(RescueSupplementEditActivity.this, R.layout.viewpage_item, null);
                    final VideoView vv = (VideoView) inflate.findViewById(R.id.vv_play);
                    final ImageView iv_video = (ImageView) inflate.findViewById(R.id.iv_video);
                    Glide.with(RescueSupplementEditActivity.this).load(mUploadFileList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default)
                            .into(iv_video);
                    vv.setVideoPath(mUploadFileList.get(position).getFilePath());
                    vv.setMediaController(new MediaController(RescueSupplementEditActivity.this));
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_video.setVisibility(View.GONE);
                            vv.start();
                        }
                    });
                    // Playback starts when the cover is tapped, because ViewPager also creates
                    // neighbouring pages before they are visible.
                    vv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pausing leaves the cover hidden.
                            vv.pause();
                        }
                    });
                    container.addView(inflate);
                    return inflate;
                }

                PhotoView pv = new PhotoView(RescueSupplementEditActivity.this);
                pv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an image hides the whole pager; a grid item click shows it
                        // again.
                        viewPager.setVisibility(View.GONE);
                    }
                });
                pv.enable();
                pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(RescueSupplementEditActivity.this).load(mUploadFileList.get(position).getFilePath())
                        .error(R.drawable.ic_list_item_default)
                        .into(pv);
                container.addView(pv);
                return pv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // Marks every page as gone on each notifyDataSetChanged, so all pages are
                // destroyed and rebuilt; otherwise stale pages would remain after a deletion
                // shifts positions.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);

        mGvAttachs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(position);
            }
        });
        mGvAttachs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //设置删除图标
                mUploadFileList.get(position).setDeleting(true);
                mAdapter.refresh(mUploadFileList);
                // Returning true consumes the long press, so the plain item click does not also
                // open the preview.
                return true;
            }
        });
        mContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text is cut to its first 100 characters and the caret moved to the end. setText
                // fires this watcher again at length 100, taking the else branch: pasting up to
                // 120 characters leaves 100 and shows "100/100".
                if (charSequence.length() > 100) {
                    mContentView.setText(charSequence.toString().substring(0, 100));
                    mContentView.setSelection(100);
                    MyToastUtils.showToast("输入字数已达上限");

                } else {
                    tv_contentNum.setText(mContentView.getText().length() + "/100");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    void viewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_camera) {
            openCamera();
        } else if (viewId == R.id.iv_photo) {
            openGallery();
        } else if (viewId == R.id.tv_submit) {
            // Text must be non-empty and free of emoji; each failure shows a toast and stops
            // before any upload.
            if (isEmptyText(mContentView)){
                MyToastUtils.showToast(getResources().getString(R.string.please_input_task_summary_data));
                return;
            }
            if (EditTextManager.containsEmoji(mContentView.getText().toString())){
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }
            // With attachments, upload goes first through upLoadFile, and finishUpload is the hook
            // that leads to submit; with none, submit runs at once.
            if (mUploadFileList.size()>0){
                upLoadFile();
            }else{
                submit();
            }
        }
    }
}
