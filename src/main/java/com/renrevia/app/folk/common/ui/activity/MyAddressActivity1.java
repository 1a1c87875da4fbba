/*
 * Lets the user build a layered address: province, city and county come from the bundled
 * region.json asset, and community, street and mesh are fetched level by level from the server by
 * parent id, alongside a free-text detail line. initViews parses the asset off the main thread
 * into three parallel picker lists. In profile mode it also loads the saved address chain and
 * snapshots it into the mOriginal fields. Each picker callback stores the chosen bean, copies the
 * typed text into mAddress and calls setData, which redraws labels, row visibility and the edit
 * text from the current selection. Confirm either posts the mesh id and detail text to the server
 * or, in register mode, returns the joined address and community id to the caller. Back compares
 * the selection with the snapshot before leaving.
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
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MyAddressActivity1 extends BaseActivity {

    /**
     * initViews and setData dereference these views without null checks, so all of them must be
     * bound before initViews runs.
     */
    TextView mTvConfirm;
    TextView mTvRegion;
    TextView mTvCommunity;
    TextView mTvStreet;
    TextView mTvMesh;

    EditText mEtAddress;
    View mLlSubmit;
    LinearLayout mLlAddress;
    View mDivider1;
    View mDivider2;
    View mDivider3;
    View mDivider4;

    LinearLayout mLlCommunity;

    LinearLayout mLlStreet;
    LinearLayout mLlMesh;

    /**
     * Shown or hidden by isNeedMesh in initViews; INVISIBLE keeps the flag's layout space rather
     * than collapsing it.
     */
    TextView mTvMeshFlag;

    /**
     * 注册地址的标识
     */
    boolean isRegisterAddress = false;

    /**
     * Whether need mesh
     */
    boolean isNeedMesh = true;
    /**
     * True when the province code starts with "66". setData recomputes it from mProvince alone on
     * every redraw, replacing whatever getAddressData derived from the whole chain, and while it
     * is true the street row is hidden.
     */
    private boolean mIsCorps = false;
    /**
     * Set by onViewClick just before getSub on the community id. Street and mesh lists share that
     * parent id, so this flag is the only thing that tells the response which picker to open.
     */
    private boolean mRequestStreet = false;

    /**
     * Built once in initPickerView. The region picker is three-level; the other three are
     * single-level and are handed a fresh list on each show.
     */
    private OptionsPickerView mPvOptionsRegion;
    private OptionsPickerView mPvOptionsCommunity;
    private OptionsPickerView mPvOptionsStreet;
    private OptionsPickerView mPvOptionsMesh;

    /**
     * Parallel lists filled by parseJson: options2Items.get(i) holds the cities of
     * options1Items.get(i), and options3Items.get(i).get(j) holds the counties of the j-th of
     * those cities, so one index triple addresses one county.
     */
    private List<RegionDetailBean.ListBean> options1Items = new ArrayList<>();
    private ArrayList<List<RegionDetailBean.ListBean>> options2Items = new ArrayList<>();
    private ArrayList<List<List<RegionDetailBean.ListBean>>> options3Items = new ArrayList<>();

    /**
     * Each is replaced wholesale by a getSub response and cleared when the province, city or
     * county changes.
     */
    private List<RegionDetailBean.ListBean> mCommunityList = new ArrayList<>();
    private List<RegionDetailBean.ListBean> mStreetList = new ArrayList<>();
    private List<RegionDetailBean.ListBean> mMeshList = new ArrayList<>();


    // 省、市、县/区/团/连/部
    private RegionDetailBean.ListBean mProvince;
    private RegionDetailBean.ListBean mCity;
    private RegionDetailBean.ListBean mCounty;
    /**
     * A null level shows an empty label in setData. Choosing a different province, city or county
     * sets community, street and mesh back to null.
     */
    private RegionDetailBean.ListBean mCommunity;
    private RegionDetailBean.ListBean mStreet;
    private RegionDetailBean.ListBean mMesh;

    /**
     * Snapshot of the selection and detail text written only at the end of getAddressData;
     * handleBack compares against it to decide whether to warn about unsaved changes.
     */
    private RegionDetailBean.ListBean mOriginalProvince;
    private RegionDetailBean.ListBean mOriginalCity;
    private RegionDetailBean.ListBean mOriginalCounty;
    private RegionDetailBean.ListBean mOriginalCommunity;
    private RegionDetailBean.ListBean mOriginalStreet;
    private RegionDetailBean.ListBean mOriginalMesh;

    /**
     * Indexes into the three region picker lists. setData pushes them to the picker so it reopens
     * on the last choice.
     */
    private int mRegionIndex1;
    private int mRegionIndex2;
    private int mRegionIndex3;

    /**
     * Province, city and county names joined with no separator, rebuilt on every setData call.
     */
    private String mRegion = "";
    /**
     * Region plus community and mesh names; only returned to the caller by transformAddress.
     */
    private String mFullAddress;
    /**
     * Mirror of the detail field. setData writes it back into the field, so every caller copies
     * the field into it first.
     */
    private String mAddress = "";
    private String mOriginalAddress = "";

    private AddressAdapter<RegionDetailBean.ListBean> mAdapter;
    /**
     * Filled by syncData: the first three chain entries go to mRegionData, the rest to
     * mAddressData.
     */
    private List<RegionDetailBean.ListBean> mRegionData = new ArrayList<>();
    private List<RegionDetailBean.ListBean> mAddressData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initData calls setData before initPickerView has built mPvOptionsRegion,
     * which is why setData null-checks that picker.
     */
    void initViews() {
        new EditTextManager(mEtAddress, 50).init();
        initData();
        initPickerView();

        // Register mode hides the detail row and skips the server load. Profile mode shows the
        // row, relabels confirm as submit and fetches the saved address.
        if (isRegisterAddress) {
            setVisibleView(mLlAddress, false);
            setTitleText(getResources().getString(R.string.address));
        } else {
            setVisibleView(mLlAddress, true);
            setTitleText(getResources().getString(R.string.my_address));
            mTvConfirm.setText(getString(R.string.submit));
            getAddressData();
        }

        mTvMeshFlag.setVisibility(isNeedMesh ? View.VISIBLE : View.INVISIBLE);
    }

    private void initPickerView() {
        mPvOptionsRegion = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Indexes are kept even when the selection turns out unchanged, so the picker
                // reopens where it was closed.
                mRegionIndex1 = options1;
                mRegionIndex2 = options2;
                mRegionIndex3 = options3;

                // Lookups use the parallel lists. Example: options1=2, options2=0, options3=4
                // yields the third province, its first city and that city's fifth county.
                RegionDetailBean.ListBean province = options1Items.get(options1);
                RegionDetailBean.ListBean city = options2Items.get(options1).get(options2);
                RegionDetailBean.ListBean county = options3Items.get(options1).get(options2).get(options3);

                // 如果与上次地址相同, 直接返回
                if (!province.equals(mProvince) || !city.equals(mCity) || !county.equals(mCounty)) {
                    // A new region invalidates the lower levels, because their lists were fetched
                    // under the old county's id.
                    mProvince = province;
                    mCity = city;
                    mCounty = county;
                    mCommunity = null;
                    mStreet = null;
                    mMesh = null;

                    mCommunityList.clear();
                    mStreetList.clear();
                    mMeshList.clear();
                } else {
                    return;
                }
                // Reads the typed text before setData, which overwrites the field with mAddress
                // and would otherwise erase unsaved input.
                mAddress = mEtAddress.getText().toString();

                setData();
            }
        }).setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle))
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0xFFFFFF)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();

        mPvOptionsCommunity = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only options1 matters for a single-level picker. A street or mesh picked under
                // an earlier community is left as it was.
                mCommunity = mCommunityList.get(options1);
                mAddress = mEtAddress.getText().toString();
                setData();
            }
        }).setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle))
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0xFFFFFF)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();

        mPvOptionsStreet = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mStreet = mStreetList.get(options1);
                mAddress = mEtAddress.getText().toString();
                setData();
            }
        }).setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle))
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0xFFFFFF)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();

        mPvOptionsMesh = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mMesh = mMeshList.get(options1);
                mAddress = mEtAddress.getText().toString();
                setData();
            }
        }).setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle))
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0xFFFFFF)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();
    }

    /**
     * 显示选择器
     */
    public void showRegionPicker() {
        // Lists are passed again on each show so the picker reflects whatever the background parse
        // has filled by then.
        mPvOptionsRegion.setPicker(options1Items, options2Items, options3Items);
        mPvOptionsRegion.show();
    }

    /**
     * 显示选择器
     */
    public void showCommunityPicker() {
        // Called from getSub only after the list has been replaced by the server response.
        mPvOptionsCommunity.setPicker(mCommunityList);
        mPvOptionsCommunity.show();
    }

    /**
     * 显示选择器
     */
    public void showStreetPicker() {
        mPvOptionsStreet.setPicker(mStreetList);
        mPvOptionsStreet.show();
    }

    /**
     * 显示选择器
     */
    public void showMeshPicker() {
        mPvOptionsMesh.setPicker(mMeshList);
        mPvOptionsMesh.show();
    }

    private void initData() {
        // Parses region.json on a worker thread. IO and JSON errors are printed and swallowed,
        // leaving the picker lists empty or only partly filled.
        new AsyncTask<String, String, String>() {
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
        }.execute();
        // Runs right after execute without waiting for the parse: it seeds mAddressData with one
        // blank bean and draws the empty state.
        RegionDetailBean.ListBean regionBean = new RegionDetailBean.ListBean();
        mAddressData.add(regionBean);
        setData();
    }

    /**
     * VO数据反向赋值, Pickview 位置
     */
    private void calculatePosition() {
        // Maps the current beans back to picker indexes with indexOf, which relies on the beans'
        // equals. This works because a province's getList is the same cities list stored in
        // options2Items. If a level is not found, its index keeps its previous value and the lower
        // levels are not looked up.
        List<RegionDetailBean.ListBean> provinceList = null;
        List<RegionDetailBean.ListBean> cityList = null;
        int position = -1;
        if (mProvince != null) {
            position = options1Items.indexOf(mProvince);
            if (position != -1) {
                mRegionIndex1 = position;
                provinceList = options1Items.get(position).getList();
            }

            if (provinceList != null) {
                position = provinceList.indexOf(mCity);
                if (position != -1) {
                    mRegionIndex2 = position;
                    cityList = provinceList.get(position).getList();
                }
            }

            if (mCounty != null && cityList != null) {
                position = cityList.indexOf(mCounty);
                if (position != -1) {
                    mRegionIndex3 = position;
                }
            }
        }
    }

    /**
     * Splits the saved chain by position. Example: a list of six entries puts entries 0–2 in
     * mRegionData and 3–5 in mAddressData.
     */
    private void syncData(List<RegionDetailBean.ListBean> list) {
        mRegionData.clear();
        mAddressData.clear();
        for (int i = 0; i < list.size(); i++) {
            RegionDetailBean.ListBean bean = list.get(i);
            if (i < 3) {
                mRegionData.add(bean);
            } else {
                mAddressData.add(bean);
            }
        }
    }

    void getAddressData() {
        // Loads the user's saved address chain. Nothing is shown or hidden around this request,
        // since afterRequest is empty.
        Call<RegionDetailResult> call = userBiz.regionDetail(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                // A failed status returns before the snapshot, leaving the mOriginal fields null.
                if (result == null || result.getStatus() != 1) return;

                if (result.getData() != null) {
                    mAddress = result.getData().getAddress();
                    List<RegionDetailBean.ListBean> list = result.getData().getList();
                    if (list != null && list.size() > 0) {
                        syncData(list);
                        // The chain is positional: 0 province, 1 city, 2 county, 3 community, then
                        // street and/or mesh.
                        for (int i = 0; i < list.size(); i++) {
                            RegionDetailBean.ListBean bean = list.get(i);
                            if (!mIsCorps) {
                                // Once any entry in the chain is a corps code, the flag stays true
                                // for the rest of the loop.
                                mIsCorps = isCorps(bean);
                            }
                            if (i == 0) {
                                mProvince = bean;
                            } else if (i == 1) {
                                mCity = bean;
                            } else if (i == 2) {
                                mCounty = bean;
                            } else if (i == 3) {
                                mCommunity = bean;
                            } else if (i == 4) { // 可能是下一级的街道,level如: 1 2 3 4 4/5
                                // Example: five entries means index 4 is the mesh and there is no
                                // street; six entries means index 4 is the street and index 5 the
                                // mesh.
                                if (list.size() > 5) {
                                    mStreet = bean;
                                } else {
                                    mMesh = bean;
                                }
                            } else if (i == 5) {
                                mMesh = bean;
                            }
                        }
                    }
                }
                // The snapshot is taken even when data is absent, so an untouched screen compares
                // equal on back.
                mOriginalProvince = mProvince;
                mOriginalCity = mCity;
                mOriginalCounty = mCounty;
                mOriginalCommunity = mCommunity;
                mOriginalStreet = mStreet;
                mOriginalMesh = mMesh;
                mOriginalAddress = mAddress;
                setData();
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the children of pid and opens the picker for the level that pid belongs to. The
     * progress dialog is hidden in afterRequest and again on failure.
     */
    void getSub(final long pid) {
        showMyDialog("");
        Call<RegionDetailResult> call = userBiz.resionSubsidiary(new SissionIdAndParentIdParam(myPrefs.sessionId().get(), pid));

        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                if (result == null || result.getStatus() != 1) return;

                List<RegionDetailBean.ListBean> list = null;
                if (result.getData() != null) {
                    list = result.getData().getList();
                }

                // An empty child list means the level has nothing to offer, so only a toast
                // appears and no picker opens.
                if (list == null || list.size() <= 0) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_yet_opened));
                    return;
                }

                // The result goes to the picker whose parent id equals pid, street and mesh being
                // told apart by the row tapped. A pid of 0, sent when
                // no parent is chosen, matches no branch, so the list is dropped without a picker.
                if (pid != 0 && mCounty != null && pid == mCounty.getId()) { // 请求社区列表
                    mCommunityList = list;
                    showCommunityPicker();
                } else if (pid != 0 && mCommunity != null && pid == mCommunity.getId() && mRequestStreet) { // 请求街道列表
                    mStreetList = list;
                    showStreetPicker();
                } else if (pid != 0 && mCommunity != null && pid == mCommunity.getId()) { // 请求网格列表
                    mMeshList = list;
                    showMeshPicker();
                }
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
                // A failed request opens no picker and keeps the current selection.
                hideDialog();
            }
        });
    }

    /**
     * 修改地址
     */
    private void updateUserInfo() {
        // Submitting requires detail text and a chosen mesh. The progress dialog is hidden in modifyInfo's success
        // or failure callback, since its afterRequest is empty.
        if (isEmptyText(mEtAddress)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_details_address));
            return;
        }
        // With no mesh chosen it returns without any message.
        if (mMesh == null) return;
        showMyDialog("");
        ModifyInfoParam params = getModifyParams();
        modifyInfo(params);
    }

    /**
     * Precondition: mMesh is non-null, as checked by updateUserInfo. Only the mesh id goes out as
     * the region id, together with the detail text.
     */
    private ModifyInfoParam getModifyParams() {
        mAddress = mEtAddress.getText().toString();
        ModifyInfoParam param = new ModifyInfoParam();
        param.setSessionId(myPrefs.sessionId().get());
        param.setRegionId(mMesh.getId());
        param.setAddress(mAddress);
        return param;
    }

    void modifyInfo(ModifyInfoParam params) {
        // On status 1 it toasts the server message and closes the screen. On another status it
        // toasts the message if there is one and stays open.
        Call<EmptyResult> call = userBiz.modifyInfo(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                hideDialog();
                if (result == null || result.getStatus() != 1) {
                    if (result != null) {
                        MyToastUtils.showToast(result.getMsg());
                    }
                    return;
                }
                MyToastUtils.showToast(result.getMsg());
                finish();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Redraws the whole form from the current selection; every picker callback and both loaders
     * funnel through here.
     */
    private void setData() {
        mTvRegion.setText(mRegion);

        String provinceStr = mProvince != null ? mProvince.getName() : "";
        String cityStr = mCity != null ? mCity.getName() : "";
        String countyStr = mCounty != null ? mCounty.getName() : "";
        String communityStr = mCommunity != null ? mCommunity.getName() : "";
        String streetStr = mStreet != null ? mStreet.getName() : "";
        String meshStr = mMesh != null ? mMesh.getName() : "";

        // Recomputed from the province alone, so a corps code found deeper in the saved chain does
        // not survive the first redraw.
        mIsCorps = isCorps(mProvince);

        mTvCommunity.setText(communityStr);

        // In corps mode the street label is left untouched and its row is hidden below.
        if (!mIsCorps) {
            mTvStreet.setText(streetStr);
        }
        mTvCommunity.setText(communityStr);
        mTvMesh.setText(meshStr);

        // Dividers 1 and 2, the community row and the mesh row are always visible. Divider 3
        // follows the street row, and divider 4 shows only outside register mode.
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
        setVisibleView(mLlMesh, true);

        // Example: names A, B and C give mRegion "ABC". A null level contributes an empty string.
        mRegion = new StringBuilder(provinceStr).append(cityStr).append(countyStr).toString();
        // The street name is not part of the full address, only region, community and mesh.
        mFullAddress = mRegion + communityStr + meshStr;
        mTvRegion.setText(mRegion);
        // Overwrites the field, which is why the callers first copy the field into mAddress.
        mEtAddress.setText(mAddress);
        // Labels whose text isEmptyText reports as empty are right-aligned; filled labels are
        // left-aligned.
        mTvRegion.setGravity(isEmptyText(mRegion) ? Gravity.RIGHT : Gravity.LEFT);
        mTvCommunity.setGravity(isEmptyText(communityStr) ? Gravity.RIGHT : Gravity.LEFT);
        mTvMesh.setGravity(isEmptyText(meshStr) ? Gravity.RIGHT : Gravity.LEFT);
        mTvStreet.setGravity(isEmptyText(streetStr) ? Gravity.RIGHT : Gravity.LEFT);

        // Null on the first call from initData, because initPickerView has not run yet.
        if (mPvOptionsRegion != null) {
            mPvOptionsRegion.setSelectOptions(mRegionIndex1, mRegionIndex2, mRegionIndex3);
        }
    }

    /**
     * Example: code "660100" gives true, "110100" gives false, and an empty or null code gives
     * false.
     */
    private boolean isCorps(RegionDetailBean.ListBean region) {
        if (region == null) return false;
        return TextUtils.isEmpty(region.getCode()) ? false : region.getCode().startsWith("66");
    }

    /**
     * @param view
     * @param isVisible true 显示(View.VISIBLE), false 隐藏(View.GONE)
     */
    private void setVisibleView(View view, boolean isVisible) {
        // Only calls setVisibility when the state actually changes.
        if (isVisible) {
            if (view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
        } else {
            if (view.getVisibility() != View.GONE) view.setVisibility(View.GONE);
        }
    }

    /**
     * Expects an array of provinces, each with a "list" of cities, each with a "list" of counties.
     * Returns null on an empty array, though the picker lists are already filled by then.
     */
    private List<RegionDetailBean.ListBean> parseJson() throws IOException, JSONException {
        String str = getJson(this, "region.json");//获取assets目录下的json文件数据

        JSONArray json = new JSONArray(str);
        if (json.length() < 1) return null;

        List<RegionDetailBean.ListBean> listBeans = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = json.optJSONObject(i);
            RegionDetailBean.ListBean regionBean = new RegionDetailBean.ListBean();
            setAddressBean(regionBean, obj);

            JSONArray jsonArray = obj.optJSONArray("list");
            // A province with no cities is skipped entirely, so it never reaches the picker lists.
            if (jsonArray == null || jsonArray.length() < 1) continue;
            // 所有vo, 市
            List<RegionDetailBean.ListBean> cities = new ArrayList<>();
            // 所有vo, 每个集合代表一个市, 集合里的每项vo代表一个县
            List<List<RegionDetailBean.ListBean>> counties = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject obj2 = jsonArray.optJSONObject(j);
                RegionDetailBean.ListBean city = new RegionDetailBean.ListBean();
                setAddressBean(city, obj2);

                JSONArray jsonArray2 = obj2.optJSONArray("list");
                // The same applies to a city with no counties. This check runs before cities.add,
                // which keeps cities and counties the same length.
                if (jsonArray2 == null || jsonArray2.length() < 1) continue;
                cities.add(city);

                // 每个集合代表一个市, 集合里的每项vo代表一个县
                List<RegionDetailBean.ListBean> countyBeans = new ArrayList<>();
                // Counties are added as they are, with no nested list.
                for (int k = 0; k < jsonArray2.length(); k++) {
                    JSONObject obj3 = jsonArray2.optJSONObject(k);
                    RegionDetailBean.ListBean county = new RegionDetailBean.ListBean();
                    setAddressBean(county, obj3);
                    countyBeans.add(county);
                }

                city.setList(countyBeans);
                counties.add(countyBeans);

            }
            regionBean.setList(cities);

            // Each kept province adds one entry to all three option lists at once, so index i
            // lines up across them.
            listBeans.add(regionBean);

            // 填充选择框数据
            options1Items.add(regionBean);
            options2Items.add(cities);
            options3Items.add(counties);
        }
        return listBeans;
    }

    /**
     * Uses org.json's opt getters: a missing name or code becomes an empty string and a missing id
     * becomes 0.
     */
    private void setAddressBean(RegionDetailBean.ListBean bean, JSONObject obj) {
        bean.setName(obj.optString("name"));
        bean.setId(obj.optLong("id"));
        bean.setCode(obj.optString("code"));
    }

    /**
     * Joins the lines without line breaks. On an IOException it returns whatever was read,
     * possibly an empty string, which then makes the JSONArray constructor in parseJson throw.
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
     * 地址转换
     */
    private void transformAddress() {
        // Register mode needs at least a community. Without one, an alert is shown and the screen
        // stays open.
        if (mCommunity == null) {
            final DialogManager dialogManager = new DialogManager(this);
            dialogManager.setStyle(DialogManager.Style.CLASSIC_ALERT);
            dialogManager.setTitle(getResources().getString(R.string.hint));
            dialogManager.setContent(getResources().getString(R.string.please_select_community));

            dialogManager.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogManager.dismiss();
                }
            });
            dialogManager.show();
        } else {
            // Reuses the launching intent, so its extras come back with the result alongside
            // "content" and "regionId".
            Intent intent = getIntent();
            intent.putExtra("content", mFullAddress);
            intent.putExtra("regionId", mCommunity.getId());

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Register mode leaves at once. Otherwise it leaves without asking only when every level and
     * the detail text match the snapshot.
     */
    private void handleBack() {
        if (isRegisterAddress) {
            finish();
            return;
        }
        mAddress = mEtAddress.getText().toString();
        // Every level is compared with isSampleAddress, so two nulls count as equal and a null
        // paired with a bean counts as changed.
        boolean isSame = isSampleAddress(mOriginalProvince, mProvince)
                && isSampleAddress(mOriginalCity, mCity)
                && isSampleAddress(mOriginalCounty, mCounty)
                && isSampleAddress(mOriginalCommunity, mCommunity)
                && isSampleAddress(mOriginalStreet, mStreet)
                && isSampleAddress(mOriginalMesh, mMesh)
                && isSampleStr(mOriginalAddress, mAddress);

        if (isSame) {
            finish();
            return;
        }

        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setStyle(DialogManager.Style.CLASSIC_CONFIRM);
        dialogManager.setContent(getResources().getString(R.string.modify_address_hint));
        dialogManager.setTitle(getResources().getString(R.string.hint));
        // The right button discards the changes and closes the screen; the left button only closes
        // the dialog.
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
     * Routes row taps to pickers or loaders, and confirm to the mode's submit path.
     */
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            handleBack();
        } else if (id == R.id.ll_region) {
            showRegionPicker();
        } else if (id == R.id.ll_community) {
            // With no county chosen, pid 0 is sent, and getSub's response then matches no picker.
            getSub(mCounty != null ? mCounty.getId() : 0);
        } else if (id == R.id.ll_street) {
            // The flag must be set before getSub, because the response reads it to choose between
            // the street picker and the mesh picker.
            mRequestStreet = true;
            getSub(mCommunity != null ? mCommunity.getId() : 0);
        } else if (id == R.id.ll_mesh) {
            mRequestStreet = false;
            getSub(mCommunity != null ? mCommunity.getId() : 0);
        } else if (id == R.id.tv_confirm) {
            // Register mode returns the address to the caller; profile mode saves it on the
            // server.
            if (isRegisterAddress) {
                transformAddress();
            } else {
                updateUserInfo();
            }
        }
    }

    /**
     * 安全比较是否相等,(a,b)可为null
     */
    private boolean isSampleAddress(Object bean1, Object bean2) {
        // Null-safe comparison: two nulls are equal, exactly one null is unequal, and otherwise
        // the beans' equals decides.
        if (bean1 == null && bean2 == null) {
            return true;
        } else if (bean1 == null || bean2 == null) {
            return false;
        } else {
            return bean1.equals(bean2);
        }
    }

    private boolean isSampleStr(String s1, String s2) {
        // Example: two strings that isEmptyText reports as empty are equal. ("a", "a") is true,
        // and (null, "x") falls through to false.
        if (isEmptyText(s1) && isEmptyText(s2)) {
            return true;
        } else if (s1 != null) {
            return s1.equals(s2);
        }
        return false;
    }
}
