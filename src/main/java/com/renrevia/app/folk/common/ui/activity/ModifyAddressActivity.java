/*
 * Lets the user rebuild a region chain level by level and edit a detail address, then submit both.
 * onCreate sets up two list adapters, then getAddressData fills `data` with the saved chain, one
 * entry per level, and fills the text field. Tapping a modifiable level calls getSub, whose
 * callback loads that level's choices into `subData` and shows the second list. Picking a choice
 * writes it into `data` at `currentPosition`, then extends, trims or reloads the next level.
 * Submit sends the last chain entry's id as the region id.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ModifyAddressAdapter;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ModifyAddressActivity extends BaseActivity {

    /**
     * The selected region chain, shown in lv_address; its last element is the deepest level and
     * supplies the submitted region id.
     */
    private List<RegionDetailBean.ListBean> data;
    /**
     * Choices for the level at currentPosition, filled by getSub and shown in lv_subAddress.
     */
    private List<RegionDetailBean.ListBean> subData;

    ListView lv_address;

    ListView lv_subAddress;

    EditText et_detailaddress;

    ModifyAddressAdapter adapter;
    ModifyAddressAdapter subAdapter;
    /**
     * Index in `data` that the next sub-list click overwrites; it moves forward one level whenever
     * a chosen region has children.
     */
    private int currentPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);
        setTitleText(getResources().getString(R.string.my_address));
        initListview();
        getAddressData();
    }

    private void initListview() {
        data = new ArrayList<>();
        adapter = new ModifyAddressAdapter(this, data);
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only entries whose modifiable flag is 1 open the picker; passing the entry's
                // parentId lists the regions on the same level as it.
                if (data.get(i).getModifiable() == 1) {
                    getSub(data.get(i).getParentId());
                    Log.e("aaa","getsubid data.get(position).getModifiable()"+data.get(i).getModifiable()+"");
                    currentPosition=i;
                }

            }
        });

        subData = new ArrayList<>();
        subAdapter = new ModifyAddressAdapter(this, subData);
        subAdapter.isSub=true;
        lv_subAddress.setAdapter(subAdapter);
        lv_subAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                data.remove(currentPosition);
                data.add(currentPosition,subData.get(i));

                // Chosen region has children and is the deepest level: a blank entry is appended
                // for getSub's callback to swap for the first child. Example: data [A,B],
                // currentPosition 1, pick B2 with children gives [A,B2,blank] and currentPosition
                // 2.
                if (subData.get(i).getHasChildren()==1&&data.size()-1==currentPosition){
                    data.add(new RegionDetailBean.ListBean());
                    getSub(subData.get(i).getId());
                    currentPosition++;
                }else if (subData.get(i).getHasChildren()==0){
                    for (int j = data.size() - 1; j > currentPosition; j--) {
                        data.remove(j);
                    }
                }else if(subData.get(i).getHasChildren()==1&&data.size()-1!=currentPosition){
                    getSub(subData.get(i).getId());
                    currentPosition++;
                }
                adapter.notifyDataSetChanged();
                // Hidden until the next successful getSub shows it again.
                lv_subAddress.setVisibility(View.GONE);
                Log.e("aaa","removed");
            }
        });
    }

    /**
     * Status 1 means success; the chain in `data` is replaced wholesale and the detail text
     * overwritten.
     */
    void getAddressData() {
        SessionIdParam sessionIdParam = new SessionIdParam(myPrefs.sessionId().get());
        Call<RegionDetailResult> call = userBiz.regionDetail(sessionIdParam);
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                if (result != null && result.getStatus() == 1) {

                    data.clear();
                    data.addAll(result.getData().getList());
                    adapter.notifyDataSetChanged();

                    et_detailaddress.setText(result.getData().getAddress());


                }
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Requests the regions whose parent is `id`; on success the choice list is refilled and shown,
     * even when it is empty.
     */
    void getSub(long id) {
        SissionIdAndParentIdParam sissionIdAndParentIdParam = new SissionIdAndParentIdParam(myPrefs.sessionId().get(), id);
        Call<RegionDetailResult> call = userBiz.resionSubsidiary(sissionIdAndParentIdParam);
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                if (result != null && result.getStatus() == 1) {

                    subData.clear();
                    subData.addAll(result.getData().getList());
                    subAdapter.notifyDataSetChanged();
                    lv_subAddress.setVisibility(View.VISIBLE);

                    // replace the empty placeholder entry with the first sub region
                    if (data.get(data.size() - 1).getName() == null && result.getData().getList().size() >= 1) {
                        Log.e("aaa","getSub  added");
                        // Only the first child is used, so a newly added level starts on it until
                        // the user picks another.
                        data.remove(data.size() - 1);
                        data.add(result.getData().getList().get(0));
                        adapter.notifyDataSetChanged();
                    }


                }
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Only the submit button is handled; detail text containing emoji is refused with a toast and
     * nothing is sent.
     */
    void onViewClick(View view) {
        if (view.getId() == R.id.btn_Submmit) {
            if (EditTextManager.containsEmoji(et_detailaddress.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            } else {
                ModifyInfoParam modifyInfoParam = new ModifyInfoParam();
                modifyInfoParam.setSessionId(myPrefs.sessionId().get());
                modifyInfoParam.setAddress(et_detailaddress.getText().toString());
                // The deepest chain entry identifies the whole selection.
                modifyInfoParam.setRegionId(data.get(data.size() - 1).getId());
                modifyInfo(modifyInfoParam);
                Log.e("aaa", " btn_Submmitclick ");
            }
        }
    }

    /**
     * Status 1 shows the server message and closes the screen; any other non-null result shows the
     * message and keeps the screen open.
     */
    void modifyInfo(ModifyInfoParam modifyInfoParam) {

        Call<EmptyResult> call = userBiz.modifyInfo(modifyInfoParam);

        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }
}
