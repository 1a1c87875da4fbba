/*
 * Feeds an ExpandableListView with patrol records. Each PatrolItem is a group row showing the
 * user's name and a round avatar, and each of its tracks is a child row showing the start time and
 * a colored status. The adapter keeps its own copy of the patrol list, which refresh replaces.
 * Group and child lookups return null or zero instead of reading past the end of a list. Binding a
 * child row turns the track's status into text through getStatusDesc and calculateTime, stores
 * that text back on the track, and picks its color with getStatusTextColor.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.TraceMgrListBean;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class BaseTraceListAdapter<T> extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Copied from the caller's list in the constructor and in refresh, never shared with it.
     */
    private List<TraceMgrListBean.PatrolItem> mDataSet = new ArrayList<>();

    public BaseTraceListAdapter(Context context , List<TraceMgrListBean.PatrolItem> list){
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);

        if (list != null && list.size() > 0){
            this.mDataSet.addAll(list);
        }
    }

    @Override
    public int getGroupCount() {
        return mDataSet.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null item or null track list counts as having no children.
        if (mDataSet.size() > groupPosition){
            TraceMgrListBean.PatrolItem patrolItem = mDataSet.get(groupPosition);
            if (patrolItem != null && patrolItem.getTracks() != null){
                return patrolItem.getTracks().size();
            }

        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mDataSet.size() > groupPosition){
            return mDataSet.get(groupPosition);
        }

        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mDataSet.size() > groupPosition){
            TraceMgrListBean.PatrolItem patrolItem = mDataSet.get(groupPosition);

            if (patrolItem != null){
                List<TraceMgrListBean.TrackItem> trackItems = patrolItem.getTracks();
                // getChildView relies on this returning null for an index past the end, and it
                // then leaves the row as it was.
                if (trackItems != null && trackItems.size() > childPosition){
                    return trackItems.get(childPosition);
                }

            }
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder groupHolder;
        // Only a null convertView is inflated; recycled group rows reuse the GroupHolder from
        // their tag.
        if (convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.item_trace_mgr_list , null);
            groupHolder = new GroupHolder();
            groupHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            groupHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        Object object = getGroup(groupPosition);
        if (object != null && object instanceof TraceMgrListBean.PatrolItem){
            TraceMgrListBean.PatrolItem patrolItem = (TraceMgrListBean.PatrolItem) object;
            groupHolder.name.setText(patrolItem.getUserName());
            // An empty icon URL clears any pending load and shows the default avatar directly.
            if (TextUtils.isEmpty(patrolItem.getUserIcon())){
                Glide.clear(groupHolder.avatar);
                groupHolder.avatar.setImageResource(R.drawable.ic_avatar_round);
            }else {
                // The avatar is loaded through GlideCircleTransform, and the round default shows
                // while loading and if the load fails.
                Glide.with(mContext)
                        .load(patrolItem.getUserIcon())
                        .placeholder(R.drawable.ic_avatar_round)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .error(R.drawable.ic_avatar_round).into(groupHolder.avatar);
            }

        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder childHolder;
        if (convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.item_sub_trace_mgr_list , null);
            childHolder = new ChildHolder();
            childHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            childHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        Object object = getChild(groupPosition , childPosition);
        if (object != null && object instanceof TraceMgrListBean.TrackItem){
            TraceMgrListBean.TrackItem trackItem = (TraceMgrListBean.TrackItem) object;
            childHolder.time.setText(trackItem.getCreatedAt());

            String status = getStatusDesc(trackItem);
            // The computed text is written back onto the track, so other code holding the same
            // TrackItem sees it after this row is bound.
            trackItem.setStatusDesc(status);
            childHolder.status.setText(status);
            childHolder.status.setTextColor(getStatusTextColor(trackItem.getStatus()));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Status 0 maps to yellow, 2 to red, and any other value, including 1, to blue.
     */
    private int getStatusTextColor(int status){
        int color;

        switch (status){
            case 0:
                color = mContext.getResources().getColor(R.color.yellow_light);
                break;
            case 2:
                color = mContext.getResources().getColor(R.color.red_light);
                break;
            default:
                color = mContext.getResources().getColor(R.color.blue_light);
                break;

        }

        return color;
    }

    /**
     * Null or empty input leaves the list empty; the view redraws either way.
     */
    public void refresh(List<TraceMgrListBean.PatrolItem> list){
        this.mDataSet.clear();

        if (list != null && list.size() > 0){
            this.mDataSet.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Status 1 yields the elapsed duration, 2 the exception_end text, and any other value the
     * processing_1 text.
     */
    public String getStatusDesc(TraceMgrListBean.TrackItem item){
        if (item == null){
            // With no item the text is the duration label followed by "00:00".
            return calculateTime(0 ,0);
        }


        switch (item.getStatus()){
            case 1:
                // 已结束：显示持续时长
                return calculateTime(item.getCreatedAtTS() , item.getEndTimeTS());
            case 2:
                //异常结束
                return mContext.getResources().getString(R.string.exception_end);
            default:
                return mContext.getResources().getString(R.string.processing_1);
        }
    }

    /**
     * Treats both values as seconds: for example time1 = 1000 and time2 = 1125 give an interval of
     * 125, which is 2 minutes 5 seconds, shown as the duration label plus "02:05". Each part is
     * padded to two digits, and minutes above 99 print in full, so 6000 seconds shows as "100:00".
     */
    private String calculateTime(long time1 , long time2){
        String timeString;

        long interval = time2 - time1;
        long min = interval / 60;
        long sec = interval % 60;

        timeString = mContext.getResources().getString(R.string.duration)
                + String.format("%02d:%02d" , min , sec);
        return timeString;
    }

    private class GroupHolder{
        public TextView name;
        public ImageView avatar;
    }

    private class ChildHolder{
        public TextView time;
        public TextView status;
    }

}
