/*
 * Lets the user pick a city and returns it to the caller as the "city" extra with RESULT_OK.
 * onCreate shows the located city taken from the launch extras and requests the city list. When
 * the list arrives, the beans are indexed by id in cityMap, sorted by initial letter and copied
 * into allCity, the full list, and cityBeen, the list the adapter shows. Typing in the search box
 * refills cityBeen from allCity. A pick from the list or from a recent-city chip is pushed onto
 * the recent ids kept in preferences, which are drawn as chips once the list has loaded.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SelectCityAdapter;
import com.renrevia.app.folk.common.bean.CityBean;
import com.renrevia.app.folk.common.bean.CityData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.CityResult;
import com.renrevia.app.folk.common.utils.CharacterParser;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SelectCityActivity extends BaseActivity {
    private static final String TAG = SelectCityActivity.class.getSimpleName();
    ListView lv_scity;
    EditText et_search;
    LinearLayout ll_recentArea;
    LinearLayout ll_recentCity;
    TextView mTvCity;
    /**
     * Name of the located city from the "city" launch extra; it is read only for the label text.
     */
    String city;
    /**
     * Bean sent back unchanged when the located-city label is tapped; it may be null.
     */
    CityBean locatedCity;
    /**
     * Recent city ids, newest first and capped at three by saveRecentCity; it is filled from
     * preferences in setRecentCity.
     */
    private List<Integer> cityId = new ArrayList<>();
    /**
     * The list backing the adapter; filterData clears and refills it in place, so row positions
     * index this filtered list, not allCity.
     */
    private List<CityBean> cityBeen = new ArrayList<>();
    /**
     * Every loaded city in sorted order, the source that each filter pass copies from.
     */
    private List<CityBean> allCity = new ArrayList<>();
    SelectCityAdapter adapter;
    /**
     * Id-to-bean lookup used to turn stored recent ids back into beans; ids missing from it get no
     * chip.
     */
    HashMap<Integer, CityBean> cityMap;
    private GeoCoder mGeocoder;
    /**
     * The bean last passed to queryCity; the geocoder listener writes coordinates into it.
     */
    private CityBean mCityBean;

    /**
     * setContentView must run before mTvCity is used, because the view fields are bound when the
     * layout is set. cityMap is created before getCityList so the async callback has a map to
     * fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setStatuBarColor(R.color.white);
        if (TextUtils.isEmpty(city)) {
            mTvCity.setText(getResources().getString(R.string.current_position) + getResources().getString(R.string.fail));
        } else {
            mTvCity.setText(getResources().getString(R.string.current_position) + city);
        }
        cityMap = new HashMap<>();

        getCityList();
    }



    /**
     * Builds a GeoCoder whose forward-geocode result copies latitude and longitude, as strings,
     * into mCityBean when both the bean and the result are present; the reverse result is only
     * logged.
     */
    private void initGeoCoder() {
        // 初始化搜索模块，注册事件监听
        mGeocoder = GeoCoder.newInstance();
        mGeocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                Log.e(TAG, "onGetGeoCodeResult");
                if (mCityBean != null && result != null) {
                    LatLng location = result.getLocation();
                    mCityBean.setLatitude(String.valueOf(location.latitude));
                    mCityBean.setLongitude(String.valueOf(location.longitude));
                }

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                Log.e(TAG, "onGetGeoCodeResult");

            }
        });
    }


    /**
     * Loads the stored ids and shows the chip row only when at least one id exists. It is called
     * after cityMap is filled, since chips are made only for ids found there.
     */
    private void setRecentCity() {
        String recentCitys = myPrefs.recentCity().get();
        if (recentCitys != null) {
            if (recentCitys.length() != 0) {
                // The stored form ends with a comma, e.g. "5,3,"; split drops the trailing empty
                // entry and gives ["5", "3"].
                String[] cityIds = recentCitys.split(",");
                for (int i = 0; i < cityIds.length; i++) {
                    cityId.add(Integer.parseInt(cityIds[i]));
                }
            }
        }
        if (cityId.size() != 0) {
            ll_recentArea.setVisibility(View.VISIBLE);
            ll_recentCity.removeAllViews();
            addCityToRecentArea();

        } else {
            ll_recentArea.setVisibility(View.GONE);
        }

    }

    /**
     * Moves the chosen id to the front, drops the oldest once three are held, and writes the list
     * back as comma-ended text. With [4,7,9], choosing 7 gives [7,4,9]; choosing 2 removes index 2
     * and gives [2,4,7], saved as "2,4,7,".
     */
    private void saveRecentCity(int cityid) {

        for (int i = 0; i < cityId.size(); i++) {
            if (cityid == cityId.get(i)) {
                cityId.remove(i);
            }
        }

        if (cityId.size() != 3) {
            cityId.add(0, cityid);
        } else {
            cityId.remove(2);
            cityId.add(0, cityid);

        }
        // Each id is followed by a comma, so the stored text always ends with one; setRecentCity
        // relies on split ignoring that trailing empty piece.
        String soureceIds = "";
        for (int i = 0; i < cityId.size(); i++) {
            soureceIds = soureceIds + String.valueOf(cityId.get(i)) + ",";
        }
        Log.e(TAG, " Recent cityIds==> " + soureceIds);
        myPrefs.recentCity().put(soureceIds);
    }


    /**
     * Adds one 100x34 dp label per recent id, in stored order, skipping ids that are no longer in
     * cityMap.
     */
    private void addCityToRecentArea() {

        for (int i = 0; i < cityId.size(); i++) {
            int key = cityId.get(i);
            if (cityMap.containsKey(key)) {
                TextView textView = new TextView(this);
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(getResources().getColor(R.color.white));
                textView.setTextColor(getResources().getColor(R.color.c666666));
                textView.setText(cityMap.get(cityId.get(i)).getName());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SystemInfoUtils.dpToPx(getResources(), 100), SystemInfoUtils.dpToPx(getResources(), 34));
                // setMargins takes raw pixels, so these 10s are not scaled by screen density as
                // the size is.
                params.setMargins(10, 0, 10, 0);
                textView.setLayoutParams(params);
                ll_recentCity.addView(textView);
                // The click copies the index into cityId and looks the bean up only when tapped.
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        queryCity(cityMap.get(cityId.get(finalI)));

                    }
                });
            }
        }

    }

    /**
     * Called only after a non-empty list has loaded, so the search watcher, and with it
     * filterData, never runs while adapter is still null.
     */
    private void initAdapter() {
        adapter = new SelectCityAdapter(cityBeen, this);
        lv_scity.setAdapter(adapter);
        lv_scity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                queryCity(cityBeen.get(position));


            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every edit, so clearing the box restores the full list.
                filterData(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * tv_cancel closes with no result set; tv_loc_city returns the located city.
     */
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_loc_city) {
            callbackLocatedCity();
        }
    }


    void queryCity(CityBean bean) {
        mCityBean = bean;
        callback(mCityBean);
    }

    /**
     * Records the pick as recent before finishing, then writes the bean into the launching intent
     * under "city", replacing the string extra of that name, and returns it with RESULT_OK.
     */
    private void callback(CityBean bean) {


        saveRecentCity(bean.getId());
        Intent intent = getIntent();
        intent.putExtra("city", bean);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Builds the city list from the bundled raw JSON instead of the network. Lines are joined
     * without their breaks, which JSON allows. If a city lacks name, latitude or longitude,
     * getString throws and parsing stops, keeping the cities already added.
     */
    void getLocalCitys() {
        String jsonString = "";          //保存读取出来的结果

        try (InputStream inputStream = getResources().openRawResource(R.raw.cities);
             BufferedReader bu = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bu.readLine()) != null) {
                sb.append(line);
            }
            jsonString = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (jsonString.length() != 0) {
            StringBuilder data = new StringBuilder();
            try {
                JSONObject object = new JSONObject(jsonString);
                JSONArray jsonArray = object.getJSONArray("cities");
                for (int i = 0; i < jsonArray.length(); i++) {
                    CityBean bean = new CityBean();
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    bean.setName(jsonObject.getString("name"));
                    // optInt yields 0 when "id" or "cityCode" is absent, so such cities share key
                    // 0 in cityMap and the last one wins.
                    bean.setId(jsonObject.optInt("id"));
                    bean.setLatitude(jsonObject.getString("latitude"));
                    bean.setLongitude(jsonObject.getString("longitude"));
                    bean.setCityCode(jsonObject.optInt("cityCode"));
                    allCity.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < allCity.size(); i++) {
            String initialLetter = CommonUtil.getInitialLetter(allCity.get(i).getName());
            allCity.get(i).setInitialLetter(initialLetter);
            cityMap.put(allCity.get(i).getId(), allCity.get(i));

        }
        // Cities with the same initial sort by name; otherwise "#" goes last and other initials
        // sort as strings, so "B" before "#" returns -1 and "#" lands at the end.
        Collections.sort(allCity, new Comparator<CityBean>() {
            @Override
            public int compare(CityBean o1, CityBean o2) {
                if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
                    return o1.getName().compareTo(o2.getName());
                } else {
                    if ("#".equals(o1.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(o2.getInitialLetter())) {
                        return -1;
                    }
                    return o1.getInitialLetter().compareTo(o2.getInitialLetter());
                }
            }
        });
        // Copied after sorting so the shown list starts in the same order as allCity.
        cityBeen.addAll(allCity);

    }

    /**
     * Shows a progress dialog and fetches the list with the stored session id. Only status 1 with
     * a non-empty city list fills the screen; any other reply leaves the list empty and no adapter
     * is set.
     */
    private void getCityList() {
        showMyDialog("");
        Call<CityResult> call = userBiz.cityList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CityResult>(this, call) {
            @Override
            public void onSuccessRequest(CityResult result) {
                if (result == null) {
                    return;
                }
                int status = result.getStatus();
                if (status == 1) {
                    CityData data = result.getData();
                    if (data != null) {
                        List<CityBean> cityBeanList = data.getCity();
                        if (cityBeanList != null && cityBeanList.size() > 0) {
                            for (int i = 0; i < cityBeanList.size(); i++) {
                                CityBean bean = cityBeanList.get(i);
                                String initialLetter = CommonUtil.getInitialLetter(bean.getName());
                                bean.setInitialLetter(initialLetter);
                                // Every bean gets its initial letter and a cityMap entry before
                                // sorting, which the comparator and the recent chips both need.
                                cityMap.put(bean.getId(), bean);

                            }
                            // Same ordering rule as in getLocalCitys: equal initials compare by
                            // name and "#" sorts after any other initial.
                            Collections.sort(cityBeanList, new Comparator<CityBean>() {
                                @Override
                                public int compare(CityBean o1, CityBean o2) {
                                    if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
                                        return o1.getName().compareTo(o2.getName());
                                    } else {
                                        if ("#".equals(o1.getInitialLetter())) {
                                            return 1;
                                        } else if ("#".equals(o2.getInitialLetter())) {
                                            return -1;
                                        }
                                        return o1.getInitialLetter().compareTo(o2.getInitialLetter());
                                    }
                                }
                            });
                            cityBeen.addAll(cityBeanList);
                            allCity.addAll(cityBeanList);
                            // The adapter is set up before the recent chips, and the chips come
                            // after cityMap is complete so every stored id that still exists can
                            // be resolved.
                            initAdapter();
                            setRecentCity();
                        }

                    }
                }

            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            // Hides the progress dialog when the request fails.
            @Override
            public void onFailureRequest(Call<CityResult> call, Throwable t) {
                hideDialog();
            }
        });


    }


    /**
     * A city matches when its name contains the query, ignoring case, or when the
     * CharacterParser.getSelling string for the name starts with it. For query "sh", a city is
     * kept if its uppercased getSelling value begins with "SH".
     */
    private void filterData(String s) {
        CharacterParser characterParser = CharacterParser.getInstance();
        List<CityBean> filterStateList = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            // Points at allCity itself; this is harmless because cityBeen is a different list and
            // is refilled from it below.
            filterStateList = allCity;
        } else {
            filterStateList.clear();
            for (CityBean bean : allCity) {
                String cityName = bean.getName();
                if (cityName.toUpperCase().indexOf(s.toString().toUpperCase()) != -1 || characterParser.getSelling(cityName).toUpperCase().startsWith(s.toString().toUpperCase())) {
                    filterStateList.add(bean);
                }
            }
        }
        // Updates the adapter's own list in place and notifies it, so the adapter keeps one
        // backing list.
        cityBeen.clear();
        cityBeen.addAll(filterStateList);
        adapter.notifyDataSetChanged();
    }


    private void callbackLocatedCity() {
          callbackLocatedCity(locatedCity);
    }
    /**
     * With a null bean the screen still finishes but sets no result, so the caller receives
     * RESULT_CANCELED, the Activity default.
     */
    private void callbackLocatedCity(CityBean bean) {
        if (bean != null) {
            Intent intent = getIntent();
            intent.putExtra("city", bean);
            setResult(RESULT_OK, intent);

        }
        finish();
    }
}
