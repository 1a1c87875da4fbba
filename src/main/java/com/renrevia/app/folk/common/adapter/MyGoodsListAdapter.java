/*
 * Binds product entries from the list into rows showing an image, the name, a price and a disabled
 * overlay, and wires each row's tap, edit and delete actions. Only items that are
 * ProductData.ListBean get data and listeners bound. Tapping a row opens the goods detail web page
 * for a result, adding the stored session id to the item's URL. Edit and delete hand the row
 * position to the ActionListener set through setOnActionListener: edit is gated on certification,
 * and delete waits for a confirmation dialog.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.GoodsDetailWebviewActivity_;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.utils.interfaces.ActionListener;

import java.util.List;

/**
 * 宝贝列表
 */
public class MyGoodsListAdapter<T> extends MyBaseAdapter {

    public MyGoodsListAdapter(Context mContext, List mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Standard view-holder recycling: a row is inflated and its views looked up only the first
        // time, and reused rows get the cached holder back from their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_goods_list_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = convertView.findViewById(R.id.iv_avatar);
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_edit = convertView.findViewById(R.id.tv_edit);
            holder.ll_disable = convertView.findViewById(R.id.ll_disable);
            holder.tv_delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, so recycled rows also keep the name to two lines.
        holder.tvContent.setMaxLines(2);
        Object object = getItem(position);
        if (object instanceof ProductData.ListBean) {
            final ProductData.ListBean data = (ProductData.ListBean) object;
            // Status 1 hides the overlay and any other value shows it. Both branches set
            // visibility because a recycled row would otherwise keep the previous item's state.
            if (data.getStatus() == 1) {
                holder.ll_disable.setVisibility(View.GONE);
            } else {
                holder.ll_disable.setVisibility(View.VISIBLE);
            }
            List<ProductData.ListBean.AttachmentsBean> attachments = data.getAttachments();
            String imageUrl = "";
            // Only the first attachment is shown. A null or empty list passes an empty URL, so
            // bindImageData loads the default drawable, and imageUrl stays empty for the detail
            // screen too.
            if (attachments != null && attachments.size() > 0) {
                imageUrl = attachments.get(0).getUrl();
                bindImageData(imageUrl, holder.ivAvatar, R.drawable.ic_slideshow_default, true); // 圆角
            } else {
                bindImageData("", holder.ivAvatar, R.drawable.ic_slideshow_default, true); // 圆角
            }

            final String urlLink = data.getUrl();
            data.getContent();
            String strContent = data.getName();
            holder.tvContent.setText(UiUtils.replaceBlank(strContent));

            String price = data.getPrice();
            // Null, empty, "0", "0.0" and "0.00" show the negotiable label. Any other string, for
            // example "12.5", is formatted by UiUtils.getDoublePrice.
            if (price == null || price.equals("") || price.equals("0") || price.equals("0.0") || price.equals("0.00")) {
                holder.tv_price.setText("面议");
            } else {
                String priceText = String.valueOf(price);
                holder.tv_price.setText(UiUtils.getDoublePrice(priceText));
            }

            // Copied into a final local so the anonymous click listener can capture it.
            final String finalImageUrl = imageUrl;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session id is read when the row is tapped, not when it is bound, so the
                    // URL carries the session current at that moment.
                    LoginUserPrefs_ myPrefs = BesafeApplication.getInstance().getMyPrefs();
                    // Started for a result, so the hosting screen gets the outcome back under
                    // request code 1009.
                    GoodsDetailWebviewActivity_.intent(mContext)
                            .goodsData(data)
                            .url(urlLink + "&sessionId=" + myPrefs.sessionId().get())
                            .imageUrl(finalImageUrl)
                            .goodsName(data.getName())
                            .goodsPrice(data.getPrice() + "")
                            .userId(data.getUserId())
                            .goodsId(data.getId())
                            .startForResult(1009);
                }
            });

            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only certified users reach the listener. Otherwise the toast text depends on
                    // whether Utils.getApp() returns 1 or some other value.
                    if (Utils.isCertified()) {
                        actionListener.onEdite(position);
                    } else {
                        if (Utils.getApp() == 1) {
                            MyToastUtils.showToast("您非认证志愿者不可编辑宝贝");
                        } else {
                            MyToastUtils.showToast("您非认证能人不可编辑宝贝");
                        }
                    }
                }
            });
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps return here, so one tap opens only one confirmation
                    // dialog.
                    if (ButtonFastClick.isFastDoubleClickShort()) return;
                    // A new dialog per tap: the right button dismisses it and then reports the
                    // delete, and the left button only dismisses it.
                    final DialogManager dialog = new DialogManager(mContext);
                    dialog.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (actionListener != null) {
                                // Listeners are reset on every bind, so the captured position
                                // always matches the item this row currently shows.
                                actionListener.onDelete(position);
                            }
                        }
                    });
                    dialog.setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContent("确定删除该宝贝？");
                    dialog.show();
                }
            });

        }
        return convertView;
    }

    /**
     * Does nothing for a null view. An empty URL loads the drawable directly, and otherwise the
     * URL loads with the drawable as placeholder. isRound adds the rounded center-crop transform.
     */
    private void bindImageData(String url, ImageView ivAvatar, int drawableId, boolean isRound) {
        if (ivAvatar == null) return;
        if (TextUtils.isEmpty(url)) {
            if (isRound) {
                Glide.with(mContext)
                        .load(drawableId)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .dontAnimate()
                        .centerCrop()
                        .into(ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(drawableId)
                        .dontAnimate()
                        .centerCrop()
                        .into(ivAvatar);
            }
        } else {
            if (isRound) {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(drawableId)
                        .placeholder(drawableId)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(drawableId)
                        .placeholder(drawableId)
                        .dontAnimate()
                        .centerCrop()
                        .into(ivAvatar);
            }
        }
    }

    /**
     * Caches the row's views so each bind avoids repeated findViewById calls.
     */
    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvContent;
        TextView tv_edit;
        TextView tv_price;
        TextView tv_delete;
        public LinearLayout ll_disable;
    }

    /**
     * Stays null until setOnActionListener is called. The delete path checks for null before
     * calling it.
     */
    private ActionListener actionListener;
    public void setOnActionListener(ActionListener actionListener){
        this.actionListener = actionListener;
    }

}
