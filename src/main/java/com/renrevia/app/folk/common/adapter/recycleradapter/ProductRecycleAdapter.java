/*
 * Shows product entries as rows with an image, a name and a price, and opens a web detail screen
 * for a product when its image or name is tapped. It extends BaseRecyclerAdapter, calls that
 * class's bind first, then reads the entry through getItem(getRealItemPosition(holder)). Every row
 * uses the single product_recycle_item layout. The Type set with setType only changes the int that
 * getItemViewType returns, and onCreateViewHolder does not use it.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.ui.activity.CapableDetailsActivityCopy;
import com.renrevia.app.folk.common.ui.activity.GoodsDetailWebviewActivity_;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class ProductRecycleAdapter<T> extends BaseRecyclerAdapter<T>{
    private static final String TAG = ProductRecycleAdapter.class.getSimpleName();
    private static final int MAX_NAME_LEN = 5;
    /**
     * View-type ints returned by getItemViewType; none of them selects a different layout.
     */
    private static final int ITEM_VIEW_TYPE_INFO = 0;
    //道德模范
    private static final int ITEM_VIEW_TYPE_MORAL_MODEL = 1;
    //政策建议
    private static final int ITEM_VIEW_TYPE_POLICY_ADVICE = 2;
    //faq
    private static final int ITEM_VIEW_TYPE_FAQ = 3;

    /**
     * Null until setType is called; while null, getItemViewType returns ITEM_VIEW_TYPE_INFO.
     */
    private Type mType;


    /**
     * Modes for setType; Info, MoralModel and FAQ map to view types 0, 1 and 3.
     */
    public enum Type {
        Info, MoralModel,FAQ
    }

    public ProductRecycleAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_recycle_item, parent, false);
        return new ProductViewHolder(v);
    }

    /**
     * Calls the base bind first, then reads the entry through
     * getItem(getRealItemPosition(baseHolder)) instead of using position directly.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        super.onBindViewHolder(baseHolder, position);
        T dataSet = getItem(getRealItemPosition(baseHolder));
        ProductData.ListBean productData = null;
        if (dataSet instanceof ProductData.ListBean) {
            productData = (ProductData.ListBean) dataSet;
        }
        if (baseHolder instanceof ProductViewHolder) {
            ProductViewHolder holder = (ProductViewHolder) baseHolder;
            //商品链接
            final String url = productData.getUrl();
            //商品id
            final int goodsId = productData.getId();
            final String imageUrl = productData.getIcon();
            final String goodsName = productData.getName();
            final String goodPrice = productData.getPrice();
            final int userId = productData.getUserId();
            final ProductData.ListBean finalproductData = productData;
            String productimg = "";
            // The row image comes from the first attachment's URL; with no attachments, or a null
            // first one, productimg stays empty and the default slideshow drawable is loaded
            // below.
            List<ProductData.ListBean.AttachmentsBean> attachments = productData.getAttachments();
            ProductData.ListBean.AttachmentsBean attachmentsBean =null;
            if (attachments != null && attachments.size() > 0) {
                attachmentsBean = attachments.get(0);
            }
            if(attachmentsBean!=null){
                productimg = attachmentsBean.getUrl();
            }

            // The name passes through UiUtils.replaceBlank before display.
            holder.tv_name.setText(productData != null ? UiUtils.replaceBlank(productData.getName()) : "");
            String price = productData.getPrice();
            // Null, empty, "0", "0.0" and "0.00" show a fixed fallback text instead of a price.
            // For example, "12.5" goes to UiUtils.getDoublePrice, and "0.000" matches none of the
            // zero strings, so it is formatted too.
            if (price!=null&&!price.equals("")&& !price.equals("0")&&!price.equals("0.0")&&!price.equals("0.00")){
                String price_str=String.valueOf(price);
                holder.tv_price.setText(UiUtils.getDoublePrice(price_str));
            }else {
                holder.tv_price.setText("\u9762\u8bae");
            }
            // Image and name share the same handler, which opens GoodsDetailWebviewActivity_ with
            // the product fields and starts it for a result with request code 1009. The session id
            // is appended only when the context is a CapableDetailsActivityCopy; otherwise the URL
            // ends with an empty sessionId value. The appended parameter begins with &, so the
            // product URL must already hold a query string.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CapableDetailsActivityCopy activity = null;
                    if (mContext instanceof CapableDetailsActivityCopy) {
                        activity = (CapableDetailsActivityCopy) mContext;
                    }
                    GoodsDetailWebviewActivity_.intent(mContext)
                            .goodsData(finalproductData)
                            .url(url + "&sessionId="
                                    + (activity == null ? "" : activity.myPrefs.sessionId().get()))
                            .imageUrl(imageUrl).goodsName(goodsName).goodsPrice("" + goodPrice)
                            .userId(userId).goodsId(goodsId).startForResult(1009);
                }
            });
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CapableDetailsActivityCopy activity = null;
                    if (mContext instanceof CapableDetailsActivityCopy) {
                        activity = (CapableDetailsActivityCopy) mContext;
                    }
                    GoodsDetailWebviewActivity_.intent(mContext)
                            .goodsData(finalproductData)
                            .url(url + "&sessionId="
                                    + (activity == null ? "" : activity.myPrefs.sessionId().get()))
                            .imageUrl(imageUrl).goodsName(goodsName).goodsPrice("" + goodPrice)
                            .userId(userId).goodsId(goodsId).startForResult(1009);
                }
            });
            // An empty productimg loads the default slideshow drawable; a remote image loads
            // without animation, with the avatar drawable as placeholder and as the error image.
            if (TextUtils.isEmpty(productimg)) {
                Glide.with(mContext).load(R.drawable.ic_slideshow_default).into(holder.ivAvatar);
            } else {
                Glide.with(mContext).load(productimg).dontAnimate()
                        .placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(holder.ivAvatar);
            }
        }
    }

    /**
     * Position is not used; every row gets the type for the current mType.
     */
    @Override
    public int getItemViewType(int position) {
        if (Type.MoralModel == mType) {
            return ITEM_VIEW_TYPE_MORAL_MODEL;
        } else if (Type.Info == mType) {
            return ITEM_VIEW_TYPE_INFO;
        }  else if (Type.FAQ == mType) {
            return ITEM_VIEW_TYPE_FAQ;
        }
        return ITEM_VIEW_TYPE_INFO;
    }

    /**
     * Changes only the result of getItemViewType; layout and binding are the same for every type.
     */
    public void setType(Type type) {
        this.mType = type;
    }

    /**
     * Holder for the single product layout; ivAvatar shows the product image, not a user avatar.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tv_name;
        TextView tv_price;

        public ProductViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
