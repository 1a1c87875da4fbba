/*
 * Binds article rows in one of three display modes chosen by item.getDisplay(): 1 shows text only,
 * 2 shows a single thumbnail from the first thumb URL, and 3 shows a strip of images built by
 * setThumbsView. setThumbsView sizes that strip by passing calculateHeight's result, derived from
 * window width and image count, to setThumbnailParentSize. For any other display value, the icon
 * and strip views keep whatever visibility the recycled row had.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.List;

public class CivilListAdapter extends BaseQuickAdapter<ArticlesBean, BaseViewHolder> {

    public CivilListAdapter(List<ArticlesBean> data) {
        super(R.layout.item_mentality_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ArticlesBean item) {

        // Source and formatted creation time share one view, separated by three spaces.
        helper.setText(R.id.tv_time, item.getSource() + "   " + DateUtils.getFormatTime(item.getCreatedAt()));
        // The top badge appears only when isTop is exactly 1.
        helper.setVisible(R.id.tv_change_to_top, item.getIsTop() == 1);
        helper.setText(R.id.tv_title, item.getTitle());

        // The read area and type tag are hidden for every row, whatever the display mode.
        helper.setVisible(R.id.ll_read, false);
        helper.setVisible(R.id.tv_type, false);
        int display = item.getDisplay();
        switch (display) {
            case 1:
                helper.setVisible(R.id.iv_icon, false);
                helper.setVisible(R.id.ll_thumbs, false);
                break;
            case 2:
                helper.setVisible(R.id.ll_thumbs, false);
                // Mode 2 needs a non-null thumb list with at least one entry; otherwise the icon
                // is hidden and the row looks like mode 1.
                if (item.getThumbs() != null && item.getThumbs().size() >= 1) {
                    helper.setVisible(R.id.iv_icon, true);
                    List<String> mThumbs = item.getThumbs();
                    String url = mThumbs != null && mThumbs.size() > 0 ? mThumbs.get(0) : "";
                    // An empty first URL loads the placeholder drawable directly instead of
                    // starting a network request.
                    if (TextUtils.isEmpty(url)) {
                        Glide.with(mContext).load(R.drawable.ic_placeholder_1).dontAnimate().into(((ImageView) helper.getView(R.id.iv_icon)));
                    } else {
                        Glide.with(mContext).load(url).dontAnimate().error(R.drawable.ic_placeholder_1).placeholder(R.drawable.ic_placeholder_1).into(((ImageView) helper.getView(R.id.iv_icon)));
                    }
                } else {
                    helper.setVisible(R.id.iv_icon, false);
                }
                break;
            case 3:
                helper.setVisible(R.id.iv_icon, false);
                // display is passed along so setThumbsView can check the mode again before
                // building anything.
                setThumbsView((LinearLayout) helper.getView(R.id.ll_thumbs), display, item.getThumbs());
                break;
        }
    }

    /**
     * Fills a type tag from the bean's tag name and cycles through four backgrounds and colors by
     * row position; a null view returns early, and a null bean clears and hides the tag.
     */
    private void setType(int position, TextView tvType, boolean isVisible, ArticlesBean bean) {
        if (tvType == null) {
            return;
        }
        tvType.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (bean == null) {
            tvType.setBackgroundResource(0);
            tvType.setText("");
            tvType.setVisibility(View.GONE);
        } else {
            String name = bean.getTag() != null ? bean.getTag().getName() : "";
            int color = R.color.colorPrimary;
            int resId[] = {R.drawable.news_tab_type_bg_dynamic, R.drawable.news_tab_type_bg_notice,
                    R.drawable.news_tab_type_bg_work, R.drawable.news_tab_type_bg_policy};
            int colorIds[] = {R.color.news_type_color_dynamic, R.color.news_type_color_notice,
                    R.color.news_type_color_work, R.color.news_type_color_policy};
            // Both arrays have four entries, so for example position 6 gives index 2, the work
            // background and color.
            int resIndex = position % resId.length;
            int colorIndex = position % colorIds.length;
            tvType.setBackgroundResource(resId[resIndex]);
            tvType.setText(name);
            tvType.setTextColor(mContext.getResources().getColor(colorIds[colorIndex]));
            // Final visibility depends only on whether a tag name was set, overriding the
            // isVisible value applied earlier.
            if (TextUtils.isEmpty(tvType.getText())) {
                tvType.setVisibility(View.GONE);
            } else {
                tvType.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setThumbsView(LinearLayout view, int display, List<String> strings) {

        // Clears the images left by the row's previous binding before deciding whether to rebuild.
        view.removeAllViews();
        final int i = 3;
        //设置缩略图或大图
        if (display != i)
            return;
        // A null or empty URL list hides the strip; a non-empty one makes sure it is visible.
        if (strings == null || strings.size() < 1) {
            if (view.getVisibility() != View.GONE)
                view.setVisibility(View.GONE);
            return;
        } else if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        //这个高度固定最大
        int maxHeight;
        // The strip height depends on how many URLs there are, not on how many are drawn.
        maxHeight = calculateHeight(strings.size());
        setThumbnailParentSize(view, maxHeight);
        int globalImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_zero);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(globalImageSize, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each image gets weight 1, so the strip's width is shared by weight; every image after
        // the first also gets a left margin from item_image_left.
        params.weight = 1;
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(params.width, params.height);
        itemParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.item_image_left);
        itemParams.weight = 1;
        int index = view.getChildCount();
        if (index == 0) {
            int tempIndex = 0;
            // Creates one image per URL but stops after three, so 5 URLs give 3 images and 2 URLs
            // give 2.
            for (String url : strings) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext).load(url).error(R.drawable.ic_list_item_default).placeholder(R.drawable.ic_list_item_default).into(imageView);
                if (tempIndex > 0) {
                    imageView.setLayoutParams(itemParams);
                } else {
                    imageView.setLayoutParams(params);
                }
                view.addView(imageView);
                tempIndex += 1;
                if (tempIndex >= i) {
                    return;
                }

            }
            return;
        }

        // Brings the child count in line with the URL list: missing slots up to three are added,
        // or children beyond the URL count are removed from the end.
        if (index < i && index < strings.size()) {
            for (int ii = 0; ii < i - index; ii++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(itemParams);
                view.addView(imageView);
            }
        } else if (index > strings.size()) {
            for (int ii = 0; ii < index - strings.size(); ii++) {
                view.removeViewAt(view.getChildCount() - 1);
            }
        }
        // Rebinds every remaining child, wrapping with ii % size when there are more children than
        // URLs.
        for (int ii = 0; ii < view.getChildCount(); ii++) {
            ImageView imageView = (ImageView) view.getChildAt(ii);
            if (strings.size() > 0)
                Glide.with(mContext).load(strings.get(ii % strings.size())).error(R.drawable.ic_list_item_default).placeholder(R.drawable.ic_list_item_default).into(imageView);
        }

    }

    /**
     * Usable width is the window width minus the left thumb margin on both sides, minus one
     * spacing gap per extra column. For example, with width 1080, margin 30 and spacing 20, three
     * images give (1080 - 60 - 40) / 3 = 326 by integer division, then 326 * 0.67 = 218.
     */
    private int calculateHeight(int imageCount) {
        int maxHeight;
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.list_item_horizontal_spacing);
        int thumbLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);
        if (imageCount <= 1) {
            // A single image, or a count of zero or less, takes the full usable width at a 0.54
            // height ratio: 1020 * 0.54 = 550 with the numbers above.
            maxHeight = (int) ((SystemInfoUtils.getWindowsWidth((Activity) mContext) - thumbLeftMargin * 2) * 0.54f);
        } else if (imageCount == 2) {
            // Two columns leave one gap; the integer halving happens before the 0.67 factor is
            // applied.
            maxHeight = (int) (((SystemInfoUtils.getWindowsWidth((Activity) mContext) - thumbLeftMargin * 2 - padding) / 2) * 0.67f);
        } else {
            maxHeight = (int) (((SystemInfoUtils.getWindowsWidth((Activity) mContext) - thumbLeftMargin * 2 - padding * 2) / 3) * 0.67f);
        }
        return maxHeight;
    }

    /**
     * Changes the height on the existing layout params when the strip has them; otherwise it
     * installs new full-width params with that height.
     */
    private void setThumbnailParentSize(LinearLayout linearLayout, int height) {
        int thumbLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        //设置大小
        if (params == null) {
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
        }
    }
}
