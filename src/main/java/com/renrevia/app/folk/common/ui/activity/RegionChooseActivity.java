/*
 * Lets the user pick a region by drilling down through a server-side hierarchy one level per
 * request, then returns the chosen region's id and name to the calling activity as a result.
 * getRegions asks userBiz for the children of a parent id. Its callback works out the current
 * level from the length of the returned path, fills that level's item list with a leading "全…" row
 * followed by the children, and binds that level's adapter to the single ListView. Tapping a row
 * either requests the next level or finishes with the extras "k_parent_id" and "k_region_name".
 * Picks are pushed into the shared BesafeApplication.historySearch list, and initView shows its
 * first four entries as shortcuts, while the show* helpers switch each level's tab between its
 * normal and selected layouts.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ChooseRegionOptionAdapter;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 区域选择类
 */
@EActivity(R.layout.activity_region_select_beta)
public class RegionChooseActivity extends BaseActivity {

    /**
     * Level numbers that the getRegions callback switches on; they are compared with mCurrentType,
     * which comes from the length of the server path, so 0 is the top level and each deeper path
     * entry adds one.
     */
    public static final int regionsTypeCountry = 0;
    private static final int regionsTypeProvince = 1;
    private static final int regionsTypeCity = 2;
    private static final int regionsTypeCounty = 3;
    private static final int regionsTypeTownship = 4;
    private static final int regionsTypeVillage = 5;

    @ViewById
    TextView mTvRightTitle;

    /**
     * The one list shared by every level; getRegions swaps its adapter for the adapter of
     * whichever level the latest response belongs to.
     */
    @ViewById
    ListView lv_choose;

    /**
     * Level chosen by the callback switch. It is set from the path length in getRegions and
     * getRegionLevelType, and by the tab clicks in onViewClick; initViews also passes it as the
     * type argument of the first request.
     */
    int mCurrentType;

    /**
     * Id of the last tapped row (0 after a top-level response). initViews uses it as the first
     * parent id, and the search screen receives it as partentId.
     */
    int mCurentParentId;

    /**
     * Filled only by parseJson, kept parallel by index: one top-level bean, its second-level list,
     * and a list of third-level lists. A second-level entry without children adds nothing to the
     * inner third-level list, so those inner indices match the second-level list only when every
     * entry has children.
     */
    private List<RegionDetailBean.ListBean> options1Items = new ArrayList<>();
    private ArrayList<List<RegionDetailBean.ListBean>> options2Items = new ArrayList<>();
    private ArrayList<List<List<RegionDetailBean.ListBean>>> options3Items = new ArrayList<>();
    private Map tabPath = new HashMap();
    /**
     * Each level has a selected and a normal layout; setAllTabNormal hides every selected one and
     * shows every normal one, and a show*Selected helper then reveals exactly one selected layout.
     */
    @ViewById
    RelativeLayout rl_city_selected;
    @ViewById
    RelativeLayout rl_county_selected;
    @ViewById
    RelativeLayout rl_township_selected;
    @ViewById
    RelativeLayout rl_village_selected;
    @ViewById
    RelativeLayout rl_province_selected;
    @ViewById
    LinearLayout ll_change;

    @ViewById
    RelativeLayout rl_city_normal;
    @ViewById
    RelativeLayout rl_county_normal;
    @ViewById
    RelativeLayout rl_township_normal;
    @ViewById
    RelativeLayout rl_village_normal;
    @ViewById
    RelativeLayout rl_province_normal;
    /**
     * Per-level tab containers, clickable through onViewClick; the showTab* helpers decide which
     * ones are visible.
     */
    @ViewById
    RelativeLayout rl_village;
    @ViewById
    RelativeLayout rl_city;
    @ViewById
    RelativeLayout rl_province;
    @ViewById
    RelativeLayout rl_township;
    @ViewById
    RelativeLayout rl_county;
    @ViewById
    View emptyView;
    @ViewById
    TextView tv_city_selected;
    @ViewById
    TextView tv_county_selected;
    @ViewById
    TextView tv_township_selected;
    @ViewById
    TextView tv_village_selected;
    @ViewById
    TextView tv_province_selected;
    @ViewById
    TextView tv_city_normal;
    @ViewById
    TextView tv_county_normal;
    @ViewById
    TextView tv_township_normal;
    @ViewById
    TextView tv_village_normal;
    @ViewById
    TextView tv_province_normal;
    /**
     * tv_no_record and sv_recent are toggled against each other by closeRecent and showRecent, and
     * tv_recent is shown together with sv_recent.
     */
    @ViewById
    View tv_no_record;
    @ViewById
    View sv_recent;
    /**
     * Four history shortcut labels, one per slot of BesafeApplication.historySearch, shown in
     * order by initView.
     */
    @ViewById
    TextView tv_his_one;
    @ViewById
    TextView tv_his_two;
    @ViewById
    TextView tv_his_three;
    @ViewById
    TextView tv_his_four;
    @ViewById
    TextView tv_change;
    @ViewById
    View tv_recent;
    /**
     * History entries behind tv_his_one to tv_his_four. Each is a one-entry map from region id to
     * name, as built by saveHistory, and a label's click hands its map to choseHistoryRegion; a
     * slot stays null when history has fewer entries, and its label then stays hidden.
     */
    Map<Integer, String> map1;
    Map<Integer, String> map2;
    Map<Integer, String> map3;
    Map<Integer, String> map4;

    /**
     * Per level: the last response body, the row list backing the adapter, and an adapter created
     * on the first response for that level and reused afterwards. The village level reuses the
     * township fields.
     */
    private RegionDetailBean mCountryBean;
    private ArrayList<ItemInfoBean> mCountryData = new ArrayList<ItemInfoBean>();
    private ChooseRegionOptionAdapter countryAdapter;

    private RegionDetailBean mProvinceBean;
    private ArrayList<ItemInfoBean> mProvinceData = new ArrayList<ItemInfoBean>();
    private ChooseRegionOptionAdapter provinceAdapter;

    private RegionDetailBean mCityBean;
    private ArrayList<ItemInfoBean> mCityData = new ArrayList<ItemInfoBean>();
    private ChooseRegionOptionAdapter cityAdapter;

    private RegionDetailBean mCountyBean;
    private ArrayList<ItemInfoBean> mCountyData = new ArrayList<ItemInfoBean>();
    private ChooseRegionOptionAdapter countyAdapter;

    private RegionDetailBean mTownshipBean;
    private ArrayList<ItemInfoBean> mTownshipData = new ArrayList<ItemInfoBean>();
    private ChooseRegionOptionAdapter townShipAdapter;

    private RegionDetailBean mVillageBean;
    private ArrayList<ItemInfoBean> mVillageData = new ArrayList<ItemInfoBean>();
    private ChooseRegionOptionAdapter villageAdapter;

    /**
     * Keyed by path index. setTabPathView only stores indices 0 and 1, so each map holds at most
     * two entries; onViewClick reads idMap when a tab is tapped.
     */
    private Map<Integer, String> nameMap = new HashMap<Integer, String>();
    private Map<Integer, Long> idMap = new HashMap<Integer, Long>();

    /**
     * Cleared in the getRegions callback whenever a response carries a path.
     */
    private boolean isAllCountryOnclick = true;
    /**
     * Only delegates to the base class; list setup and the first request happen in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resets the header and history area, then loads the first level; with mCurentParentId and
     * mCurrentType both still 0 this requests the children of parent 0.
     */
    void initViews() {
        initView();
        getRegions(mCurentParentId, mCurrentType);
    }

    /**
     * Sets the title and resets every tab to normal. The empty view is attached only if the list
     * has none, so repeated calls do not replace it.
     */
    private void initView() {
        setTitleText("选择区域");
        setAllTabNormal();
        if (lv_choose.getEmptyView() == null) {
            lv_choose.setEmptyView(emptyView);
        }
        // Shortcut label built from the registered region name stored in preferences; tapping it
        // returns regionFatherId and regionFather through onViewClick.
        tv_change.setText("快速切换到注册地-" + myPrefs.regionFather().get());
        // Starts from the "no record" state and hides all four labels; the loop below only turns
        // on what history actually contains.
        closeAllRecentTab();
        closeRecent();
        // Slot i of history fills label i. showRecent runs only for the first entry, so an empty
        // history leaves the "no record" view showing, and entries past index 3 are ignored. Each
        // map is expected to hold one entry; with more, the last one iterated sets the label text.
        for (int i = 0; i < BesafeApplication.historySearch.size(); i++) {
            if (i == 0) {
                showRecent();
                map1 = BesafeApplication.historySearch.get(i);
                for (Map.Entry<Integer, String> entry : map1.entrySet()) {
                    tv_his_one.setText(entry.getValue());
                    tv_his_one.setVisibility(View.VISIBLE);
                }
            } else if (i == 1) {
                map2 = BesafeApplication.historySearch.get(i);
                for (Map.Entry<Integer, String> entry : map2.entrySet()) {
                    tv_his_two.setText(entry.getValue());
                    tv_his_two.setVisibility(View.VISIBLE);
                }
            } else if (i == 2) {
                map3 = BesafeApplication.historySearch.get(i);
                for (Map.Entry<Integer, String> entry : map3.entrySet()) {
                    tv_his_three.setText(entry.getValue());
                    tv_his_three.setVisibility(View.VISIBLE);
                }
            } else if (i == 3) {
                map4 = BesafeApplication.historySearch.get(i);
                for (Map.Entry<Integer, String> entry : map4.entrySet()) {
                    tv_his_four.setText(entry.getValue());
                    tv_his_four.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Hides the recent-history area and shows the placeholder.
     */
    private void closeRecent() {
        sv_recent.setVisibility(View.GONE);
        tv_no_record.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all four history labels, whatever history holds.
     */
    private void closeAllRecentTab() {
        tv_his_one.setVisibility(View.GONE);
        tv_his_two.setVisibility(View.GONE);
        tv_his_three.setVisibility(View.GONE);
        tv_his_four.setVisibility(View.GONE);
    }

    /**
     * Reverses closeRecent and also reveals the recent header view.
     */
    private void showRecent() {
        sv_recent.setVisibility(View.VISIBLE);
        tv_recent.setVisibility(View.VISIBLE);
        tv_no_record.setVisibility(View.GONE);
    }

    /**
     * Parses the bundled region asset on a background thread, showing a dialog before and hiding
     * it after. Parse errors are printed and swallowed, and the list parseJson returns is dropped,
     * so the only output is what it appends to the options*Items fields.
     */
    private void initData() {
        AsyncTask loadDataTask = new AsyncTask<String, String, String>() {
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
        loadDataTask.execute();
        RegionDetailBean.ListBean level1 = new RegionDetailBean.ListBean();


        // Runs straight after execute() without waiting for the background parse; it only
        // refreshes the shortcut label.
        setData();

    }

    //获取区域列表信息
    void getRegions(long parentId, final int type) {
        // Shows a loading indicator and asks userBiz.resionIndex for the children of parentId,
        // using the stored session id. The level to display is taken from the response path, not
        // from the type argument.
        showLoading("");
        Call<RegionDetailResult> call = userBiz.resionIndex(new SissionIdAndParentIdParam(myPrefs.sessionId().get(), parentId));
        //新建一个Callback回调，主线程用于更新界面
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                loadComplete();
                // Only a non-null result with status 1 changes the screen; any other status just
                // closes the loader, leaving the current list as it is.
                if (result != null) {
                    if (result.getStatus() == 1) {
                        List<RegionDetailBean.ListBean> data = result.getData().getList();
                        List<RegionDetailBean.PathBean> tabs = result.getData().getPath();

                        // The level equals the path length, but when the last path entry has
                        // hasChildren 0 it is dropped and the level goes down by one. Example:
                        // path [A, B, C] with C a leaf gives mCurrentType 2 and tabs [A, B], so
                        // the city case runs. A null path leaves mCurrentType at its previous
                        // value.
                        if (tabs != null) {
                            mCurrentType = tabs.size();
                            if (tabs.size() > 0) {
                                if (tabs.get(tabs.size() - 1).getHasChildren() == 0) {
                                    mCurrentType--;
                                    tabs.remove(tabs.size() - 1);
                                }
                            }
                            isAllCountryOnclick = false;
                        }
                        // Replaces data with result.getData().getList() and writes the first two
                        // path names into the province and city tabs, recording their ids in
                        // idMap.
                        data = setTabPathView(data, result.getData());
                        // An empty child list shows the "not yet opened" toast and leaves the
                        // current list and adapter untouched.
                        if (data != null && data.size() > 0) {
                            // Defaults for the "全…" header row when the response has no path: text
                            // "全" alone and id 0.
                            String regionName = "";
                            int regionId = 0;

                            // Every case follows the same steps: set up the tab strip, keep the
                            // response, rebuild the level's row list as one header row followed by
                            // one row per child, then bind or refresh that level's adapter.
                            switch (mCurrentType) {
                                case regionsTypeCountry:
                                    // Top level: the parent is reset to 0, which the "全部" row
                                    // below also uses as its id.
                                    mCurentParentId = 0;
                                    showTabProvinceWithPleaseChoose();
                                    mCountryBean = result.getData();

                                    mCountryData.clear();

                                    // Row 0 at the top level stands for every region, with id 0;
                                    // the click handler turns it into a result of parent id 0.
                                    ItemInfoBean item = new ItemInfoBean();
                                    item.setName("全部");
                                    item.setId(0);
                                    // A row is highlighted when its id equals the parentId this
                                    // request was made with, so "全部" is highlighted after a
                                    // request for parent 0.
                                    setItemDataSelected(item, parentId);
                                    mCountryData.add(item);

                                    for (RegionDetailBean.ListBean region : data) {
                                        item = new ItemInfoBean();
                                        item.setName(region.getName());
                                        // The cast keeps only the low 32 bits of the long id; this
                                        // int is what later travels in the "k_parent_id" extra.
                                        item.setId((int) region.getId());
                                        setItemDataSelected(item, parentId);
                                        mCountryData.add(item);
                                    }

                                    // The adapter and its click listener are created once. The
                                    // listener reads mCountryData at click time, so later
                                    // refreshes of the same list are picked up. On reuse the
                                    // adapter is set again, because the list may be showing
                                    // another level's adapter, and then it is refreshed with the
                                    // new rows.
                                    if (countryAdapter == null) {
                                        countryAdapter = new ChooseRegionOptionAdapter<>(RegionChooseActivity.this, mCountryData);
                                        lv_choose.setAdapter(countryAdapter);
                                        countryAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                                            @Override
                                            public void onClick(int position) {
                                                // Guards against a click position outside the
                                                // current rows.
                                                if (mCountryData != null && mCountryData.size() > position) {
                                                    ItemInfoBean bean = mCountryData.get(position);
                                                    int id = bean.getId();
                                                    String name = bean.getName();
                                                    mCurentParentId = id;
                                                    // "全部" finishes with id 0 and its name, without
                                                    // saving history; any other row loads its children
                                                    // as the next level.
                                                    if (position == 0) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("k_parent_id", 0);
                                                        intent.putExtra("k_region_name", name);
                                                        setResult(RESULT_OK, intent);
                                                        finish();
                                                    } else {
                                                        getRegions(id, 1);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        lv_choose.setAdapter(countryAdapter);
                                        countryAdapter.refresh(mCountryData);
                                        countryAdapter.notifyDataSetChanged();
                                    }

                                    break;
                                case regionsTypeProvince:
                                    showTabCityWithPleaseChoose();
                                    mProvinceBean = result.getData();

                                    mProvinceData.clear();

                                    // The header names the deepest remaining path entry. Example:
                                    // a last entry "X" with id 12 yields the row "全X" with id 12;
                                    // choosing it returns 12.
                                    if (tabs != null && tabs.size() > 0) {
                                        regionName = tabs.get(tabs.size() - 1).getName();
                                        regionId = tabs.get(tabs.size() - 1).getId();
                                    }
                                    item = new ItemInfoBean();
                                    item.setName("全" + regionName);
                                    item.setId(regionId);
                                    setItemDataSelected(item, parentId);
                                    mProvinceData.add(item);

                                    for (RegionDetailBean.ListBean region : data) {
                                        item = new ItemInfoBean();
                                        item.setName(region.getName());
                                        item.setId((int) region.getId());
                                        setItemDataSelected(item, parentId);
                                        mProvinceData.add(item);
                                    }
                                    if (provinceAdapter == null) {
                                        provinceAdapter = new ChooseRegionOptionAdapter<>(RegionChooseActivity.this, mProvinceData);
                                        lv_choose.setAdapter(provinceAdapter);
                                        provinceAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                                            @Override
                                            public void onClick(int position) {
                                                if (mProvinceData != null && mProvinceData.size() > position) {
                                                    ItemInfoBean bean = mProvinceData.get(position);
                                                    int id = bean.getId();
                                                    String name = bean.getName();
                                                    mCurentParentId = id;
                                                    // The header row returns that parent region and
                                                    // records it in history before finishing; any other
                                                    // row requests its children.
                                                    if (position == 0) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("k_parent_id", bean.getId());
                                                        intent.putExtra("k_region_name", bean.getName());
                                                        setResult(RESULT_OK, intent);
                                                        saveHistory(id, name);
                                                        finish();
                                                    } else {
                                                        getRegions(id, 2);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        lv_choose.setAdapter(provinceAdapter);
                                        provinceAdapter.refresh(mProvinceData);
                                        provinceAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case regionsTypeCity:
                                    showTabCountyWithPleaseChoose();
                                    mCityBean = result.getData();

                                    mCityData.clear();

                                    regionName = "";
                                    regionId = 0;
                                    if (tabs != null && tabs.size() > 0) {
                                        regionName = tabs.get(tabs.size() - 1).getName();
                                        regionId = tabs.get(tabs.size() - 1).getId();
                                    }
                                    item = new ItemInfoBean();
                                    item.setName("全" + regionName);
                                    item.setId(regionId);
                                    setItemDataSelected(item, parentId);
                                    mCityData.add(item);

                                    for (RegionDetailBean.ListBean region : data) {
                                        item = new ItemInfoBean();
                                        item.setName(region.getName());
                                        item.setId((int) region.getId());
                                        setItemDataSelected(item, parentId);
                                        mCityData.add(item);
                                    }
                                    if (cityAdapter == null) {
                                        cityAdapter = new ChooseRegionOptionAdapter<>(RegionChooseActivity.this, mCityData);
                                        lv_choose.setAdapter(cityAdapter);
                                        cityAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                                            @Override
                                            public void onClick(int position) {
                                                // At the city level every tap ends the screen: the
                                                // header returns the parent and other rows return
                                                // themselves through setBackIntent. finish() does
                                                // not stop the handler, so saveHistory below runs in
                                                // both branches; for the header it runs twice with
                                                // the same id, and the second call removes the first
                                                // copy, so history still holds one entry.
                                                if (mCityData != null && mCityData.size() > position) {
                                                    ItemInfoBean bean = mCityData.get(position);
                                                    int id = bean.getId();
                                                    String name = bean.getName();
                                                    mCurentParentId = id;
                                                    if (position == 0) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("k_parent_id", bean.getId());
                                                        intent.putExtra("k_region_name", bean.getName());
                                                        setResult(RESULT_OK, intent);
                                                        saveHistory(id, name);
                                                        finish();
                                                    } else {
                                                        setBackIntent(id, name);
                                                    }
                                                    saveHistory(id, name);
                                                }
                                            }
                                        });
                                    } else {
                                        lv_choose.setAdapter(cityAdapter);
                                        cityAdapter.refresh(mCityData);
                                        cityAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case regionsTypeCounty:
                                    showTabTownshipWithPleaseChoose();
                                    mCountyBean = result.getData();

                                    mCountyData.clear();
                                    regionName = "";
                                    regionId = 0;
                                    if (tabs != null && tabs.size() > 0) {
                                        regionName = tabs.get(tabs.size() - 1).getName();
                                        regionId = tabs.get(tabs.size() - 1).getId();
                                    }

                                    item = new ItemInfoBean();
                                    item.setName("全" + regionName);
                                    item.setId(regionId);
                                    setItemDataSelected(item, parentId);
                                    mCountyData.add(item);

                                    for (RegionDetailBean.ListBean region : data) {
                                        item = new ItemInfoBean();
                                        item.setName(region.getName());
                                        item.setId((int) region.getId());
                                        setItemDataSelected(item, parentId);
                                        // Only the county level copies hasChildren into its rows,
                                        // because its click handler uses it to decide between
                                        // finishing and drilling further.
                                        item.hasChildren = region.getHasChildren();
                                        mCountyData.add(item);
                                    }
                                    if (countyAdapter == null) {
                                        countyAdapter = new ChooseRegionOptionAdapter<>(RegionChooseActivity.this, mCountyData);
                                        lv_choose.setAdapter(countyAdapter);

                                        countyAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                                            @Override
                                            public void onClick(int position) {
                                                if (mCountyData != null && mCountyData.size() > position) {
                                                    ItemInfoBean bean = mCountyData.get(position);
                                                    int id = bean.getId();
                                                    String name = bean.getName();
                                                    mCurentParentId = id;
                                                    // The county-level header, or any county with no
                                                    // children, ends the screen with that region; any
                                                    // other county requests its children.
                                                    if (position == 0 || bean.hasChildren == 0) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("k_parent_id", id);
                                                        intent.putExtra("k_region_name", name);
                                                        setResult(RESULT_OK, intent);
                                                        saveHistory(id, name);
                                                        finish();
                                                    } else {
                                                        getRegions(id, regionsTypeTownship);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        lv_choose.setAdapter(countyAdapter);
                                        countyAdapter.refresh(mCountyData);
                                        countyAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                // Township children are shown on the village tab. Tapping the
                                // header finishes with the parent region; any other row finishes
                                // with itself. History is saved in both cases by the line after
                                // the branch.
                                case regionsTypeTownship:
                                    showTabVillage();
                                    mTownshipBean = result.getData();
                                    mTownshipData.clear();
                                    regionName = "";
                                    regionId = 0;
                                    if (tabs != null && tabs.size() > 0) {
                                        regionName = tabs.get(tabs.size() - 1).getName();
                                        regionId = tabs.get(tabs.size() - 1).getId();
                                    }

                                    item = new ItemInfoBean();
                                    item.setName("全" + regionName);
                                    item.setId(regionId);
                                    setItemDataSelected(item, parentId);
                                    mTownshipData.add(item);

                                    for (RegionDetailBean.ListBean region : data) {
                                        item = new ItemInfoBean();
                                        item.setName(region.getName());
                                        item.setId((int) region.getId());
                                        setItemDataSelected(item, parentId);
                                        mTownshipData.add(item);
                                    }
                                    if (townShipAdapter == null) {
                                        townShipAdapter = new ChooseRegionOptionAdapter<>(RegionChooseActivity.this, mTownshipData);
                                        lv_choose.setAdapter(townShipAdapter);
                                        townShipAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                                            @Override
                                            public void onClick(int position) {
                                                if (mTownshipData != null && mTownshipData.size() > position) {
                                                    ItemInfoBean bean = mTownshipData.get(position);
                                                    int id = bean.getId();
                                                    String name = bean.getName();
                                                    mCurentParentId = id;
                                                    if (position == 0) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("k_parent_id", bean.getId());
                                                        intent.putExtra("k_region_name", bean.getName());
                                                        setResult(RESULT_OK, intent);
                                                        finish();
                                                    } else {
                                                        setBackIntent(id, name);
                                                    }
                                                    saveHistory(id, name);
                                                }
                                            }
                                        });
                                    } else {
                                        lv_choose.setAdapter(townShipAdapter);
                                        townShipAdapter.refresh(mTownshipData);
                                        townShipAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                // Shares the township list and adapter, so an adapter created at
                                // the township level keeps its township listener, which reads the
                                // same mTownshipData list.
                                case regionsTypeVillage:
                                    showTabVillage();
                                    mTownshipBean = result.getData();
                                    mTownshipData.clear();
                                    regionName = "";
                                    regionId = 0;
                                    // The header here is named after the second-to-last path
                                    // entry. Example: path [A, B, C, D, E] gives "全D" with D's id.
                                    if (tabs != null && tabs.size() > 0) {
                                        regionName = tabs.get(tabs.size() - 2).getName();
                                        regionId = tabs.get(tabs.size() - 2).getId();
                                    }

                                    item = new ItemInfoBean();
                                    item.setName("全" + regionName);
                                    item.setId(regionId);
                                    setItemDataSelected(item, parentId);
                                    mTownshipData.add(item);

                                    for (RegionDetailBean.ListBean region : data) {
                                        item = new ItemInfoBean();
                                        item.setName(region.getName());
                                        item.setId((int) region.getId());
                                        setItemDataSelected(item, parentId);
                                        mTownshipData.add(item);
                                    }
                                    if (townShipAdapter == null) {
                                        townShipAdapter = new ChooseRegionOptionAdapter<>(RegionChooseActivity.this, mTownshipData);
                                        lv_choose.setAdapter(townShipAdapter);
                                        townShipAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                                            @Override
                                            public void onClick(int position) {
                                                if (mTownshipData != null && mTownshipData.size() > position) {
                                                    ItemInfoBean bean = mTownshipData.get(position);
                                                    int id = bean.getId();
                                                    String name = bean.getName();
                                                    mCurentParentId = id;
                                                    if (position == 0) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("k_parent_id", bean.getId());
                                                        intent.putExtra("k_region_name", bean.getName());
                                                        setResult(RESULT_OK, intent);
                                                        finish();
                                                    } else {
                                                        setBackIntent(id, name);
                                                    }
                                                    saveHistory(id, name);
                                                }
                                            }
                                        });
                                    } else {
                                        lv_choose.setAdapter(townShipAdapter);
                                        townShipAdapter.refresh(mTownshipData);
                                        townShipAdapter.notifyDataSetChanged();
                                    }
                                    break;
                            }
                        } else {
                            // Shown whenever the requested parent has no children to list.
                            MyToastUtils.showToast(getResources().getString(R.string.not_yet_opened));
                        }
                    }
                }
            }

            // A failed request only closes the loader; the current list and level stay as they
            // were.
            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Compares the int row id with the long requested parent id, setting or clearing the flag so
     * rows rebuilt from scratch carry no stale highlight.
     */
    private void setItemDataSelected(ItemInfoBean bean, long parentId) {
        if (bean.getId() == parentId) {
            bean.setSelected(true);
        } else {
            bean.setSelected(false);
        }
    }


    /**
     * Keeps a most-recent-first list of at most four one-entry maps, with no repeated id. Example:
     * [5, 7, 9, 11] plus 7 removes index 1 to give [5, 9, 11], no trim is needed, and 7 goes in
     * front: [7, 5, 9, 11]. Adding 3 to [5, 7, 9, 11] drops index 3 and gives [3, 5, 7, 9]. The
     * list is a static field on BesafeApplication, so it is shared by every instance of this
     * screen.
     */
    private void saveHistory(int id, String name) {
        Map map = new HashMap<Integer, String>();
        map.put(id, name);
        // Removing inside the index loop skips the element that slides into slot i, which does not
        // matter while each id appears at most once.
        for (int i = 0; i < BesafeApplication.historySearch.size(); i++) {
            if (BesafeApplication.historySearch.get(i).containsKey(id)) {
                BesafeApplication.historySearch.remove(i);
            }
        }
        if (BesafeApplication.historySearch.size() >= 4) {
            BesafeApplication.historySearch.remove(3);
        }
        BesafeApplication.historySearch.add(0, map);
    }

    /**
     * Closes the loading indicator only when ActivityIsDistory(this) reports false, since network
     * callbacks can arrive after the screen has gone.
     */
    private void loadComplete() {
        if (!ActivityIsDistory(this)) {
            closeLoading();
        }
    }

    /**
     * Sends the same request as getRegions without a loading indicator, and only records the path
     * length as mCurrentType. It does no leaf trimming and changes no list or tab. The dialog is
     * hidden both after the request and on failure.
     */
    public void getRegionLevelType(long parentId) {
        Call<RegionDetailResult> call = userBiz.resionIndex(new SissionIdAndParentIdParam(myPrefs.sessionId().get(), parentId));
        //新建一个Callback回调，主线程用于更新界面
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                if (result != null) {
                    if (result.getStatus() == 1) {
                        List<RegionDetailBean.ListBean> data = result.getData().getList();
                        List<RegionDetailBean.PathBean> tabs = result.getData().getPath();

                        if (tabs != null) {
                            mCurrentType = tabs.size();
                        }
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
     * Returns result.getList() in place of the list passed in, except when result is null, where
     * the passed list comes back unchanged. It walks the whole path, but only indices 0 and 1
     * update the tab labels, idMap and nameMap.
     */
    private List<RegionDetailBean.ListBean> setTabPathView(List<RegionDetailBean.ListBean> data, RegionDetailBean result) {
        if (result != null) {
            data = result.getList();
            String assistText;
            List<RegionDetailBean.PathBean> tabs = result.getPath();
            if (tabs != null) {
                for (int i = 0; i < tabs.size(); i++) {
                    if (i == 0) {
                        assistText = tabs.get(i).getName();
                        int id = tabs.get(i).getId();
                        idMap.put(i, (long) id);
                        nameMap.put(i, assistText);
                        setProvinceText(assistText);
                    } else if (i == 1) {
                        assistText = tabs.get(i).getName();
                        int id = tabs.get(i).getId();
                        idMap.put(i, (long) id);
                        nameMap.put(i, assistText);
                        setCityText(assistText);
                    }
                }

            }
        }

        return data;
    }

    /**
     * The normal and selected layouts get the same text, so the tab keeps its label whichever
     * state it is shown in.
     */
    private void setProvinceText(String assistText) {
        tv_province_normal.setText(assistText);
        tv_province_selected.setText(assistText);
    }

    private void setCityText(String assistText) {
        tv_city_normal.setText(assistText);
        tv_city_selected.setText(assistText);
    }

    private void setCountyText(String assistText) {
        tv_county_normal.setText(assistText);
        tv_county_selected.setText(assistText);
    }

    private void setTownshipText(String assistText) {
        tv_township_selected.setText(assistText);
        tv_township_normal.setText(assistText);
    }

    private void setVillageText(String assistText) {
        tv_village_normal.setText(assistText);
        tv_village_selected.setText(assistText);
    }

    /**
     * Refreshes the registered-region shortcut text from preferences.
     */
    private void setData() {
        tv_change.setText("快速切换到注册地-" + myPrefs.regionFather().get());
    }

    /**
     * Reads the asset "region.json" as one JSON array of objects with name, id, code and a nested
     * "list", and builds a tree that is at most three levels deep. It returns null for an empty
     * array and throws JSONException for malformed text.
     */
    private List<RegionDetailBean.ListBean> parseJson() throws IOException, JSONException {
        String JsonData = getJson(RegionChooseActivity.this, "region.json");

        JSONArray array = new JSONArray(JsonData);
        if (array.length() < 1) {
            return null;
        }
        List<RegionDetailBean.ListBean> listBeen = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {//遍历JsonArray
            JSONObject obj = array.optJSONObject(i);
            RegionDetailBean.ListBean addressBean = new RegionDetailBean.ListBean();
            setAddressBean(addressBean, obj);
            JSONArray child = obj.optJSONArray("list");
            // A top-level entry with no children is skipped entirely: it is added neither to the
            // returned list nor to any options list.
            if (child == null || child.length() < 1) {
                continue;
            }
            List<RegionDetailBean.ListBean> listBeen2 = new ArrayList<>();
            List<List<RegionDetailBean.ListBean>> listBeen3 = new ArrayList<>();
            for (int j = 0; j < child.length(); j++) {
                JSONObject obj2 = child.optJSONObject(j);
                RegionDetailBean.ListBean addressBean2 = new RegionDetailBean.ListBean();
                setAddressBean(addressBean2, obj2);

                listBeen2.add(addressBean2);

                JSONArray child2 = obj2.optJSONArray("list");
                // A second-level entry without children is kept in listBeen2, but it gets no
                // third-level list and adds nothing to listBeen3.
                if (child2 == null || child2.length() < 1) {
                    continue;
                }
                List<RegionDetailBean.ListBean> listBeen4 = new ArrayList<>();

                for (int k = 0; k < child2.length(); k++) {
                    JSONObject obj3 = child2.optJSONObject(k);
                    RegionDetailBean.ListBean addressBean3 = new RegionDetailBean.ListBean();
                    setAddressBean(addressBean3, obj3);
                    listBeen4.add(addressBean3);
                }
                addressBean2.setList(listBeen4);
                listBeen3.add(listBeen4);

            }
            addressBean.setList(listBeen2);
            listBeen.add(addressBean);

            // These appends happen only for top-level entries that have children, which keeps the
            // three options lists the same length.
            options1Items.add(addressBean);//一级
            options2Items.add(listBeen2);//二级
            options3Items.add(listBeen3);//三级
        }
        return listBeen;
    }

    /**
     * Shared exit: returns RESULT_OK with the region id and name under the extras the caller
     * reads, then finishes.
     */
    private void setBackIntent(int id, String name) {
        Intent intent = new Intent();
        intent.putExtra("k_parent_id", id);
        intent.putExtra("k_region_name", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles every clickable view in the header, history area and tab strip by view id.
     */
    @Click({R.id.iv_back, R.id.iv_search, R.id.tv_change, R.id.tv_his_one, R.id.tv_his_two, R.id.tv_his_three, R.id.tv_his_four, R.id.rl_province, R.id.rl_city, R.id.rl_county, R.id.rl_township, R.id.rl_village
            , R.id.tv_right_title})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back returns RESULT_OK with no extras, so a caller reading "k_parent_id" gets
                // its own default.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_right_title:
                break;
            case R.id.tv_his_one:
                choseHistoryRegion(map1);
                break;
            case R.id.tv_his_two:
                choseHistoryRegion(map2);
                break;
            case R.id.tv_his_three:
                choseHistoryRegion(map3);
                break;
            case R.id.tv_his_four:
                choseHistoryRegion(map4);
                break;
            // Re-lists the children of the path entry stored at index 0. The tab click sets
            // mCurrentType, but the response callback overwrites it whenever a path comes back.
            case R.id.rl_province:
                if (idMap == null || idMap.size() < 1) {
                    return;
                }
                showTabProvinceWithPleaseChoose();
                mCurrentType = 0;
                getRegions(idMap.get(0), 0);
                break;
            // Marks the city tab and re-lists the children of the path entry stored at index 1,
            // which also becomes the current parent id.
            case R.id.rl_city:
                if (idMap == null || idMap.size() < 1) {
                    return;
                }
                showTabCityWithPleaseChoose();
                mCurrentType = 1;

                mCurentParentId = idMap.get(1).intValue();
                getRegions(idMap.get(1), 0);
                break;
            case R.id.rl_county:
                if (idMap == null || idMap.size() < 2) {
                    return;
                }
                showTabCountyWithPleaseChoose();
                mCurrentType = 2;

                mCurentParentId = idMap.get(1).intValue();
                getRegions(idMap.get(1), 1);
                break;
            // Needs a third idMap entry; since setTabPathView stores only indices 0 and 1, this
            // tab returns before making any request.
            case R.id.rl_township:
                if (idMap == null || idMap.size() < 3) {
                    return;
                }
                showTabTownshipWithPleaseChoose();
                mCurrentType = 3;
                mCurentParentId = idMap.get(2).intValue();
                getRegions(idMap.get(2), 2);
                break;
            case R.id.rl_village:
                break;
            // Opens the search screen scoped to the current parent; its pick comes back to
            // onActivityResult under request code 1011.
            case R.id.iv_search:
                RegionSearchActivity_.intent(this).partentId(mCurentParentId).startForResult(1011);
                break;
            // Returns the registered region saved in preferences without showing any list.
            case R.id.tv_change:
                setBackIntent(myPrefs.regionFatherId().get().intValue(), myPrefs.regionFather().get());
                break;
            default:
                break;
        }
    }

    /**
     * Each history map holds one id-to-name entry, so this finishes with that region; the map must
     * not be null.
     */
    private void choseHistoryRegion(Map<Integer, String> history) {
        for (Map.Entry<Integer, String> e : history.entrySet()) {
            String value = e.getValue();
            int key = e.getKey();
            setBackIntent(key, value);
        }
    }

    /**
     * Passes a region picked on the search screen straight back to this screen's caller; a missing
     * id extra is read as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1011 && resultCode == RESULT_OK && data != null) {
            int id = data.getIntExtra("k_parent_id", 0);
            String name = data.getStringExtra("k_region_name");
            setBackIntent(id, name);
        }
    }

    /**
     * Shows only the province tab and marks it selected, keeping its current label.
     */
    private void showTabProvince() {
        rl_province.setVisibility(View.VISIBLE);
        rl_city.setVisibility(View.INVISIBLE);
        rl_county.setVisibility(View.INVISIBLE);
        rl_township.setVisibility(View.INVISIBLE);
        rl_village.setVisibility(View.INVISIBLE);

        showProvinceSelected();
    }

    /**
     * Shows only the province tab, marks it selected and labels it "请选择"; the top-level response
     * uses this because no region has been chosen yet.
     */
    private void showTabProvinceWithPleaseChoose() {
        rl_province.setVisibility(View.VISIBLE);
        rl_city.setVisibility(View.INVISIBLE);
        rl_county.setVisibility(View.INVISIBLE);
        rl_township.setVisibility(View.INVISIBLE);
        rl_village.setVisibility(View.INVISIBLE);

        showProvinceSelected();
        tv_province_normal.setText("请选择");
        tv_province_selected.setText("请选择");
    }

    /**
     * Shows the province and city tabs, marks city selected and keeps the labels.
     */
    private void showTabCity() {
        rl_province.setVisibility(View.VISIBLE);
        rl_city.setVisibility(View.VISIBLE);
        rl_county.setVisibility(View.INVISIBLE);
        rl_township.setVisibility(View.INVISIBLE);
        rl_village.setVisibility(View.INVISIBLE);

        showCitySelected();
    }

    /**
     * Makes only the province tab visible while marking city selected and labelling it "请选择"; the
     * city container itself is left invisible.
     */
    private void showTabCityWithPleaseChoose() {
        rl_province.setVisibility(View.VISIBLE);
        rl_city.setVisibility(View.INVISIBLE);
        rl_county.setVisibility(View.INVISIBLE);
        rl_township.setVisibility(View.INVISIBLE);
        rl_village.setVisibility(View.INVISIBLE);

        showCitySelected();
        tv_city_normal.setText("请选择");
        tv_city_selected.setText("请选择");
    }

    /**
     * Shows the tabs from province to county, marks county selected and keeps the labels.
     */
    private void showTabCounty() {
        rl_province.setVisibility(View.VISIBLE);
        rl_city.setVisibility(View.VISIBLE);
        rl_county.setVisibility(View.VISIBLE);
        rl_township.setVisibility(View.INVISIBLE);
        rl_village.setVisibility(View.INVISIBLE);

        showCountySelected();
    }

    /**
     * Shows the province and city tabs, marks county selected and labels it "请选择"; the county
     * container stays invisible.
     */
    private void showTabCountyWithPleaseChoose() {
        rl_province.setVisibility(View.VISIBLE);
        rl_city.setVisibility(View.VISIBLE);
        rl_county.setVisibility(View.INVISIBLE);
        rl_township.setVisibility(View.INVISIBLE);
        rl_village.setVisibility(View.INVISIBLE);

        showCountySelected();
        tv_county_normal.setText("请选择");
        tv_county_selected.setText("请选择");
    }

    /**
     * Shows the tabs from province to township, marks township selected and keeps the labels.
     */
    private void showTabTownship() {
        rl_province.setVisibility(View.VISIBLE);
        rl_city.setVisibility(View.VISIBLE);
        rl_county.setVisibility(View.VISIBLE);
        rl_township.setVisibility(View.VISIBLE);
        rl_village.setVisibility(View.INVISIBLE);

        showTownshipSelected();
    }

    /**
     * Shows the province, city and county tabs, labels township "请选择" and marks it selected;
     * township visibility is left as it was.
     */
    private void showTabTownshipWithPleaseChoose() {
        rl_province.setVisibility(View.VISIBLE);
        rl_city.setVisibility(View.VISIBLE);
        rl_county.setVisibility(View.VISIBLE);
        rl_village.setVisibility(View.INVISIBLE);

        showTownshipSelected();
        tv_township_normal.setText("请选择");
        tv_township_selected.setText("请选择");
    }

    /**
     * Shows the tabs from province to township and marks village selected with the "请选择" label;
     * village visibility is left as it was.
     */
    private void showTabVillage() {
        rl_province.setVisibility(View.VISIBLE);
        rl_city.setVisibility(View.VISIBLE);
        rl_county.setVisibility(View.VISIBLE);
        rl_township.setVisibility(View.VISIBLE);
        tv_village_selected.setText("请选择");
        tv_village_normal.setText("请选择");
        showVillageSelected();
    }

    /**
     * Each show*Selected first resets every level, so exactly one selected layout is visible
     * afterwards.
     */
    private void showProvinceSelected() {
        setAllTabNormal();
        rl_province_selected.setVisibility(View.VISIBLE);
    }

    private void showCitySelected() {
        setAllTabNormal();
        rl_city_selected.setVisibility(View.VISIBLE);
    }

    private void showCountySelected() {
        setAllTabNormal();
        rl_county_selected.setVisibility(View.VISIBLE);
    }

    private void showTownshipSelected() {
        setAllTabNormal();
        rl_township_selected.setVisibility(View.VISIBLE);
    }

    private void showVillageSelected() {
        setAllTabNormal();
        rl_village_selected.setVisibility(View.VISIBLE);
    }

    /**
     * Base state for the tab strip: every selected layout is hidden and every normal layout is
     * visible.
     */
    private void setAllTabNormal() {
        rl_province_selected.setVisibility(View.INVISIBLE);
        rl_city_selected.setVisibility(View.INVISIBLE);
        rl_county_selected.setVisibility(View.INVISIBLE);
        rl_township_selected.setVisibility(View.INVISIBLE);
        rl_village_selected.setVisibility(View.INVISIBLE);

        rl_province_normal.setVisibility(View.VISIBLE);
        rl_city_normal.setVisibility(View.VISIBLE);
        rl_county_normal.setVisibility(View.VISIBLE);
        rl_township_normal.setVisibility(View.VISIBLE);
        rl_village_normal.setVisibility(View.VISIBLE);
    }

    /**
     * The opt* getters fall back to an empty string or 0 when a key is missing, so an incomplete
     * object still yields a bean.
     */
    private void setAddressBean(RegionDetailBean.ListBean addressBean, JSONObject obj) {
        addressBean.setName(obj.optString("name"));
        addressBean.setId(obj.optLong("id"));
        addressBean.setCode(obj.optString("code"));
    }

    /**
     * Reads an asset line by line into one string, decoded with the platform default charset,
     * which is UTF-8 on Android. Line breaks are dropped, which leaves JSON content unchanged. On
     * a read failure it returns whatever was read before the error, and the reader is closed in
     * the finally block.
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Shows a classic alert titled with the hint string and the given text; its right button only
     * dismisses it.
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
}
