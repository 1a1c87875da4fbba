/*
 * Binds each department entry to a row with its icon, name, phone and address, and attaches four
 * tap targets. The whole row and the detail area open item.url in the web view screen, the map
 * area starts navigation from the user's stored location to the department's coordinates, and the
 * call area dials the department's phone.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilDepartmentBean;
import com.renrevia.app.folk.common.civil.utils.Navigation;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.List;

public class CivilDepartmentListAdapter extends BaseQuickAdapter<CivilDepartmentBean, BaseViewHolder> {

    public CivilDepartmentListAdapter(List<CivilDepartmentBean> data) {
        super(R.layout.item_civil_department, data);
    }

    @Override
    public void setData(int i, CivilDepartmentBean newData) {
        super.setData(i, newData);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CivilDepartmentBean item) {
        // Shows the avatar placeholder until the icon loads; dontAnimate skips the transition when
        // a recycled row is rebound.
        Glide.with(mContext)
                .load(item.icon)
                .placeholder(R.drawable.ic_avatar)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_phone, item.phone);
        helper.setText(R.id.tv_address, item.addr);
        // Listeners are reattached on every bind so a recycled row always acts on the item it
        // currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebviewCommonActivity_.intent(mContext).url(item.url).start();
            }
        });
        helper.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebviewCommonActivity_.intent(mContext).url(item.url).start();
            }
        });
        helper.getView(R.id.ll_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The origin is read from stored preferences at tap time and parsed with
                // Double.parseDouble, so both stored values must be numeric strings; the
                // destination comes from the item's own coordinates.
                Navigation.navigation(new LatLng(Double.parseDouble(BesafeApplication.getInstance().myPrefs.latitude().get()),
                        Double.parseDouble(BesafeApplication.getInstance().myPrefs.longitude().get())), new LatLng(item.latitude,item.longitude),item.name,mContext);
            }
        });
        helper.getView(R.id.ll_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.dial(mContext, item.phone, "3");
            }
        });
    }
}
