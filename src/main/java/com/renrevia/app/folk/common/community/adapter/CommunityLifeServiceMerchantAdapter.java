/*
 * List adapter for organizations that draws one of two row layouts, chosen by mType. MEMBER rows
 * show an OrgBean's avatar, name and address, and INFO rows show an OrgInfo's rounded icon and
 * name. Items are held as T but checked with instanceof, so an item of the wrong class for the
 * current mode comes back as a row left as inflated or recycled. setType switches the mode for
 * later getView calls, and MEMBER is the default.
 */
package com.renrevia.app.folk.common.community.adapter;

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
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.OrgInfo;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.PhoneUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构Adapter
 */
public class CommunityLifeServiceMerchantAdapter<T> extends MyBaseAdapter<T> {
    private Type mType = Type.MEMBER;

    private Map<Integer, View> mToggleMap = new HashMap<>();

    public CommunityLifeServiceMerchantAdapter(Context context, List<T> merchantList) {
        super(context, merchantList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The enum has only two values, so every non-MEMBER type goes to createInfoView.
        if (mType == Type.MEMBER) {
            return createMemberView(position, convertView, parent);
        } else {
            return createInfoView(position, convertView, parent);
        }
    }

    private View createMemberView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row is inflated and its views are cached in the tag once; recycled rows reuse
        // those cached lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.organization_item, null);
            mHolder = new ViewHolder();
            mHolder.ivAvatar = ((ImageView) convertView.findViewById(R.id.iv_avatar));
            mHolder.tvName = ((TextView) convertView.findViewById(R.id.tv_name));
            mHolder.tvPosition = ((TextView) convertView.findViewById(R.id.tv_position));
            mHolder.ivCall = ((ImageView) convertView.findViewById(R.id.iv_call));
            mHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            mHolder.rlDesc = convertView.findViewById(R.id.rl_desc);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final Object t = getItem(position);

        // An item that is not an OrgBean returns early, so a recycled row keeps the previous
        // item's text and image.
        if (!(t instanceof OrgBean )) {
            return convertView;
        }
        final OrgBean bean = (OrgBean) t;
        // A null or empty icon URL loads the default avatar drawable directly.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(mContext).load(bean.getIcon()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(mHolder.ivAvatar);
        } else {
            Glide.with(mContext).load(R.drawable.ic_avatar).into(mHolder.ivAvatar);
        }
        mHolder.tvName.setText(bean.getName());
        mHolder.tvPosition.setText("地址:" + bean.address);
        // The call button is hidden, yet its listener is still set: it logs an analytics event and
        // dials the bean's phone number.
        mHolder.ivCall.setVisibility(View.GONE);
        mHolder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Umeng event is sent with value 0 before PhoneUtils.dial is called.
                MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ORGANIZATION_PHONECALL, null, 0);
                PhoneUtils.dial(mContext, bean.getPhone());
            }
        });
        mHolder.rlDesc.setVisibility(View.GONE);
        // The row reports its bound position to mOnClickListener if one is set; a new listener is
        // attached on every bind, so a recycled row never reports a stale position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    private View createInfoView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // INFO rows use a separate layout and fill only the avatar and name, leaving the
            // holder's other fields null.
            convertView = View.inflate(mContext, R.layout.organization_info_item, null);
            mHolder = new ViewHolder();
            mHolder.ivAvatar = ((ImageView) convertView.findViewById(R.id.iv_avatar));
            mHolder.tvName = ((TextView) convertView.findViewById(R.id.tv_name));
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Object t = getItem(position);
        // Same early return as member rows, here for items that are not OrgInfo.
        if (!(t instanceof OrgInfo ))
            return convertView;

        OrgInfo orgInfo = (OrgInfo)t;
        // Both branches apply GlideRoundTransform, so a missing icon still shows the default image
        // with rounded corners.
        if (!TextUtils.isEmpty(orgInfo.getIcon()))
            Glide.with(mContext).load(orgInfo.getIcon()).bitmapTransform(new GlideRoundTransform(mContext)).placeholder(R.drawable.ic_list_item_default).error(R.drawable.ic_list_item_default).into(mHolder.ivAvatar);
        else
            Glide.with(mContext).load(R.drawable.ic_list_item_default).bitmapTransform(new GlideRoundTransform(mContext)).into(mHolder.ivAvatar);
        mHolder.tvName.setText(orgInfo.getName());

        return convertView;
    }

    /**
     * Only changes the mode for the next getView calls; it does not refresh the list itself.
     */
    public void setType(Type type) {
        this.mType = type;
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvPosition;
        ImageView ivCall;
        public View rlDesc;
        public TextView tvDesc;
    }

    public enum Type {
        INFO, MEMBER
    }
}
