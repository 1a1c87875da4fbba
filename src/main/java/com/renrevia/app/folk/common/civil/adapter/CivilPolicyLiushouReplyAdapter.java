/*
 * Binds reply QaBean entries to item_mentality_appointment_reply rows: text, poster name and
 * avatar, formatted time and, when the attachment carries images, a three-column grid of
 * thumbnails. Tapping a thumbnail hands the whole image list and the tapped position to
 * browserImages, which starts ImageBrowserActivity_ on that image.
 */
package com.renrevia.app.folk.common.civil.adapter;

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
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CivilPolicyLiushouReplyAdapter extends BaseQuickAdapter<QaBean, BaseViewHolder> {
    public CivilPolicyLiushouReplyAdapter(List<QaBean> data) {
        super(R.layout.item_mentality_appointment_reply, data);
    }

    @Override
    public void setData(int index, QaBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final QaBean item) {
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_name, item.postUserName);
        Glide.with(mContext).load(item.postUserIcon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));
        // A missing attachment and an empty image list both reach the else branch that hides
        // rv_images. A recycled row therefore never shows the previous reply's images.
        final List images = item.attachment != null ? item.attachment.images : null;
        if (images != null && images.size() > 0) {
            helper.setVisible(R.id.rv_images, true);
            GridLayoutManager gridLayoutManger = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
            RecyclerView rvImages = (RecyclerView) helper.getView(R.id.rv_images);
            // Rows are recycled, so the spacing decoration is added only when the RecyclerView has
            // none yet. Adding it on every bind would stack offsets and widen the gaps each time
            // the row is reused.
            if (rvImages.getItemDecorationCount() == 0) {
                rvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Each cell gets right and bottom spacing only, read from dimension
                        // resources, so its left and top edges stay flush.
                        outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
                    }
                });
            }
            ((RecyclerView) helper.getView(R.id.rv_images)).setLayoutManager(gridLayoutManger);
            // A new ImageAdapter and GridLayoutManager are created on every bind, replacing the
            // ones left by the row's previous item.
            final ImageAdapter imageAdapter = new ImageAdapter<>(mContext, images);
            ((RecyclerView) helper.getView(R.id.rv_images)).setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    // The position comes from the image grid, so it indexes into images and
                    // becomes the browser's starting page. False marks the images as not local.
                    browserImages(position, (ArrayList<Attachment>) images, false);
                }
            });
        } else {
            helper.setVisible(R.id.rv_images, false);
        }
    }

    /**
     * Starts the image browser at position over images and forwards isLocal unchanged to the
     * activity.
     */
    public void browserImages(int position, ArrayList<Attachment> images, boolean isLocal) {
        ImageBrowserActivity_.intent(mContext).mCurrentItem(position).mImageList(images).isLocal(isLocal).start();
    }
}
