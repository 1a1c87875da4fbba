/*
 * Lets the user choose a region hierarchy and a free-text detail address, then returns it to the
 * caller, saves it as the tourist region, or submits it as the registered region. The flags
 * isRegisterAddress and isTourist, read in initViews, pick one of these three modes. Province,
 * city and county come from a bundled JSON asset parsed in the background. Street, community and
 * mesh children are fetched per parent id by getSub. The selection lives in the shared m* fields,
 * which each picker callback updates before setData redraws the rows. The mOriginal* snapshot
 * taken after the server reply lets handleBack spot unsaved edits. The injected fields must be set
 * before initViews runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddressAdapter;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import retrofit2.Call;

public class MyAddressActivity extends BaseActivity {

    /**
     * Mode flags read by initViews and setData; if isRegisterAddress and isTourist are both true,
     * the register branch wins in initViews. isNeedMesh only switches the mesh marker between
     * VISIBLE and INVISIBLE.
     */
    boolean isRegisterAddress = false;
    boolean isTourist = false;
    boolean isNeedMesh = true;

    TextView mTvRightTitle;
    TextView mTvRegion;
    TextView mTvStreet;
    TextView mTvCommunity;
    TextView mTvMeshFlag;
    EditText mEtAddress;
    TextView mTvMesh;
    LinearLayout ll_region;
    View mDivider1;
    LinearLayout mLlStreet;
    View mDivider2;
    LinearLayout mLlCommunity;
    View mDivider3;
    LinearLayout mLlMesh;
    View mDivider4;
    LinearLayout mLlAddress;

    /**
     * Preset selection, copied into the matching m* fields by the no-argument updateAddressData at
     * the start of initViews; address is the detail text that setData writes back into the edit
     * text last.
     */
    RegionDetailBean.ListBean province;
    RegionDetailBean.ListBean city;
    RegionDetailBean.ListBean county;
    RegionDetailBean.ListBean street;
    RegionDetailBean.ListBean community;
    RegionDetailBean.ListBean mesh;
    String address;
    LinearLayout ll_change;
    LinearLayout ll_confirm;
    TextView tv_confirm;
    TextView tv_change;
    TextView tv_village_hint;
    TextView tv_town_hint;

    private OptionsPickerView mPvOptionsRegion;
    private OptionsPickerView mPvOptionsStreet;
    private OptionsPickerView mPvOptionsCommunity;
    private OptionsPickerView mPvOptionsMesh;
    /**
     * Current selection at each level, shared by the pickers, the server replies, setData and the
     * submit paths; choosing a new value at one level nulls every deeper level.
     */
    private RegionDetailBean.ListBean mProvince;
    private RegionDetailBean.ListBean mCity;
    private RegionDetailBean.ListBean mCounty;
    private RegionDetailBean.ListBean mStreet;
    private RegionDetailBean.ListBean mCommunity;
    private RegionDetailBean.ListBean mMesh;

    /**
     * Linked wheel data filled by parseJson: options2Items at index i holds the cities of province
     * i, and options3Items at i and j holds the counties of city j of that province, so all three
     * must grow together.
     */
    private List<RegionDetailBean.ListBean> options1Items = new ArrayList<>();
    private ArrayList<List<RegionDetailBean.ListBean>> options2Items = new ArrayList<>();
    private ArrayList<List<List<RegionDetailBean.ListBean>>> options3Items = new ArrayList<>();
    /**
     * Child lists for the single-column pickers; getSub replaces them with each reply, and a new
     * province, city or county clears them.
     */
    private List<RegionDetailBean.ListBean> mCommunityList = new ArrayList<>();
    private List<RegionDetailBean.ListBean> mStreetList = new ArrayList<>();
    private List<RegionDetailBean.ListBean> mMeshList = new ArrayList<>();
    /**
     * 默认选项
     **/
    private int mRegionIndex1, mRegionIndex2, mRegionIndex3;

    /**
     * mRegion is province, city and county names concatenated by setData; mFullAddress appends
     * street, community and mesh and is what transformAddress returns as content.
     */
    private String mRegion = "";
    private String mFullAddress;

    /**
     * Detail address from the server reply, overwritten from the edit text before submitting and
     * before the back-press comparison.
     */
    private String mAddress = "";

    /**
     * Snapshot of the address as loaded, compared in handleBack; it stays empty, and the
     * mOriginal* regions stay null, until a successful reply arrives.
     */
    private String mOriginalAddress = "";

    /**
     * Filled by syncData: the first three server entries go to mRegionData and the rest to
     * mAddressData.
     */
    private List<RegionDetailBean.ListBean> mRegionData = new ArrayList<>();
    private List<RegionDetailBean.ListBean> mAddressData = new ArrayList<>();
    private RegionDetailBean.ListBean mOriginalProvince;
    private RegionDetailBean.ListBean mOriginalCity;
    private RegionDetailBean.ListBean mOriginalCommunity;
    private RegionDetailBean.ListBean mOriginalCounty;
    private RegionDetailBean.ListBean mOriginalStreet;
    private RegionDetailBean.ListBean mOriginalMesh;
    private AddressAdapter<RegionDetailBean.ListBean> mAdapter;
    /**
     * Kept so that a repeated getTouristAddress can cancel a request that is still pending.
     */
    private Call<RegionDetailResult> mTouristAddressCall;
    /**
     * True when a region's code starts with "66" (see isCorps); in that case the street row is
     * hidden and getSub routes county children to the community picker.
     */
    private boolean mIsCorps = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: the preset is copied first so the setData inside initData shows it, the asset
     * parse starts next, and the pickers are built last. Because of this order, setData runs once
     * before the region picker exists.
     */
    void initViews() {
        mTvRightTitle.setVisibility(View.VISIBLE);
        updateAddressData();
        new EditTextManager(mEtAddress, 50).init();
        initData();
        initPickerView();
        // Register mode hides the detail row and shows the confirm bar. Tourist mode also hides
        // the mesh row, shows the fast-change bar and loads the tourist region. The default mode
        // uses the title-bar confirm and loads the registered region.
        if (isRegisterAddress) {
            setVisibleView(mLlAddress, false);
            setVisibleView(ll_change, false);
            setVisibleView(ll_confirm, true);
            setTitleText(getResources().getString(R.string.address));
        } else if (isTourist) {
            setVisibleView(mLlMesh, false);
            setVisibleView(mLlAddress, false);
            setVisibleView(ll_change, true);
            setVisibleView(ll_confirm, true);
            setVisibleView(tv_village_hint, false);
            setVisibleView(tv_town_hint, false);
            setTitleText(getResources().getString(R.string.select_area));
            getTouristAddress();
        } else {
            setRightText(R.string.confirm);
            setVisibleView(mLlAddress, true);
            setVisibleView(ll_change, false);
            setVisibleView(ll_confirm, false);
            setVisibleView(tv_village_hint, true);
            setVisibleView(tv_town_hint, true);
            setTitleText(getResources().getString(R.string.my_regis_region));
            getAddressData();
        }
        // INVISIBLE rather than GONE, so the row keeps its layout space when no mesh is needed.
        mTvMeshFlag.setVisibility(isNeedMesh ? View.VISIBLE : View.INVISIBLE);
    }

    private void initPickerView() {

        //省市区
        mPvOptionsRegion = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The wheel indices are stored so that setData can restore the same positions the
                // next time the picker opens. Picking the same province, city and county triple
                // returns early, so the deeper levels survive. mProvince may still be null here,
                // because province.equals(null) is false.
                mRegionIndex1 = options1;
                mRegionIndex2 = options2;
                mRegionIndex3 = options3;

                RegionDetailBean.ListBean province = options1Items.get(mRegionIndex1);
                RegionDetailBean.ListBean city = options2Items.get(options1).get(options2);
                RegionDetailBean.ListBean county = options3Items.get(options1).get(options2).get(options3);
                if (province.equals(mProvince) && city.equals(mCity) && county.equals(mCounty)) {
                    return;
                }
                mProvince = province;
                mCity = city;
                mCounty = county;
                // A different county invalidates everything below it, so the deeper selections and
                // their cached child lists are dropped; the next street tap must fetch fresh
                // children.
                mCommunity = null;
                mStreet = null;
                mMesh = null;

                mCommunityList.clear();
                mStreetList.clear();
                mMeshList.clear();
                // setData ends by writing address into the edit text, so the typed text is
                // captured first or it would be replaced by the stale value.
                address = mEtAddress.getText().toString();
                setData();
            }
        }).setTitleText("").setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle)).setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary)).setBackgroundId(0xFFFFFF)
                .setTitleBgColor(getResources().getColor(R.color.white)).build();

        //街道
        mPvOptionsStreet = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The single column means only options1 is meaningful. Reselecting the current
                // street returns early. A new street nulls community and mesh but leaves
                // mCommunityList until the next getSub reply replaces it.
                RegionDetailBean.ListBean street = mStreetList.get(options1);
                if (mStreet != null && mStreet.equals(street)) {
                    return;
                }
                mStreet = street;
                mCommunity = null;
                mMesh = null;
                address = mEtAddress.getText().toString();
                setData();
            }
        }).setTitleText("").setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle)).setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary)).setBackgroundId(0xFFFFFF)
                .setTitleBgColor(getResources().getColor(R.color.white)).build();

        //村
        mPvOptionsCommunity = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Same pattern one level down: an unchanged community returns early, and a new one
                // clears only the mesh.
                RegionDetailBean.ListBean community = mCommunityList.get(options1);
                if (mCommunity != null && mCommunity.equals(community)) {
                    return;
                }
                mCommunity = community;
                mMesh = null;
                address = mEtAddress.getText().toString();
                setData();
            }
        }).setTitleText("").setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle)).setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary)).setBackgroundId(0xFFFFFF)
                .setTitleBgColor(getResources().getColor(R.color.white)).build();

        //网格
        mPvOptionsMesh = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The mesh is the deepest level, so there is nothing below it to reset, and it is
                // reassigned without an equality check.
                mMesh = mMeshList.get(options1);
                address = mEtAddress.getText().toString();
                setData();
            }
        }).setTitleText("").setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle)).setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary)).setBackgroundId(0xFFFFFF)
                .setTitleBgColor(getResources().getColor(R.color.white)).build();
    }

    public void showRegionPicker() {
        // The lists are shared with the background parse; until parseJson has filled them, the
        // wheels have nothing to show.
        mPvOptionsRegion.setPicker(options1Items, options2Items, options3Items);
        mPvOptionsRegion.show();
    }

    /**
     * Called from getSub after mCommunityList has been replaced with the fetched children.
     */
    public void showCommunityPicker() {
        mPvOptionsCommunity.setPicker(mCommunityList);
        mPvOptionsCommunity.show();
    }

    /**
     * Called from getSub after mStreetList has been replaced with the county's children.
     */
    public void showStreetPicker() {
        mPvOptionsStreet.setPicker(mStreetList);
        mPvOptionsStreet.show();
    }

    /**
     * Called from getSub after mMeshList has been replaced with the community's children.
     */
    public void showMeshPicker() {
        mPvOptionsMesh.setPicker(mMeshList);
        mPvOptionsMesh.show();
    }

    private void initData() {

        // The asset parse runs off the main thread and the loading dialog wraps it. Both
        // exceptions are caught inside doInBackground, so onPostExecute still runs and the dialog
        // always closes.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {

                showMyDialog("");
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    parseJson();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                hideDialog();
            }
        };
        task.execute();

        // setData runs right away with the preset selection and does not wait for the parse; the
        // region picker simply has empty wheels until parsing finishes.
        RegionDetailBean.ListBean data = new RegionDetailBean.ListBean();
        mAddressData.add(data);
        setData();
    }

    /**
     * Maps the current selection to wheel indices with indexOf, which relies on ListBean equality.
     * Each level is searched only if its parent was found. A level that is missing keeps its old
     * index: with the province at index 2 but a city absent from its list, mRegionIndex2 and
     * mRegionIndex3 keep their previous values.
     */
    private void calculatePosition() {
        int tempIndex = -1;
        List<RegionDetailBean.ListBean> provinceList = null;
        if (mProvince != null) {
            tempIndex = options1Items.indexOf(mProvince);
            if (tempIndex != -1) {
                mRegionIndex1 = tempIndex;
                provinceList = options1Items.get(mRegionIndex1).getList();
            }
        }

        List<RegionDetailBean.ListBean> cityList = null;
        if (provinceList != null) {
            tempIndex = provinceList.indexOf(mCity);
            if (tempIndex != -1) {
                mRegionIndex2 = tempIndex;
                cityList = provinceList.get(mRegionIndex2).getList();
            }
        }
        if (mCounty != null&&cityList!=null) {
            tempIndex = cityList.indexOf(mCounty);
            if (tempIndex != -1) {
                mRegionIndex3 = tempIndex;
            }
        }
    }

    /**
     * Both lists are cleared first so that a second reply replaces the entries instead of
     * appending. A six-entry reply gives three region entries and three address entries.
     */
    private void syncData(List<RegionDetailBean.ListBean> addressData) {
        mRegionData.clear();
        mAddressData.clear();
        for (int i = 0; i < addressData.size(); i++) {
            RegionDetailBean.ListBean item = addressData.get(i);
            if (i < 3) {
                mRegionData.add(item);
            } else {
                mAddressData.add(item);
            }
        }
    }

    /**
     * Registered-region load for the default mode. Success goes through updateAddressData, and a
     * failure leaves the screen unchanged.
     */
    void getAddressData() {
        Call<RegionDetailResult> call = userBiz.regionDetail(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                updateAddressData(result);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {

            }
        });

    }

    /**
     * Asks the server to move the tourist region back to the registered one. On status 1 it copies
     * the regionFather preference into touristRegion, broadcasts the "hometown_address_change"
     * event and closes. Any other status only closes the loading indicator.
     */
    void fastChangeAdress(){

        showLoading("");
        Call<RegionDetailResult> call = userBiz.regionChangeToHome(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                closeLoading();
                if(result.getStatus()==1){
                    if(myPrefs!=null){
                        myPrefs.touristRegion().put(myPrefs.regionFather().get());
                    }
                    MyToastUtils.showToast("快速切换到注册地成功");
                    EventBus.getDefault().post("","hometown_address_change");
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void afterRequest() {

            }
        });



    }

    /**
     * Entries are assigned by position, from 0 for the province through 5 for the mesh. A shorter
     * list leaves the deeper fields as they were: with five entries, mMesh keeps its preset value
     * or null. mIsCorps stays true once any entry's code qualifies.
     */
    private void updateAddressData(RegionDetailResult result) {
        if (result != null&&result.getStatus()==1) {
            if (result.getData() != null) {
                mAddress = result.getData().getAddress();
                address = mAddress;
                List<RegionDetailBean.ListBean> addressData = result.getData().getList();
                if (addressData != null && addressData.size() > 0) {
                    syncData(addressData);
                    for (int i = 0; i < addressData.size(); i++) {
                        RegionDetailBean.ListBean item = addressData.get(i);
                        if (!mIsCorps) {
                            mIsCorps = isCorps(item);
                        }
                        if (i == 0) {
                            mProvince = item;
                        } else if (i == 1) {
                            mCity = item;
                        } else if (i == 2) {
                            mCounty = item;
                        } else if (i == 3) {
                            mStreet = item;
                        } else if (i == 4) {
                            mCommunity = item;
                        } else if (i == 5) {
                            mMesh = item;
                        }
                    }
                }
            }
            // Taken even when the reply has no data, so the snapshot then equals whatever
            // selection was already present.
            mOriginalProvince = mProvince;
            mOriginalCity = mCity;
            mOriginalCounty = mCounty;
            mOriginalCommunity = mCommunity;
            mOriginalStreet = mStreet;
            mOriginalMesh = mMesh;
            mOriginalAddress = mAddress;
            // Stores the deepest non-zero id, which modifyInfo later compares with the submitted
            // id.
            setRegionIdParamCache();
            setData();
        }
    }

    /**
     * Cancelling the older request ensures that only the latest reply reaches updateAddressData.
     */
    private void getTouristAddress() {
        if (mTouristAddressCall != null && !mTouristAddressCall.isCanceled()) {
            mTouristAddressCall.cancel();
        }
        mTouristAddressCall = userBiz.regionTouristGet(new SessionParam(myPrefs.sessionId().get()));
        mTouristAddressCall.enqueue(new MyCallback<RegionDetailResult>(this, mTouristAddressCall) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                updateAddressData(result);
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
     * Fetches the children of region pid and opens the matching picker. The reply is routed by
     * comparing pid with the current county, then street, then community id, and the first match
     * wins; a corps region has no street, so its county's children are communities. With pid 0,
     * or an id matching none of them, a non-empty reply is dropped. An empty
     * child list shows the not-opened toast instead of a picker.
     */
    void getSub(final long pid) {

        // afterRequest and onFailureRequest both hide this dialog, so it closes whether the call
        // succeeds or fails.
        showMyDialog("");
        Call<RegionDetailResult> call = userBiz.resionSubsidiary(new SissionIdAndParentIdParam(myPrefs.sessionId().get(), pid));
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                if (result != null&&result.getStatus()==1) {
                    List<RegionDetailBean.ListBean> datas = null;
                    if (result.getData() != null) {
                        datas = result.getData().getList();
                    }
                    if (datas != null && datas.size() > 0) {
                        if (pid != 0) {
                            // 通过判断parentId 的值来赋值公社，处理功能逻辑
                            if (mCounty != null && pid == mCounty.getId() && !mIsCorps) {
                                mStreetList = datas;
                                showStreetPicker();
                            } else if (mStreet != null ? mStreet.getId() == pid : mCounty != null && pid == mCounty.getId()) {
                                mCommunityList = datas;
                                showCommunityPicker();
                            } else if (mCommunity != null && pid == mCommunity.getId()) {
                                mMeshList = datas;
                                showMeshPicker();
                            }
                        }
                    } else {
                        // An empty child list also triggers this toast for pid 0, whereas a
                        // non-empty reply for pid 0 is ignored.
                        MyToastUtils.showToast(getResources().getString(R.string.not_yet_opened));
                    }
                }

            }

            @Override
            public void afterRequest() {

                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
                hideDialog();
            }
        });

    }

    /**
     * Only the default mode requires a street, a community and a non-empty detail address; the
     * emoji check applies to every mode. The loading dialog is shown just before the request and
     * is hidden by the modify callbacks.
     */
    private void updateUserInfo() {
        if (!isRegisterAddress && !isTourist) {
            if (mStreet == null) {
                MyToastUtils.showToast(getResources().getString(R.string.please_select_street_or_township));
                return;
            }
            if (mCommunity == null) {
                MyToastUtils.showToast(getResources().getString(R.string.please_select_community));
                return;
            }
            if (isEmptyText(mEtAddress)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_details_address));
                return;
            }
        }
        if (EditTextManager.containsEmoji(mEtAddress.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return;
        }

        showMyDialog("");
        ModifyInfoParam param = getModifyParams();
        if (isTourist) {
            modifyTouristInfo(param);
        } else {
            modifyInfo(param);
        }

    }

    /**
     * Each non-null level overwrites the id, so the deepest selected level wins. With county 10,
     * street 20 and no community or mesh, the submitted id is 20. The method also copies the edit
     * text into mAddress.
     */
    private ModifyInfoParam getModifyParams() {
        mAddress = mEtAddress.getText().toString();
        ModifyInfoParam param = new ModifyInfoParam();
        param.setSessionId(myPrefs.sessionId().get());
        long regionId = 0;
        if (mCounty != null) {
            regionId = mCounty.getId();
            param.setRegionId(regionId);
        }
        if (mStreet != null) {
            regionId = mStreet.getId();
            param.setRegionId(regionId);
        }
        if (mCommunity != null) {
            regionId = mCommunity.getId();
            param.setRegionId(regionId);
        }
        if (mMesh != null) {
            regionId = mMesh.getId();
            param.setRegionId(regionId);
        }

        param.setAddress(mAddress);
        return param;
    }

    /**
     * On status 1 the community name is cached as regionFather. If the submitted id equals the
     * cached regionParamId, the activity just closes. Otherwise the new id is stored and the user
     * is logged out, so an unchanged selection never forces a logout.
     */
    void modifyInfo(final ModifyInfoParam param) {
        Call<EmptyResult> call = userBiz.modifyInfo(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {

                hideDialog();
                if (result != null&&result.getStatus()==1) {
                    MyToastUtils.showToast(result.getMsg());
                    if (mCommunity != null) {
                        //最后一层村名称
                        myPrefs.regionFather().put(mCommunity.getName());
                    }
                    if (myPrefs.regionParamId().get() == param.getRegionId()) {
                        finish();
                    } else {
                        myPrefs.regionParamId().put(param.getRegionId());
                        MyToastUtils.showToast("注册区域更改成功,请重新登陆!", 2000);
                        logoutThirdParty();
                    }

                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                hideDialog();
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    /**
     * On status 1 the chosen names are saved to touristRegion, listeners receive
     * "hometown_address_change", and the activity closes; a failed request only hides the dialog.
     */
    void modifyTouristInfo(ModifyInfoParam param) {
        Call<EmptyResult> call = userBiz.regionTouristModify(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {

                hideDialog();
                if (result != null&&result.getStatus()==1) {
                    MyToastUtils.showToast(result.getMsg());
                    saveTouristAddress();
                    MyToastUtils.showToast("修改成功");
                    EventBus.getDefault().post("","hometown_address_change");
                    finish();
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                hideDialog();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Every put writes the same preference, so the name of the deepest non-null level remains.
     * With county and street set and no community, the street name is stored. The mesh is never
     * written.
     */
    private void saveTouristAddress() {
        if (mProvince != null) {
            myPrefs.touristRegion().put(mProvince.getName());
        }
        if (mCity != null) {
            myPrefs.touristRegion().put(mCity.getName());
        }
        if (mCounty != null) {
            myPrefs.touristRegion().put(mCounty.getName());
        }
        if (mStreet != null) {
            myPrefs.touristRegion().put(mStreet.getName());
        }
        if (mCommunity != null) {
            myPrefs.touristRegion().put(mCommunity.getName());
        }
    }

    /**
     * Copies the preset plain fields into the live selection; initViews calls this before anything
     * renders.
     */
    private void updateAddressData() {
        mProvince = province;
        mCity = city;
        mCounty = county;
        mStreet = street;
        mCommunity = community;
        mMesh = mesh;
    }

    /**
     * Builds each level's name, using an empty string when the level is null, then shows the rows,
     * the text and the alignment. The tourist and register flags then override the divider and
     * mesh visibility that the corps check set earlier.
     */
    private void setData() {
        mTvRegion.setText(mRegion);
        String provinceStr = "";
        String cityStr = "";
        String countyStr = "";
        String streetStr = "";
        String communityStr = "";
        String meshStr = "";

        if (mProvince != null) {
            provinceStr = mProvince.getName();
        }
        if (mCity != null) {
            cityStr = mCity.getName();
        }
        if (mCounty != null) {
            countyStr = mCounty.getName();
        }
        if (mStreet != null) {
            streetStr = mStreet.getName();
        }
        if (mCommunity != null) {
            communityStr = mCommunity.getName();
        }
        if (mMesh != null) {
            meshStr = mMesh.getName();
        }

        // Recomputed from the province alone, which replaces the value updateAddressData derived
        // from all entries; with the street row hidden, its text is left untouched.
        mIsCorps = isCorps(mProvince);
        if (!mIsCorps) {
            mTvStreet.setText(streetStr);
        }
        mTvCommunity.setText(communityStr);
        mTvMesh.setText(meshStr);
        setVisibleView(mDivider1, true);
        setVisibleView(mDivider2, true);
        if (mIsCorps) {
            setVisibleView(mLlStreet, false);
            setVisibleView(mDivider3, false);
        } else {
            setVisibleView(mLlStreet, true);
            setVisibleView(mDivider3, true);
        }
        if (!isRegisterAddress) {
            setVisibleView(mDivider4, true);
        } else {
            setVisibleView(mDivider4, false);
        }
        setVisibleView(mLlCommunity, true);
        // Runs after the corps block, so in the non-tourist case divider 3 becomes visible again
        // even for a corps region.
        if (isTourist) {
            setVisibleView(mLlMesh, false);
            mDivider3.setVisibility(View.GONE);
            mDivider4.setVisibility(View.GONE);
        } else {
            setVisibleView(mLlMesh, true);
            mDivider3.setVisibility(View.VISIBLE);
            if (isRegisterAddress) {
                mDivider4.setVisibility(View.GONE);
            } else {
                mDivider4.setVisibility(View.VISIBLE);
            }
        }

        // For example, province "A", city "B" and county "C" give the region "ABC"; adding street
        // "D" gives the full address "ABCD".
        mRegion = provinceStr + cityStr + countyStr;
        mFullAddress = mRegion + streetStr + communityStr + meshStr;
        mTvRegion.setText(mRegion);
        mEtAddress.setText(mAddress);
        // Empty rows are right-aligned and filled rows left-aligned.
        mTvRegion.setGravity(isEmptyText(mRegion) ? Gravity.RIGHT : Gravity.LEFT);
        mTvCommunity.setGravity(isEmptyText(communityStr) ? Gravity.RIGHT : Gravity.LEFT);
        mTvMesh.setGravity(isEmptyText(meshStr) ? Gravity.RIGHT : Gravity.LEFT);
        mTvStreet.setGravity(isEmptyText(streetStr) ? Gravity.RIGHT : Gravity.LEFT);

        // 初始化省市区sp控件
        if (mPvOptionsRegion != null) {
            mPvOptionsRegion.setSelectOptions(mRegionIndex1, mRegionIndex2, mRegionIndex3);
        }
        // This second write wins over the mAddress written above, so the box shows address. The
        // picker callbacks set address from the box, which keeps typed text across redraws.
        mEtAddress.setText(address);
        tv_change.setText("快速切换到注册地-"+myPrefs.regionFather().get());
    }

    /**
     * Writes the levels from shallow to deep, skipping nulls and zero ids, so the deepest non-zero
     * id remains. With county 10, street 20 and a community with id 0, the cached id is 20.
     */
    private void setRegionIdParamCache() {
        if (mProvince != null && mProvince.getId() != 0) {
            myPrefs.regionParamId().put(mProvince.getId());
        }
        if (mCity != null && mCity.getId() != 0) {
            myPrefs.regionParamId().put(mCity.getId());
        }
        if (mCounty != null && mCounty.getId() != 0) {
            myPrefs.regionParamId().put(mCounty.getId());
        }
        if (mStreet != null && mStreet.getId() != 0) {
            myPrefs.regionParamId().put(mStreet.getId());
        }
        if (mCommunity != null && mCommunity.getId() != 0) {
            myPrefs.regionParamId().put(mCommunity.getId());
        }
        if (mMesh != null && mMesh.getId() != 0) {
            myPrefs.regionParamId().put(mMesh.getId());
        }

    }

    /**
     * False for null, an empty code, or any code that does not start with "66".
     */
    private boolean isCorps(RegionDetailBean.ListBean province) {
        if (province == null) {
            return false;
        }
        return !TextUtils.isEmpty(province.getCode()) && province.getCode().startsWith("66");
    }

    /**
     * Hiding uses GONE, so hidden rows free their space. The view is only touched when its
     * visibility actually changes.
     */
    private void setVisibleView(View view, boolean isVisible) {
        if (isVisible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Utils.getApp() returning 2 selects region.json; any other value selects
     * region_shandong.json. Each level's children sit under the key "list". The method appends
     * straight to the shared option lists, and its return value holds the same provinces. An empty
     * array returns null before anything is added.
     */
    private List<RegionDetailBean.ListBean> parseJson() throws IOException, JSONException {


        String regionStr1 = "region.json";
        String regionStr2 = "region_shandong.json";
        String regionStr = regionStr2;
        int folkFlag = Utils.getApp();
        if (folkFlag == 2) {
            regionStr = regionStr1;
        }
        // getJson returns an empty string when the asset cannot be read; the JSONArray constructor
        // then throws JSONException, which is caught in doInBackground.
        regionStr = getJson(this, regionStr);
        JSONArray provinceArray = new JSONArray(regionStr);
        if (provinceArray.length() < 1) {
            return null;
        }
        List<RegionDetailBean.ListBean> data = new ArrayList<RegionDetailBean.ListBean>();
        for (int i = 0; i < provinceArray.length(); i++) {
            JSONObject provinceJSONObj = provinceArray.optJSONObject(i);
            RegionDetailBean.ListBean province = new RegionDetailBean.ListBean();

            // 省/区
            setAddressBean(province, provinceJSONObj);
            //城市数据
            JSONArray cityArray = provinceJSONObj.optJSONArray("list");
            // A province without cities is skipped entirely, so options1Items, options2Items and
            // options3Items keep the same length.
            if (cityArray == null || cityArray.length() < 1) {
                continue;
            }
            List<RegionDetailBean.ListBean> cityList = new ArrayList<>();
            List<List<RegionDetailBean.ListBean>> cityArray1 = new ArrayList<>();
            for (int j = 0; j < cityArray.length(); j++) {
                JSONObject cityObj = cityArray.optJSONObject(j);
                RegionDetailBean.ListBean city = new RegionDetailBean.ListBean();

                // 城市
                setAddressBean(city, cityObj);
                //区县数据
                JSONArray countryArray = cityObj.optJSONArray("list");
                // The city is skipped before it is added to cityList, so cityList at j and
                // cityArray1 at j always describe the same city.
                if (countryArray == null || countryArray.length() < 1) {
                    continue;
                }
                cityList.add(city);
                List<RegionDetailBean.ListBean> countryList = new ArrayList<>();
                for (int k = 0; k < countryArray.length(); k++) {
                    JSONObject countryObj = countryArray.optJSONObject(k);
                    RegionDetailBean.ListBean country = new RegionDetailBean.ListBean();

                    // Counties are leaves here and are kept even when they have no children.
                    setAddressBean(country, countryObj);
                    countryList.add(country);

                }
                city.setList(countryList);
                cityArray1.add(countryList);

            }
            province.setList(cityList);
            data.add(province);
            options1Items.add(province);
            options2Items.add(cityList);
            options3Items.add(cityArray1);
        }

        return data;
    }

    /**
     * The opt getters fall back to defaults: a missing name or code becomes an empty string, and a
     * missing id becomes 0.
     */
    private void setAddressBean(RegionDetailBean.ListBean bean, JSONObject jSONObj) {
        bean.setName(jSONObj.optString("name"));
        bean.setId(jSONObj.optLong("id"));
        bean.setCode(jSONObj.optString("code"));
    }

    /**
     * The lines are joined without newlines, which is harmless for JSON. On an IOException the
     * stack trace is printed and whatever text was read so far is returned, possibly empty.
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * The register-mode result. Province, city and county must be chosen, then the street, then
     * the community, and each gap opens an alert. The region id is the community id if positive,
     * replaced by the mesh id if that is positive, and 0 otherwise; a community with id 30 and a
     * mesh with id 0 give 30. The result reuses the launching intent.
     */
    private void transformAddress() {
        if (mProvince == null || mCity == null || mCounty == null) {
            showDialog(getResources().getString(R.string.please_select_location));
            return;
        }
        if (mStreet == null) {
            showDialog(getResources().getString(R.string.please_select_street_or_township));
            return;
        }
        if (mCommunity == null) {
            showDialog(getResources().getString(R.string.please_select_community));
            return;
        }
        long regionId = 0;
        if (mCommunity.getId() > 0) {
            regionId = mCommunity.getId();
        }
        if (mMesh != null && mMesh.getId() > 0) {
            regionId = mMesh.getId();
        }
        Intent intent = getIntent();
        intent.putExtra("content", mFullAddress);
        intent.putExtra("regionId", regionId);
        intent.putExtra("k_province", mProvince);
        intent.putExtra("k_city", mCity);
        intent.putExtra("k_county", mCounty);
        intent.putExtra("k_street", mStreet);
        intent.putExtra("k_community", mCommunity);
        intent.putExtra("k_mesh", mMesh);
        intent.putExtra("k_address", "k_address");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A one-button alert whose right button only dismisses it.
     */
    private void showDialog(String content) {
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setStyle(DialogManager.Style.CLASSIC_ALERT);
        dialogManager.setTitle(getResources().getString(R.string.hint));
        dialogManager.setContent(content);
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        dialogManager.show();
    }

    /**
     * Register mode closes at once. Otherwise every level is compared null-safely with the
     * snapshot and the text with the original detail address; any difference opens a confirm
     * dialog. Its right button discards the changes and closes, and its left button keeps editing.
     */
    private void handleBack() {
        if (isRegisterAddress) {
            finish();
            return;
        }
        mAddress = mEtAddress.getText().toString();

        boolean isEqualAddress = isSampleAddress(mOriginalProvince, mProvince)
                && isSampleAddress(mOriginalCity, mCity)
                && isSampleAddress(mOriginalCounty, mCounty)
                && isSampleAddress(mOriginalCommunity, mCommunity)
                && isSampleAddress(mOriginalStreet, mStreet)
                && isSampleAddress(mOriginalMesh, mMesh)
                && isSampleStr(mOriginalAddress, mAddress);
        if (isEqualAddress) {
            finish();
            return;
        }
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setStyle(DialogManager.Style.CLASSIC_CONFIRM);
        dialogManager.setContent(getResources().getString(R.string.modify_address_hint));
        dialogManager.setTitle(getResources().getString(R.string.hint));
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
                finish();
            }
        });
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        dialogManager.show();
    }


    /**
     * Street, community and mesh taps fetch children of the parent level, passing 0 when the
     * parent is missing. Both confirm buttons follow the same path, and calculatePosition then
     * refreshes the wheel indices from the current selection.
     */
    void onViewClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            handleBack();
        } else if (viewId == R.id.ll_region) {
            showRegionPicker();
        } else if (viewId == R.id.ll_street) {
            getSub(mCounty != null ? mCounty.getId() : 0);
        } else if (viewId == R.id.ll_community) {
            // A corps region has no street, so the community's parent falls back to the county.
            getSub(mStreet != null ? mStreet.getId() : (mCounty != null ? mCounty.getId() : 0));
        } else if (viewId == R.id.ll_mesh) {
            getSub(mCommunity != null ? mCommunity.getId() : 0);
        } else if (viewId == R.id.tv_right_title) {
            if (isRegisterAddress) {
                transformAddress();
            } else {
                updateUserInfo();
            }
            calculatePosition();
        }else if (viewId == R.id.tv_confirm) {
            if (isRegisterAddress) {
                transformAddress();
            } else {
                updateUserInfo();
            }
            calculatePosition();
        }else if (viewId == R.id.tv_change) {
            fastChangeAdress();
        }
    }

    /**
     * Null-safe equality: two nulls match, exactly one null does not, and otherwise
     * ListBean.equals decides.
     */
    private boolean isSampleAddress(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Null and the empty string count as equal, so "" against null gives true; a null a against a
     * non-empty b gives false, and so does a non-empty a against a null b.
     */
    private boolean isSampleStr(String a, String b) {
        if (isEmptyText(a) && isEmptyText(b)) {
            return true;
        }
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }
}
