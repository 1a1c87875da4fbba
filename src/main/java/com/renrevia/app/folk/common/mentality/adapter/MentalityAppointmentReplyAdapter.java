/*
 * Binds each AppointmentReplyBean to a reply row: text, poster name and avatar, creation time, and
 * an optional three-column image grid. When the reply's attachment carries images, convert fills
 * the nested RecyclerView with an ImageAdapter and routes its item clicks to browserImages, which
 * opens the image browser at the tapped position; otherwise the grid is hidden. The nested
 * RecyclerView is reused across binds, so its spacing decoration is added only once, guarded by a
 * view tag.
 */
package com.renrevia.app.folk.common.mentality.adapter;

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
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MentalityAppointmentReplyAdapter extends BaseQuickAdapter<AppointmentReplyBean, BaseViewHolder> {
    public MentalityAppointmentReplyAdapter(List<AppointmentReplyBean> list) {
        super(R.layout.item_mentality_appointment_reply, list);
    }

    @Override
    public void setData(int i, AppointmentReplyBean policyAdviceReplyBean) {
        super.setData(i, policyAdviceReplyBean);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointmentReplyBean item) {
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_name, item.postUserName);
        Glide.with(mContext).load(item.postUserIcon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));

        // images stays null when the reply has no attachment, so a missing attachment and an empty
        // image list both fall to the hidden branch.
        List<Attachment> images = null;
        if (item.attachment != null) {
            images = item.attachment.images;
        }
        if (images != null && images.size() > 0) {
            helper.setVisible(R.id.rv_images, true);
            GridLayoutManager manager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
            RecyclerView rvImages = helper.getView(R.id.rv_images);
            // The tag keyed by rv_images marks a RecyclerView that already has its decoration;
            // without this check each rebind of a recycled row would add another decoration and
            // the gaps would grow with every bind.
            if (rvImages.getTag(R.id.rv_images) == null) {
            rvImages.setTag(R.id.rv_images, Boolean.TRUE);
            rvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only the right and bottom offsets are set, read from the dimension
                    // resources, so spacing falls after each cell rather than around it.
                    outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing), mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
                }
            });
            }
            ((RecyclerView) helper.getView(R.id.rv_images)).setLayoutManager(manager);
            ImageAdapter imageAdapter = new ImageAdapter(mContext, images);
            ((RecyclerView) helper.getView(R.id.rv_images)).setAdapter(imageAdapter);

            // A final copy is needed so the anonymous click listener can capture the list.
            final List finalImages = images;

            imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    // isLocal is passed as false, so the browser treats these attachments as not
                    // local pictures.
                    browserImages(position, (ArrayList<Attachment>) finalImages, false);
                }
            });

        } else {
            helper.setVisible(R.id.rv_images, false);
        }

    }

    /**
     * 图库预览
     *
     * @param position 点击图片下标
     */
    public void browserImages(int position, ArrayList<Attachment> list, boolean isLocalPic) {
        ImageBrowserActivity_.intent(mContext)
                .mCurrentItem(position)
                .mImageList(list)
                .isLocal(isLocalPic)
                .start();
    }

}
