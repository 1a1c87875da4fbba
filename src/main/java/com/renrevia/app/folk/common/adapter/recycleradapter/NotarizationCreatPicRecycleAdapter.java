/*
 * Binds notarization picture groups into rows. Each row holds a name, an info button that opens a
 * dialog with the item's content, and a non-scrolling grid of images followed by option cells.
 * Every bind builds a fresh ImageAddAdapter over the item's image list. Deleting a cell removes
 * the image from that list and reports the list to the OnActions listener together with the row
 * position. Grid clicks on image cells browse images in HandingNotarizationPicCreateActivity,
 * while clicks on option cells ask the listener to toggle options. Cell size is computed after the
 * grid's first layout with a non-zero width.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.NotarizationBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.ui.activity.HandingNotarizationPicCreateActivity;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class NotarizationCreatPicRecycleAdapter<T> extends BaseRecyclerAdapter<T>{

    private static final String TAG = NotarizationCreatPicRecycleAdapter.class.getSimpleName();
    private static final int MAX_NAME_LEN = 5;
    private static final int ITEM_VIEW_TYPE_INFO = 0;
    private static final int ITEM_VIEW_TYPE_MORAL_MODEL = 1;
    private static final int ITEM_VIEW_TYPE_POLICY_ADVICE = 2;
    private static final int ITEM_VIEW_TYPE_FAQ = 3;

    private Type mType;

    public NotarizationCreatPicRecycleAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.handing_notarization_item, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // A one-element array lets the layout listener record that sizing is done; it is recreated
        // on every bind.
        final int[] mImageContainerWidth = {0};      // Gridview width
        final int mCurrentPosition = position;
        final NotarizationBean.ImgArrayBean finalObj ;
        // The item comes from getRealItemPosition(holder), while mCurrentPosition keeps the
        // adapter position that the listener callbacks report.
        T t = getItem(getRealItemPosition(holder));
        if (t instanceof NotarizationBean.ImgArrayBean) {
            finalObj = (NotarizationBean.ImgArrayBean) t;

            if (holder instanceof ProductViewHolder) {
                final ProductViewHolder productHolder = (ProductViewHolder) holder;
                final List<FileBean> mImageList = finalObj.getmImageList();
                final List<InfoItem> optionItems=finalObj.getmOptionItems();

                initPicShow(productHolder,mImageContainerWidth,mCurrentPosition,mImageList,optionItems);

                productHolder.tv_tittle.setText(finalObj.getName());

                boolean hasContent=!TextUtils.isEmpty(finalObj.getContent());
                // The icon is shown only when there is content, and the dialog gets a click
                // listener that does nothing.
                productHolder.iv_info.setVisibility(hasContent?View.VISIBLE:View.GONE);
                productHolder.iv_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View.OnClickListener o=new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        };

                        DialogService.getInstance().showIdInfoDialog(mContext,o,finalObj.getContent());
                    }
                });
            }
        }
    }

    private void initPicShow(final ProductViewHolder holder, final int[] mImageContainerWidth, final int mCurrentPosition, final List<FileBean> mImageList, final List<InfoItem> optionItems) {
        final ImageAddAdapter mImageAdapter = new ImageAddAdapter(mContext,mImageList);
        mImageAdapter.setOptionItems(optionItems);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int positions) {
                // Only indexes inside the image list delete anything. The list removed from is the
                // same one passed to picOnDeleted and refreshed into the grid.
                if(positions<mImageList.size()) {
                    // delete
                    mImageList.remove(positions);
                    mImageAdapter.refresh(mImageList);

                    if(actionListenner!=null)
                        actionListenner.picOnDeleted(mCurrentPosition,mImageList);
                }
            }
        });
        holder.gv_image.setAdapter(mImageAdapter);
        // Clicking an image browses it, clicking an option item toggles the picture options
        holder.gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Image cells come first and option cells last. With getCount 4 and one option
                // item, positions 0 to 2 browse and position 3 toggles options.
                if(position<mImageAdapter.getCount()-optionItems.size()){
                    // 已经有图片，浏览图片
                    if (mContext instanceof HandingNotarizationPicCreateActivity) {
                        ((HandingNotarizationPicCreateActivity)mContext)
                                .browseImages(position,
                                        ((HandingNotarizationPicCreateActivity)mContext).getAttachments(mImageList),true);
                    }
                }else {
                    if(actionListenner!=null){
                        actionListenner.togglePicOptions(mCurrentPosition,mImageList);
                    }
                }

            }
        });

        final ProductViewHolder productHolder=holder;
        // The grid is 0 wide until laid out, so sizing waits for a layout with a non-zero width
        // and then removes the listener. For example, width 1000, padding 20 and 20, spacing 10
        // and 4 columns give (1000-40-30)/4 = 232 px square cells.
        holder.gv_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int width = productHolder.gv_image.getWidth();
                if (width != 0 && mImageContainerWidth[0] == 0) {
                    int hspace = productHolder.gv_image.getHorizontalSpacing();
                    int paddingLeft = productHolder.gv_image.getPaddingLeft();
                    int paddingRight = productHolder.gv_image.getPaddingRight();
                    int numOfColumns = productHolder.gv_image.getNumColumns();
                    int w = (width -  paddingLeft - paddingRight - hspace * (numOfColumns - 1)) / numOfColumns;
                    mImageAdapter.setSize(w, w);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth[0] = width;
                    productHolder.gv_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Holds the info icon, title and image grid of handing_notarization_item.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_info;
        TextView tv_tittle;
        NonScrollGridView gv_image;
        public ProductViewHolder(View itemView) {
            super(itemView);

            iv_info = (ImageView)itemView. findViewById(R.id.iv_info);
            tv_tittle = (TextView) itemView.findViewById(R.id.tv_tittle);
            gv_image = (NonScrollGridView) itemView.findViewById(R.id.gv_image);

        }
    }

    /**
     * MoralModel and FAQ get their own codes, and anything else, including an unset type, is
     * ITEM_VIEW_TYPE_INFO. onCreateViewHolder ignores the code, so every row uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {

        if (Type.MoralModel == mType) {
            return ITEM_VIEW_TYPE_MORAL_MODEL;
        } else if (Type.FAQ == mType) {
            return ITEM_VIEW_TYPE_FAQ;
        } else {
            return ITEM_VIEW_TYPE_INFO;
        }
    }

    public enum Type {
        Info,
        MoralModel,
        FAQ
    }

    public void setType(Type type) {
        mType = type;

    }

    /**
     * The copy into temp comes before clearing, so passing mDataSet itself still leaves it holding
     * its items.
     */
    public void refresh(List<T> imgArray) {
        List<T> temp=new ArrayList<>();
        temp.addAll(imgArray);
        mDataSet.clear();
        mDataSet.addAll(temp);
        notifyDataSetChanged();
    }

    private OnActions actionListenner;
    public void setOnActionListenner(OnActions actionListenner){
        this.actionListenner=actionListenner;
    }

    /**
     * Both callbacks receive the row's adapter position and its current image list.
     */
    public interface OnActions{
        void picOnDeleted(int position,List<FileBean> fileBean);
        void togglePicOptions(int position,List<FileBean> fileBean);
    }


}
