/*
 * Binds one homepage vote entry inside a multi-type UltimateRecyclerview adapter, showing the
 * poster's name, formatted time, avatar, group name and title. The binder holds the entry list by
 * reference. getItemCount is fixed at 1, so this binder always adds exactly one row.
 * bindViewHolder uses whatever position the owning adapter passes as the index into mDataSet.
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
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class VoteBinder extends DataBinder<VoteBinder.ViewHolder> {
  private Context mContext;
  private List<HomepageEntryData.HomepageEntry> mDataSet;

  public VoteBinder(Context context,
                    HomepageMultiTypesRecyclerViewAdapter adapter,
                    List<HomepageEntryData.HomepageEntry> dataSet) {
    super(adapter);
    mDataSet = dataSet;
    mContext = context;
  }

  @Override
  public ViewHolder newViewHolder(ViewGroup parent) {
    // Inflates homepage_vote_list_item, whose ids the ViewHolder looks up once when it is created.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_vote_list_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void bindViewHolder(ViewHolder holder, int position) {
    // The position must be a valid index into mDataSet, or get throws.
    HomepageEntryData.HomepageEntry obj = mDataSet.get(position);

    holder.tvName.setText(obj.getUsername());
    // Uses DateUtils.getFormatTime on the entry's creation time.
    holder.tvTime.setText(DateUtils.getFormatTime(obj.getCreatedAt()));
    String iconUrl = obj.getIcon();
    // A null or empty icon URL loads the default avatar directly. Otherwise the URL is loaded,
    // with the same default avatar as both placeholder and error image.
    if (TextUtils.isEmpty(iconUrl)) {
      Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
    } else {
      Glide.with(mContext)
          .load(iconUrl)
          .placeholder(R.drawable.ic_avatar)
          .error(R.drawable.ic_avatar)
          .into(holder.ivAvatar);
    }
    holder.tvFrom.setText(obj.getGroupName());
    holder.tvTitle.setText(obj.getTitle());
  }

  @Override
  public int getItemCount() {
    // Always one row, whatever the size of mDataSet.
    return 1;
  }

  static class ViewHolder extends UltimateRecyclerviewViewHolder {
    protected ImageView ivAvatar;
    protected TextView tvName;
    protected TextView tvTime;
    protected TextView tvFrom;
    protected TextView tvTitle;
    protected ImageView ivOption;

    protected RecyclerView rvImages;

    public ViewHolder(View itemView) {
      super(itemView);
      ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
      tvName = (TextView) itemView.findViewById(R.id.tv_name);
      tvTime = (TextView) itemView.findViewById(R.id.tv_time);
      tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
      tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
      ivOption = (ImageView) itemView.findViewById(R.id.iv_option);

      rvImages = (RecyclerView) itemView.findViewById(R.id.rv_images);
    }
  }
}
