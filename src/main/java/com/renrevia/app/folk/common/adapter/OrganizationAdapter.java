/*
 * Shows organization rows in one of two styles. MEMBER rows show OrgBean entries with an avatar,
 * name, job, call button and duties panel. INFO rows show OrgInfo entries with a rounded icon and
 * a name. getView dispatches on the current type, and each builder reinflates a recycled row made
 * by the other, telling them apart by whether the holder's tvPosition is set. Row taps go to the
 * click listener from MyBaseAdapter, and call taps log an analytics event and dial the member's
 * phone.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OrgInfo;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.PhoneUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationAdapter<T> extends MyBaseAdapter<T> {
    private Map<Integer, View> mToggleMap = new HashMap<Integer, View>();

    public enum Type {
        INFO, MEMBER
    }

    private Type mType = Type.MEMBER;

    public OrganizationAdapter(Context context, List<T> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mType == Type.MEMBER) {
            return createMemberView(position, convertView, parent);
        } else {
            return createInfoView(position, convertView, parent);
        }
    }

    private View createMemberView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only MEMBER rows set tvPosition, so a null tvPosition means the recycled row came from
        // createInfoView and must be inflated again.
        if (convertView == null || ((ViewHolder)convertView.getTag()).tvPosition == null) {
            convertView = View.inflate(mContext, R.layout.organization_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tvPosition = (TextView)convertView.findViewById(R.id.tv_position);
            holder.ivCall = (ImageView)convertView.findViewById(R.id.iv_call);
            holder.tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
            holder.rlDesc = convertView.findViewById(R.id.rl_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        Object t = getItem(position);
        if (t instanceof OrgBean) {
            final OrgBean bean = (OrgBean)t;
            // An empty icon loads the default avatar directly, and a failing URL falls back to the
            // same image.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(mContext).load(bean.getIcon()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(holder.ivAvatar);
            } else {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
            }

            holder.tvName.setText(bean.getName());
            holder.tvPosition.setText(bean.getJob());
            // The listener is set on every bind, so a reused row dials the phone of the bean it
            // now shows.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the ORGANIZATION_PHONECALL event through MobclickAgent with a value of
                    // 0 before dialing.
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ORGANIZATION_PHONECALL, null,0);
                    PhoneUtils.dial(mContext, bean.getPhone());
                }
            });
            holder.tvDesc.setText(bean.getDuties());
            // The duties panel is shown only for beans marked opened and is hidden otherwise, so
            // reused rows do not keep another bean's state.
            holder.rlDesc.setVisibility(bean.isOpened() ? View.VISIBLE : View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    private View createInfoView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The inverse of the check in createMemberView: a row whose holder has tvPosition was
        // built for MEMBER and is replaced.
        if (convertView == null || ((ViewHolder)convertView.getTag()).tvPosition != null) {
            convertView = View.inflate(mContext, R.layout.organization_info_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        Object t = getItem(position);
        if (t instanceof OrgInfo) {
            OrgInfo orgInfo = (OrgInfo)t;
            // Icons go through GlideRoundTransform both for a URL and for the default image, so
            // every INFO icon is drawn the same way.
            if (!TextUtils.isEmpty(orgInfo.getIcon())) {
                Glide.with(mContext).load(orgInfo.getIcon()).
                        bitmapTransform(new GlideRoundTransform(mContext)).
                        placeholder(R.drawable.ic_list_item_default).
                        error(R.drawable.ic_list_item_default).
                        into(holder.ivAvatar);
            } else {
                Glide.with(mContext).load(R.drawable.ic_list_item_default).
                        bitmapTransform(new GlideRoundTransform(mContext)).
                        into(holder.ivAvatar);
            }
            holder.tvName.setText(orgInfo.getName());
        }
        return convertView;
    }

    /**
     * Only stores the value and does not call notifyDataSetChanged, so rows already shown keep the
     * old style until the list is redrawn.
     */
    public void setType(Type type) {
        mType = type;
    }

    /**
     * One holder is shared by both styles. INFO rows fill only ivAvatar and tvName, which is why
     * tvPosition tells the two kinds apart.
     */
    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvPosition;
        ImageView ivCall;
        public TextView tvDesc;
        public View rlDesc;
    }
}
