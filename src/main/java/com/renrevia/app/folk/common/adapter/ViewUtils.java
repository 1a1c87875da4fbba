/*
 * Sets up a RecyclerView that shows a moment's attached images as a grid, and opens a full-screen
 * image browser when one is tapped. updateMomentImageSize picks the column count and cell size
 * from the image count, using getGridImageSize or, for a single image, getMomentSingleImageSize.
 * It reuses any item decoration kept in the view's tag and any ImageAdapter already attached, so
 * it can be called again each time a recycled row is rebound. getLayoutParams resets the view to
 * wrap content with fixed margins and expects the view to carry LinearLayout params.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
    /**
     * Reads an "a,b" size string and returns {width, height} from dimension resources. Wider
     * images (a > b) get width_1 by height_1, and any other pair gets the two values swapped. For
     * example, "800,600" gives width_1 by height_1, while "600,800" or "500,500" gives height_1 by
     * width_1. A null or empty string, one with no comma, one that splits into fewer than two
     * parts, or one that fails to parse keeps the default width_1 by height_1.
     */
    public static int[] getMomentSingleImageSize(Context context, String image_size) {
        int width = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_1);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_height_1);
        if (!TextUtils.isEmpty(image_size) && (image_size.contains(","))) {
            String[] split = image_size.split(",");
            if (split != null && split.length > 1) {
                double a;
                double b;
                try {
                    a = Double.parseDouble(split[0]);
                    b = Double.parseDouble(split[1]);
                    if (a > b) {
                        width = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_1);
                        height = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_height_1);
                    } else {
                        width = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_height_1);
                        height = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_1);
                    }
                } catch (NumberFormatException e) {
                    width = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_1);
                    height = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_height_1);
                }
            }
        }
        return new int[]{width, height};
    }

    /**
     * 动态改变图片的大小规格
     */
    public static void updateMomentImageSize(RecyclerView recyclerView, List<Attachment> finalImages) {
        // Square grid cell size, used for two or more images and replaced below when there is only
        // one.
        int[] size = ViewUtils.getGridImageSize(recyclerView.getContext());
        recyclerView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager;
        LinearLayout.LayoutParams layoutParams;
        // One image gives one column sized by its aspect, two or four give two columns, and any
        // other count, including zero, gives three columns.
        if (finalImages.size() == 1) {
            //根据图片大小指定样式
            mLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
            Attachment pic = finalImages.get(0);
            layoutParams = getLayoutParams(recyclerView, 0, 0, 0, 0);
            String image_size = pic.getAttribute();
            size = ViewUtils.getMomentSingleImageSize(recyclerView.getContext(), image_size);
        } else if (finalImages.size() == 2 || finalImages.size() == 4) {
            // For two or four images, the right margin is set to one cell width, so the
            // wrap-content grid sits in a narrower area than a three-column row.
            layoutParams = getLayoutParams(recyclerView, 0, 0, size[0], 0);
            mLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false);
        } else {
            layoutParams = getLayoutParams(recyclerView, 0, 0, 0, 0);
            mLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3, GridLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(mLayoutManager);
        // The tag holds the decoration added on an earlier call. Without it, every call would add
        // another decoration, and the item spacing would stack up.
        RecyclerView.ItemDecoration itemDecoration = (RecyclerView.ItemDecoration) recyclerView.getTag();
        if (null == itemDecoration) {
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each item gets only right and bottom spacing, both read from dimension
                    // resources.
                    outRect.set(0, 0, recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                }
            };
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setTag(itemDecoration);
        }

        // An adapter already set on this view is reused, so it must be an ImageAdapter or this
        // cast fails.
        ImageAdapter adapter = (ImageAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            ImageAdapter newAdapter = new ImageAdapter<>(recyclerView.getContext(), finalImages);
            newAdapter.setImageSize(size[0], size[1]);
            recyclerView.setAdapter(newAdapter);
            adapter = newAdapter;
        } else {
            adapter.setImageSize(size[0], size[1]);
            adapter.refresh(finalImages);
            adapter.notifyDataSetChanged();
        }
        // The listener is replaced on every call, so a tap opens the image list passed to the
        // latest call, not an older one.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                browseImages(recyclerView.getContext(), position, finalImages);
            }
        });
    }

    /**
     * Mutates and returns the view's existing params when present, and creates new ones only when
     * the view has none. Existing params that are not LinearLayout params fail the cast.
     */
    private static LinearLayout.LayoutParams getLayoutParams(View view, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        return lp;
    }

    /**
     * 图片网格
     */
    public static int[] getGridImageSize(Context context) {
        // The cells are square, with both sides taken from homepage_list_image_width_2.
        int val = context.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        return new int[]{val, val};
    }

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList. The browser is told the
     * images are remote and opens at the tapped position.
     */
    public static void browseImages(Context context, int position, List<Attachment> images) {
        ImageBrowserActivity_.intent(context)
                .mImageList((ArrayList) images)
                .mCurrentItem(position)
                .isLocal(false)
                .start();
    }
}
