/*
 * Renders each EpcReplyBean as an epc_reply_item card with the poster's avatar and name, formatted
 * creation and test times, labels for test type and health result, the reply text and a
 * three-column image grid. For each card that has images, convert builds a new ImageAdapter and
 * routes its clicks to browserImages, which opens the image browser at the tapped index. A single
 * item decoration is shared by the image grids of all cards.
 */
package com.renrevia.app.folk.common.epc.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.epc.bean.EpcReplyBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class EpcReplyAdapter extends BaseQuickAdapter<EpcReplyBean, BaseViewHolder> {

    /**
     * Gives each image cell a right and bottom offset from two dimension resources, read through
     * mContext on every layout pass.
     */
    private final RecyclerView.ItemDecoration imageSpacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing), mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
        }
    };

    public EpcReplyAdapter(List<EpcReplyBean> data) {
        super(R.layout.epc_reply_item, data);
    }

    @Override
    public void setData(int position, EpcReplyBean data) {
        super.setData(position, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EpcReplyBean item) {
        Glide.with(mContext)
                .load(item.postUserIcon)
                .placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_avator));
        helper.setText(R.id.tv_name, item.postUserName);
        helper.setText(R.id.tv_created, DateUtils.getFormatTime(item.createdAt));

        // The time row appears only for types 1 to 3, the two nucleic-acid tests and antibody
        // collection; type 0, 4 or any other value hides it.
        if (item.type > 0 && item.type < 4) {
            helper.setVisible(R.id.ll_time, true);
        } else {
            helper.setVisible(R.id.ll_time, false);
        }
        // Types 0 to 4 get the labels listed on EpcReplyBean; any other value sets no label.
        switch (item.type) {
            case 0:
                helper.setText(R.id.tv_type, "体温检测");
                break;
            case 1:
                helper.setText(R.id.tv_type, "第一次核酸检测");
                break;
            case 2:
                helper.setText(R.id.tv_type, "第二次核酸检测");
                break;
            case 3:
                helper.setText(R.id.tv_type, "抗体采集");
                break;
            case 4:
                helper.setText(R.id.tv_type, "其他");
                break;
            default:
                break;
        }

        // Codes follow EpcReplyBean: 0 is abnormal and 1 is normal.
        switch (item.checkStatus) {
            case 0:
                helper.setText(R.id.tv_health, "异常");
                break;
            case 1:
                helper.setText(R.id.tv_health, "正常");
                break;
            default:
                break;
        }
        helper.setText(R.id.tv_time, DateUtils.getFormatTime(item.specifiedAt));
        helper.setText(R.id.tv_content, item.content);
        final List<Attachment> images = item.attachmentPic == null ? null : item.attachmentPic;
        // A null or empty attachment list hides the grid.
        if (images != null && images.size() > 0) {
            helper.setVisible(R.id.rv_images, true);
            // Three columns, vertical. The shared decoration is removed and then added again
            // because a recycled row keeps its RecyclerView, and adding it on every bind would
            // stack the offsets, doubling the spacing after a second bind.
            GridLayoutManager columnLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
            ((RecyclerView) helper.getView(R.id.rv_images)).removeItemDecoration(imageSpacingDecoration);
            ((RecyclerView) helper.getView(R.id.rv_images)).addItemDecoration(imageSpacingDecoration);
            ((RecyclerView) helper.getView(R.id.rv_images)).setLayoutManager(columnLayoutManager);
            ImageAdapter imageAdapter = new ImageAdapter(mContext, images);
            ((RecyclerView) helper.getView(R.id.rv_images)).setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object itemBean) {
                    // Opens the browser at the tapped cell with this card's whole image list,
                    // marked as not local.
                    browserImages(position, (ArrayList<Attachment>) images, false);
                }
            });
        } else {
            helper.setVisible(R.id.rv_images, false);
        }
    }

    /**
     * Starts ImageBrowserActivity_ through its intent builder with the start index, the image list
     * and the local flag.
     */
    public void browserImages(int position, ArrayList<Attachment> list, boolean isLocal) {
        ImageBrowserActivity_.intent(mContext).mCurrentItem(position).mImageList(list).isLocal(isLocal).start();
    }
}
