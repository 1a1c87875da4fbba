/*
 * Shows a resident record as four lists of rows on a two-page ViewPager, lets the user edit them,
 * and turns them into a ResidentParam for submission. Row titles come from string arrays, and
 * choice options come from JSON assets and string arrays; a passed-in ResidentItem is copied into
 * the rows by position. Tapping a row either opens EditContentActivity_ for text, whose reply
 * returns through onActivityResult, or shows a shared option, region or date picker. The picker
 * callback writes into the row saved in mClickPositionArray, in the list named by
 * mCurrentViewFlag. Row positions are the shared contract: injectData, the process methods, the
 * update methods and getParam all address each field by the same index.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.resident.BasicResidentBean;
import com.renrevia.app.folk.common.bean.resident.Province;
import com.renrevia.app.folk.common.bean.resident.Region;
import com.renrevia.app.folk.common.bean.resident.ResidentFlow;
import com.renrevia.app.folk.common.bean.resident.ResidentInfoItem;
import com.renrevia.app.folk.common.bean.resident.ResidentItem;
import com.renrevia.app.folk.common.bean.resident.ResidentLeftBehind;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ResidentParam;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 这个类负责 添加/修改居民信息
 */
@EActivity(R.layout.activity_resident_info_create)
public class ResidentInfoCreateActivity extends BaseActivity
{
    private static final String TAG = ResidentInfoCreateActivity.class.getSimpleName();
    /**
     * Request codes for EditContentActivity_, one per row list, so onActivityResult can tell which
     * list the returned text belongs to; they must stay distinct.
     */
    private static final int REQUEST_CODE_BASIC_INFO = 10001;
    private static final int REQUEST_CODE_FLOATING_POPULATION = 10002;
    private static final int REQUEST_CODE_LEFT_BEHIND_INFO = 10003;
    private static final int REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO = 10004;

    @ViewById
    ViewGroup tabContainer;
    @ViewById
    ViewPager viewPager;
    @ViewById
    TextView submitView;

    /**
     * Character limits passed to the text editor as maxLength. Some rows in the process methods
     * pass literal limits instead, for example 30 for career, 22 for the card number and 1024 for
     * long text.
     */
    private static final int NAME_MAX_LENGTH = 50;
    private static final int HOUSE_HOLDS_NUMBER_MAX_LENGTH = 9;
    private static final int WORKING_ADDRESS_LENGTH = 100;
    private static final int DOMICILE_ADDRESS_DETAILS_MAX_LENGTH = 80;
    private static final int ADDRESS_CODE_MAX_LENGTH = 20;
    private static final int CONTACT_INFO_LENGTH = 50;

    /**
     * Asset paths read by getContentFromAsset. Every file except REGION is parsed by parseOption
     * as a flat JSON array of name and code objects. REGION is parsed by parseRegion as three
     * nested levels.
     */
    private static final String ASSET_BASE_DIR = "renrevia/besafe/resident_information/";
    private static final String GENDER = "renrevia/besafe/resident_information/gender";
    private static final String NATION = "renrevia/besafe/resident_information/nation";
    private static final String EDUCATION = "renrevia/besafe/resident_information/education";
    private static final String MARRIAGE = "renrevia/besafe/resident_information/marriage";
    private static final String POLITICAL_STATUS = "renrevia/besafe/resident_information/political_status";
    private static final String PROFESSION = "renrevia/besafe/resident_information/profession";
    private static final String RELATIONSHIP_WITH_HOST = "renrevia/besafe/resident_information/relationship_with_host";
    private static final String CONSISTENT_OF_PERSON_HOUSEHOLDS = "renrevia/besafe/resident_information/consistent_of_person_households";
    private static final String CAUSE_OF_INFLOW = "renrevia/besafe/resident_information/cause_of_inflow";
    private static final String CERTIFICATE_TYPE = "renrevia/besafe/resident_information/certificate_type";
    private static final String RESIDENCE_TYPE = "renrevia/besafe/resident_information/residence_type";
    private static final String HEALTH_STATUS = "renrevia/besafe/resident_information/health_status";
    private static final String BEHIND_PERSON_TYPE = "renrevia/besafe/resident_information/behind_person_type";

    private static final String RELIGION = "renrevia/besafe/resident_information/religion";
    private static final String REGION = "renrevia/besafe/resident_information/region";
    /**
     * One flag per row list: 0 basic, 1 floating population (the extend list), 2 left behind, 3
     * family members. mCurrentViewFlag holds the flag of the list last tapped, so the shared
     * picker callbacks know which list to update.
     */
    private static final int[] RESIDENT_BASIC_VIEW_FLAGS =
            {0, 1, 2, 3};
    /**
     * Set only by the row click listener and read by every picker callback.
     */
    private int mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[0];
    /**
     * Index of the highlighted tab and of the current pager page; the tab click listener and
     * onPageSelected keep the two in step.
     */
    private int mSelectedIndex = 0;
    /**
     * Two mutually exclusive switches on the extended page. Their selected state, not
     * residentType, decides which extra fields getParam sends and which extra checks checkParams
     * runs.
     */
    private View mLeftBehindSwitch;
    private View mExtendSwitch;
    private MyPagerAdapter mPagerAdapter;
    private ListView mBasicList;
    private ListView mExtendList;
    private ListView mLeftBehindList;
    private ListView mFamilyMembersList;
    /**
     * Wraps both the left-behind list and the family list, so one visibility change shows or hides
     * both together.
     */
    private View mLeftBehindContainer;
    /**
     * The two inflated pages, basic and extended, in pager order; MyPagerAdapter serves these
     * exact View objects.
     */
    private List<View> mViews = new ArrayList<>();
    private SimpleInfoAdapter<ResidentInfoItem> mBasicAdapter;
    private SimpleInfoAdapter<ResidentInfoItem> mExtendAdapter;
    private SimpleInfoAdapter<ResidentInfoItem> mLeftBehindAdapter;
    private SimpleInfoAdapter<ResidentInfoItem> mFamilyMembersAdapter;
    /**
     * Row models behind the adapters. A row's index is its field identity across injectData, the
     * process methods, the update methods and getParam, so reordering the title arrays means
     * changing all of them.
     */
    private List<ResidentInfoItem> mBasicData;
    private List<ResidentInfoItem> mLeftBehindData;
    private List<ResidentInfoItem> mFamilyData;

    /**
     * Picker choices. Lists parsed from assets carry both name and code. Lists built by
     * arrayToOptionList carry only names, so their rows are matched by name and submitted by value
     * rather than by code.
     */
    private List<Region> mGenderList;
    private List<Region> mNationList;
    private List<Region> mEducationList;
    private List<Region> mMarriageList;
    private List<Region> mPoliticalList;
    private List<Region> mReligionList;
    private List<Region> mPersonnelList;
    private List<Region> mIdentityList;
    private List<Region> mProfessionList;
    private List<Region> mHouseholdsList;
    private List<Region> mHouseholdsPropertyList;
    private List<Region> mHouseholdsTypeList;
    private List<Region> mRelationshipList;
    private List<Region> mConsistentList;
    private List<Region> mInflowCauseList;
    private List<Region> mCertificateTypeList;
    private List<Region> mResidenceTypeList;
    private List<Region> mHealthStatusList;
    private List<Region> mBehindPersonTypeList;
    private List<Region> mBodyShapeList;
    private List<Region> mFaceList;

    private List<ResidentInfoItem> mFlowPersonData;
    /**
     * One options picker shared by every single-level list; each tap decides which list it shows
     * by calling setPicker.
     */
    private OptionsPickerView mOptionPicker;
    /**
     * Parallel region levels for the linked picker. mCityList.get(i) holds the cities of province
     * i, and mCountList.get(i).get(j) holds the third-level regions of city j in that province.
     * parseRegion fills all three in the same loop.
     */
    private List<Region> mProvinceList = new ArrayList<>();
    private List<List<Region>> mCityList = new ArrayList<>();
    private List<List<List<Region>>> mCountList = new ArrayList<>();
    /**
     * Three-level picker used by the native place row and the two address rows. It is loaded once
     * with the parallel region lists.
     */
    private OptionsPickerView mRegionOptionPicker;
    /**
     * Last tapped row per list, indexed by the view flags. A picker callback reads the slot for
     * mCurrentViewFlag to know which row to write.
     */
    private int[] mClickPositionArray = {0, 0, 0, 0};
    /**
     * Every date row is parsed and formatted as yyyy-MM-dd, for example 2001-02-03.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * mOptionTime allows dates from 1900-01-01 up to the moment it was built. mOptionTime2 has the
     * same start but reaches a hundred years further.
     */
    private TimePickerView mOptionTime;
    private TimePickerView mOptionTime2;
    /**
     * In EDIT, rows can be tapped and the button reads submit. In VIEW, row taps are ignored and
     * the button reads modify until it is pressed.
     */
    private Status mSubmitStatus = Status.EDIT;

    /**
     * Record to show, if any. A non-null value opens the screen in VIEW status, and injectData
     * copies it into the rows.
     */
    @Extra
    ResidentItem residentItem;

    @SuppressWarnings("unused")
    void onInitViews()
    {
        // Status must be settled before initView, because its updateView call picks gravity, hints
        // and the button label from it.
        if (residentItem != null) {
            mSubmitStatus = Status.VIEW;
        }
        // initData must run first: initView wraps its row lists in adapters, and
        // initRegionOptionPicker reads the region lists it fills. It also sets residentType, which
        // initView passes to updateExtendView.
        initData();
        initTab();
        initView();
    }

    /**
     * Wires each tab child so a tap selects it, deselects the others and moves the pager to the
     * same index. The first tab starts selected to match page 0 of the pager.
     */
    private void initTab()
    {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            final View tabChild = tabContainer.getChildAt(i);
            tabChild.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    for (int j = 0; j < tabContainer.getChildCount(); j++) {
                        View tabChild2 = tabContainer.getChildAt(j);
                        if (tabChild2 == tabChild) {
                            // Tapping the already selected tab changes nothing for that tab, while
                            // the loop still deselects all the others.
                            if (mSelectedIndex != j) {
                                tabChild2.setSelected(true);
                                mSelectedIndex = j;
                                // Changing the pager page also fires onPageSelected, which sets
                                // the same index again through setSelectedTab.
                                viewPager.setCurrentItem(mSelectedIndex);
                            }
                        } else {
                            tabChild2.setSelected(false);
                        }
                    }
                }
            });

            if (i == 0) {
                tabChild.setSelected(true);
            }
        }
    }

    /**
     * Highlights only the tab at index. Called when the user swipes the pager, so the tabs follow
     * the page.
     */
    private void setSelectedTab(int index)
    {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tabChild2 = tabContainer.getChildAt(i);
            if (i == index) {
                tabChild2.setSelected(true);
            } else {
                tabChild2.setSelected(false);
            }
        }
    }

    /**
     * Builds the four row lists with their editable and required flags, loads every option list,
     * and then fills the rows from the extra.
     */
    private void initData()
    {
        // getEditMap turns an index array into a lookup map; for example {0, 1, 2} becomes keys 0,
        // 1 and 2, and getResidentInfoList then flags exactly those rows.
        mBasicData = getResidentInfoList(R.array.resident_basic_info, getEditMap(getBasicEditSet()),
                getEditMap(getBasicRequireSet()));
        mFlowPersonData =
                getResidentInfoList(R.array.floating_population_info, getEditMap(getExtendEditSet()), getEditMap(
                        getExtendedRequireSet()));
        mLeftBehindData = getResidentInfoList(R.array.left_behind_population_info,
                getEditMap(getLeftBehindEditSet()), getEditMap(getLeftBehindRequireSet()));

        mFamilyData =
                getResidentInfoList(R.array.family_members, getEditMap(getFamilyEditSet()), getEditMap(
                        getFamilyRequireSet()));

        // Regions are parsed here because initView later builds the region picker from the three
        // region lists.
        String region = getContentFromAsset(REGION);
        parseRegion(region);

        String gender = getContentFromAsset(GENDER);
        mGenderList = parseOption(gender);
        String nation = getContentFromAsset(NATION);
        mNationList = parseOption(nation);
        String education = getContentFromAsset(EDUCATION);
        mEducationList = parseOption(education);

        String marriage = getContentFromAsset(MARRIAGE);
        mMarriageList = parseOption(marriage);
        String political = getContentFromAsset(POLITICAL_STATUS);
        mPoliticalList = parseOption(political);

        String profession = getContentFromAsset(PROFESSION);
        mProfessionList = parseOption(profession);
        String religion = getContentFromAsset(RELIGION);
        mReligionList = parseOption(religion);

        String relationship = getContentFromAsset(RELATIONSHIP_WITH_HOST);
        mRelationshipList = parseOption(relationship);
        String consistent = getContentFromAsset(CONSISTENT_OF_PERSON_HOUSEHOLDS);
        mConsistentList = parseOption(consistent);
        String inFlowCause = getContentFromAsset(CAUSE_OF_INFLOW);
        mInflowCauseList = parseOption(inFlowCause);
        String certificateType = getContentFromAsset(CERTIFICATE_TYPE);
        mCertificateTypeList = parseOption(certificateType);
        String residenceType = getContentFromAsset(RESIDENCE_TYPE);
        mResidenceTypeList = parseOption(residenceType);
        String healthStatus = getContentFromAsset(HEALTH_STATUS);
        mHealthStatusList = parseOption(healthStatus);
        String behindPersonType = getContentFromAsset(BEHIND_PERSON_TYPE);
        mBehindPersonTypeList = parseOption(behindPersonType);

        // These string-array options get names only; see the note on the option list fields.
        mPersonnelList = arrayToOptionList(getResources().getStringArray(R.array.personnel_categories));
        mIdentityList = arrayToOptionList(getResources().getStringArray(R.array.identity_class));
        mHouseholdsList = arrayToOptionList(getResources().getStringArray(R.array.household_status));
        mHouseholdsPropertyList =
                arrayToOptionList(getResources().getStringArray(R.array.nature_of_household_registration));
        mHouseholdsTypeList = arrayToOptionList(getResources().getStringArray(R.array.type_of_household));

        mBodyShapeList = arrayToOptionList(getResources().getStringArray(R.array.shapes));
        mFaceList = arrayToOptionList(getResources().getStringArray(R.array.face_feature));

        // Runs last so that the rows it fills already exist.
        injectData();
    }

    /**
     * Copies the extra's basic data into mBasicData by position. It then copies either the flow
     * data (type 1) or the left-behind and family data (type 2); any other type fills no extra
     * list. Rows backed by coded options receive both the code, which getPositionByCode and
     * getParam use, and the display string.
     */
    private void injectData()
    {
        if (residentItem == null) {
            return;
        }

        BasicResidentBean basicInfo = residentItem.getBasics();
        // residentType also decides which extra panel updateExtendView opens at the end of
        // initView.
        this.residentType = residentItem.getResidentType();

        // The case indices must match the title order in R.array.resident_basic_info and the cases
        // in getParam; rows past 29 are left empty.
        for (int i = 0; i < mBasicData.size(); i++) {
            ResidentInfoItem infoItem = mBasicData.get(i);
            switch (i) {
                case 0:
                    infoItem.setValue(basicInfo.getName());
                    break;
                case 1:
                    infoItem.setValue(basicInfo.getUsedName());
                    break;
                case 2:
                    infoItem.setValue(basicInfo.getIdentityNumber());
                    break;
                case 3:
                    infoItem.setValue(basicInfo.getTelePhone());
                    break;
                case 4:
                    // The numeric gender is stored as its string form, so the code-based picker
                    // lookup and getParam's parseInt can both use it.
                    infoItem.setValue(basicInfo.getGenderStr());
                    infoItem.setCode(String.valueOf(basicInfo.getGender()));
                    break;
                case 5:
                    infoItem.setCode(basicInfo.getEthnicity());
                    infoItem.setValue(basicInfo.getEthnicityStr());
                    break;
                case 6:
                    // Birthday is kept as text and later parsed with mDateFormat, so it must be
                    // yyyy-MM-dd for the date picker to preselect it.
                    infoItem.setValue(basicInfo.getBirthday());
                    break;
                case 7:
                    infoItem.setCode(basicInfo.getEducationLevel());
                    infoItem.setValue(basicInfo.getEducationLevelStr());
                    break;
                case 8:
                    infoItem.setCode(basicInfo.getMarriage());
                    infoItem.setValue(basicInfo.getMarriageStr());
                    break;
                case 9:
                    infoItem.setCode(basicInfo.getPoliticalStatus());
                    infoItem.setValue(basicInfo.getPoliticalStatusStr());
                    break;
                case 10:
                    infoItem.setCode(basicInfo.getReligion());
                    infoItem.setValue(basicInfo.getReligionStr());
                    break;
                case 11:
                    // This row comes from a name-only option list, so only the value is set, and
                    // the picker later matches it by name.
                    infoItem.setValue(basicInfo.getPersonnelCategory());
                    break;
                case 12:
                    infoItem.setValue(basicInfo.getIdentityCategory());
                    break;
                case 13:
                    infoItem.setCode(basicInfo.getNativePlace());
                    infoItem.setValue(basicInfo.getNativePlaceStr());
                    break;
                case 14:
                    infoItem.setCode(basicInfo.getCategoryEmployment());
                    infoItem.setValue(basicInfo.getCategoryEmploymentStr());
                    break;
                case 15:
                    infoItem.setValue(basicInfo.getCareer());
                    break;
                case 16:
                    infoItem.setValue(basicInfo.getWorkingUnit());
                    break;
                case 17:
                    infoItem.setValue(basicInfo.getResidentStatus());
                    break;
                case 18:
                    infoItem.setValue(basicInfo.getHouseholdProperty());
                    break;
                case 19:
                    infoItem.setValue(basicInfo.getHouseholdCategory());
                    break;
                case 20:
                    infoItem.setCode(basicInfo.getRelHouseholder());
                    infoItem.setValue(basicInfo.getRelHouseholderStr());
                    break;
                case 21:
                    infoItem.setCode(basicInfo.getConsistent());
                    infoItem.setValue(basicInfo.getConsistentStr());
                    break;
                case 22:
                    // Address rows hold a region code that getPositionByCode resolves into three
                    // picker indices.
                    infoItem.setCode(basicInfo.getHouseholdAddress());
                    infoItem.setValue(basicInfo.getHouseholdAddressStr());
                    break;
                case 23:
                    infoItem.setValue(basicInfo.getHouseholdRegistration());
                    break;
                case 24:
                    infoItem.setCode(basicInfo.getResidentAddress());
                    infoItem.setValue(basicInfo.getResidentAddressStr());
                    break;
                case 25:
                    infoItem.setValue(basicInfo.getDetailAddress());
                    break;
                case 26:
                    infoItem.setValue(basicInfo.getHouseholdNumber());
                    break;
                case 27:
                    infoItem.setValue(basicInfo.getAddressNumber());
                    break;
                case 28:
                    infoItem.setValue(basicInfo.getBodyShape());
                    break;
                case 29:
                    infoItem.setValue(basicInfo.getFaceShape());
                    break;
            }
        }


        // Flow data is read only for type 1 records.
        if (residentType == 1) {
            ResidentFlow flow = residentItem.getFlow();
            // Indices follow R.array.floating_population_info, in the same order that
            // processExtendInfo and getParam use.
            for (int i = 0; i < mFlowPersonData.size(); i++) {
                ResidentInfoItem infoItem = mFlowPersonData.get(i);
                switch (i) {
                    case 0:
                        infoItem.setValue(flow.getResidentDate());
                        break;
                    case 1:
                        infoItem.setCode(flow.getIntoCause());
                        infoItem.setValue(flow.getIntoCauseStr());
                        break;
                    case 2:
                        // The card type fills both the code and the value with the same string.
                        infoItem.setCode(flow.getCardType());
                        infoItem.setValue(flow.getCardType());
                        break;
                    case 3:
                        infoItem.setValue(flow.getCardNumber());
                        break;
                    case 4:
                        infoItem.setValue(flow.getDateRegistration());
                        break;
                    case 5:
                        infoItem.setValue(flow.getDueDate());
                        break;
                    case 6:
                        infoItem.setCode(flow.getResidenceType());
                        infoItem.setValue(flow.getResidenceTypeStr());
                        break;
                }
            }
        } else if (residentType == 2) {
            // Type 2 fills both the left-behind rows and the family rows from the same object.
            ResidentLeftBehind leftBehind = residentItem.getLeftBehind();
            for (int i = 0; i < mLeftBehindData.size(); i++) {
                ResidentInfoItem infoItem = mLeftBehindData.get(i);

                switch (i) {
                    case 0:
                        infoItem.setValue(leftBehind.getHealthStr());
                        infoItem.setCode(leftBehind.getHealth());
                        break;
                    case 1:
                        infoItem.setCode(leftBehind.getThoseType());
                        infoItem.setValue(leftBehind.getThoseTypeStr());
                        break;
                    case 2:
                        infoItem.setValue(leftBehind.getAnnualIncome());
                        break;
                    case 3:
                        infoItem.setValue(leftBehind.getHouseholdIncome());
                        break;
                    case 4:
                        infoItem.setValue(leftBehind.getAppeal());
                        break;
                    case 5:
                        infoItem.setValue(leftBehind.getHelp());
                        break;
                }
            }

            // Family rows follow R.array.family_members, in the same order that processFamilyInfo
            // and getParam use.
            for (int i = 0; i < mFamilyData.size(); i++) {
                ResidentInfoItem infoItem = mFamilyData.get(i);
                switch (i) {
                    case 0:
                        infoItem.setValue(leftBehind.getMainStaffName());
                        break;
                    case 1:
                        infoItem.setValue(leftBehind.getMainStaffNumber());
                        break;
                    case 2:
                        infoItem.setCode(leftBehind.getThoseRelationship());
                        infoItem.setValue(leftBehind.getThoseRelationshipStr());
                        break;
                    case 3:
                        infoItem.setValue(leftBehind.getMainStaffPhone());
                        break;
                    case 4:
                        infoItem.setCode(leftBehind.getMainStaffHealth());
                        infoItem.setValue(leftBehind.getMainStaffHealthStr());
                        break;
                    case 5:
                        infoItem.setValue(leftBehind.getMainStaffAddress());
                        break;
                }
            }
        }
    }

    /**
     * Inflates both pages, binds the lists and switches, attaches adapters and listeners, builds
     * the pickers, and then opens the extra panel that matches residentType.
     */
    private void initView()
    {
        setTitleText(R.string.resident_information_report);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The order here is the page order in both the pager and mViews.
        int[] layouts = {R.layout.item_resident_basic_info, R.layout.item_resident_extented_info};
        int tag = 0;
        for (int layout : layouts) {
            View view = layoutInflater.inflate(layout, null);
            mViews.add(view);
            // The first layout is the basic page. The second holds the extend list, the
            // left-behind container with its two lists, and both switches.
            if (tag == 0) {
                mBasicList = (ListView) view.findViewById(R.id.listView);
            } else {
                mExtendList = (ListView) view.findViewById(R.id.extendListView);
                mLeftBehindList = (ListView) view.findViewById(R.id.leftBehindPopulationListView);
                mFamilyMembersList = (ListView) view.findViewById(R.id.familyMembersListView);
                mLeftBehindContainer = view.findViewById(R.id.leftBehindPopulationContainer);
                mExtendSwitch = view.findViewById(R.id.floatingPopulationSwitch);
                mLeftBehindSwitch = view.findViewById(R.id.leftBehindPopulationSwitch);
                // This is set on the second pass, by which time the first pass has already found
                // mBasicList.
                mBasicList.setOnItemClickListener(mOnItemClickListener);

                mExtendList.setOnItemClickListener(mOnItemClickListener);
                mLeftBehindList.setOnItemClickListener(mOnItemClickListener);
                mFamilyMembersList.setOnItemClickListener(mOnItemClickListener);
            }
            tag++;
        }
        // Each adapter is given the row list built in initData, so later writes to those lists
        // reach the screen through updateData.
        mBasicAdapter = new SimpleInfoAdapter<>(this, mBasicData);
        mExtendAdapter = new SimpleInfoAdapter<>(this, mFlowPersonData);
        mLeftBehindAdapter = new SimpleInfoAdapter<>(this, mLeftBehindData);
        mFamilyMembersAdapter = new SimpleInfoAdapter<>(this, mFamilyData);

        // All adapters use the EDIT type even in VIEW status. VIEW is enforced by the click
        // listener and by updateView's gravity and hint settings instead.
        mBasicAdapter.setType(SimpleInfoAdapter.Type.EDIT);
        mExtendAdapter.setType(SimpleInfoAdapter.Type.EDIT);
        mLeftBehindAdapter.setType(SimpleInfoAdapter.Type.EDIT);
        mFamilyMembersAdapter.setType(SimpleInfoAdapter.Type.EDIT);

        // Sets display options on the adapters and the submit label from mSubmitStatus before the
        // adapters are attached to their lists.
        updateView();

        mBasicList.setAdapter(mBasicAdapter);
        mExtendList.setAdapter(mExtendAdapter);
        mLeftBehindList.setAdapter(mLeftBehindAdapter);
        mFamilyMembersList.setAdapter(mFamilyMembersAdapter);

        mPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Swipes update mSelectedIndex, so a later tab tap compares against the page
                // actually shown.
                mSelectedIndex = i;
                setSelectedTab(mSelectedIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        // Keeps the two switches exclusive: selecting one clears the other and shows only its
        // panel, and tapping the selected one closes both panels. Whichever switch ends up
        // selected decides residentType and the extra checks in getParam and checkParams.
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v == mLeftBehindSwitch) {
                    if (mLeftBehindSwitch.isSelected()) {
                        mLeftBehindSwitch.setSelected(false);
                        mExtendSwitch.setSelected(false);
                        mExtendList.setVisibility(View.GONE);
                        mLeftBehindContainer.setVisibility(View.GONE);
                    } else {
                        mLeftBehindSwitch.setSelected(true);
                        mExtendSwitch.setSelected(false);
                        mExtendList.setVisibility(View.GONE);
                        mLeftBehindContainer.setVisibility(View.VISIBLE);
                    }
                } else if (v == mExtendSwitch) {
                    if (mExtendSwitch.isSelected()) {
                        mLeftBehindSwitch.setSelected(false);
                        mExtendSwitch.setSelected(false);
                        mExtendList.setVisibility(View.GONE);
                        mLeftBehindContainer.setVisibility(View.GONE);
                    } else {
                        mLeftBehindSwitch.setSelected(false);
                        mExtendSwitch.setSelected(true);
                        mExtendList.setVisibility(View.VISIBLE);
                        mLeftBehindContainer.setVisibility(View.GONE);
                    }
                }
            }
        };
        mLeftBehindSwitch.setOnClickListener(listener);
        mExtendSwitch.setOnClickListener(listener);

        // Pickers are built after the lists exist. The region picker also needs the region lists
        // parsed in initData.
        initTimePicker();
        initOptionPicker();
        initRegionOptionPicker();

        // Opens the panel that matches the loaded record, using the same rules as a switch tap.
        updateExtendView(residentType);
    }

    /**
     * Applies a switch tap on behalf of the record type: 1 acts like tapping the extend switch, 2
     * like tapping the left-behind switch, and any other value closes both panels. As with a real
     * tap, a switch that is already selected is turned off instead of on.
     */
    private void updateExtendView(int residentType)
    {
        if (residentType == 1) {
            if (mExtendSwitch.isSelected()) {
                mLeftBehindSwitch.setSelected(false);
                mExtendSwitch.setSelected(false);
                mExtendList.setVisibility(View.GONE);
                mLeftBehindContainer.setVisibility(View.GONE);
            } else {
                mLeftBehindSwitch.setSelected(false);
                mExtendSwitch.setSelected(true);
                mExtendList.setVisibility(View.VISIBLE);
                mLeftBehindContainer.setVisibility(View.GONE);
            }
        } else if (residentType == 2) {
            if (mLeftBehindSwitch.isSelected()) {
                mLeftBehindSwitch.setSelected(false);
                mExtendSwitch.setSelected(false);
                mExtendList.setVisibility(View.GONE);
                mLeftBehindContainer.setVisibility(View.GONE);
            } else {
                mLeftBehindSwitch.setSelected(true);
                mExtendSwitch.setSelected(false);
                mExtendList.setVisibility(View.GONE);
                mLeftBehindContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mLeftBehindSwitch.setSelected(false);
            mExtendSwitch.setSelected(false);
            mExtendList.setVisibility(View.GONE);
            mLeftBehindContainer.setVisibility(View.GONE);
        }
    }


    /**
     * VIEW status aligns values left and hides hints; EDIT aligns them right and shows hints. Each
     * adapter is notified so visible rows redraw with the new settings.
     */
    private void updateView()
    {
        boolean isView = mSubmitStatus == Status.VIEW;
        mBasicAdapter.setContentGravity(isView ? Gravity.LEFT : Gravity.RIGHT);
        mExtendAdapter.setContentGravity(isView ? Gravity.LEFT : Gravity.RIGHT);
        mLeftBehindAdapter.setContentGravity(isView ? Gravity.LEFT : Gravity.RIGHT);
        mFamilyMembersAdapter.setContentGravity(isView ? Gravity.LEFT : Gravity.RIGHT);
        mBasicAdapter.setVisibleHint(isView ? false : true);
        mExtendAdapter.setVisibleHint(isView ? false : true);
        mLeftBehindAdapter.setVisibleHint(isView ? false : true);
        mFamilyMembersAdapter.setVisibleHint(isView ? false : true);
        mBasicAdapter.notifyDataSetChanged();
        mExtendAdapter.notifyDataSetChanged();
        mLeftBehindAdapter.notifyDataSetChanged();
        mFamilyMembersAdapter.notifyDataSetChanged();

        submitView.setText(mSubmitStatus == Status.VIEW ? R.string.modify : R.string.submit);
    }

    /**
     * Two screen modes. onInitViews sets VIEW when a record is passed in, and onViewClick switches
     * back to EDIT.
     */
    private enum Status
    {
        VIEW, EDIT
    }

    /**
     * Indices of the rows handled by the text editor in the matching process method;
     * getResidentInfoList marks exactly these as editable, and the other rows use pickers.
     */
    private int[] getBasicEditSet()
    {
        return new int[] {0, 1, 2, 3, 15, 16, 23, 25, 26, 27};
    }

    private int[] getExtendEditSet()
    {
        return new int[] {3};
    }

    private int[] getLeftBehindEditSet()
    {
        return new int[] {2, 3, 4, 5};
    }

    private int[] getFamilyEditSet()
    {
        return new int[] {0, 1, 3, 5};
    }

    /**
     * Rows flagged required through setRequire. checkParams separately enforces its own list of
     * fields with a toast for each.
     */
    private int[] getBasicRequireSet()
    {
        return new int[] {0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26};
    }

    /**
     * Inflow cause and residence type; checkParams also demands these two when the extend switch
     * is on.
     */
    private int[] getExtendedRequireSet()
    {
        return new int[] {1, 6};
    }

    /**
     * Person type, which checkParams enforces when the left-behind switch is on.
     */
    private int[] getLeftBehindRequireSet()
    {
        return new int[] {1};
    }

    /**
     * Name, identity number, relationship and phone of the family contact; checkParams enforces
     * the same four when the left-behind switch is on.
     */
    private int[] getFamilyRequireSet()
    {
        return new int[] {0, 1, 2, 3};
    }

    /**
     * Maps each index to true. Only key presence is checked later, so duplicate indices are
     * harmless and an empty array marks nothing.
     */
    private Map<Integer, Boolean> getEditMap(int[] editSet)
    {
        Map<Integer, Boolean> editMap = new HashMap<>();
        for (int item : editSet) {
            editMap.put(item, true);
        }
        return editMap;
    }

    /**
     * Record type: 1 is floating population and 2 is left behind, following injectData; a new
     * record keeps the int default of 0. updateExtendView reads it, and getParam sends it unless a
     * selected switch overrides it.
     */
    private int residentType;

    /**
     * Wraps each string as a Region with a name and no code, keeping array order so picker indices
     * equal array indices.
     */
    private List<Region> arrayToOptionList(String[] options)
    {
        List<Region> result = new ArrayList<>();
        for (String optionName : options) {
            Region option = new Region();
            option.setName(optionName);
            result.add(option);
        }
        return result;
    }

    /**
     * Builds one row per title in the string array: the title as key, an empty value, editable
     * when its index is in editMap and required when it is in requireMap. Null maps mark nothing.
     * For example, titles A, B and C with editMap key 1 make only B editable.
     */
    private List<ResidentInfoItem> getResidentInfoList(int arrayId, Map<Integer, Boolean> editMap,
            Map<Integer, Boolean> requireMap)
    {
        String[] titles = getResources().getStringArray(arrayId);
        List<ResidentInfoItem> basicInfoList = new ArrayList<>();
        int index = 0;
        for (String title : titles) {
            ResidentInfoItem item = new ResidentInfoItem();
            item.setKey(title);
            item.setValue("");
            if (editMap != null && editMap.containsKey(index)) {
                item.setEdit(true);
            } else {
                item.setEdit(false);
            }
            if (requireMap != null && requireMap.containsKey(index)) {
                item.setRequire(true);
            }
            basicInfoList.add(item);
            index++;
        }
        return basicInfoList;
    }

    /**
     * Handles a tap on a basic row. Text rows open the editor with a per-row length limit, option
     * rows load their list into the shared picker and preselect the current choice, region rows
     * preselect three levels, and row 6 opens the date picker. The position is saved first so the
     * picker callback writes to the same row.
     */
    private void processBasicInfo(int position)
    {
        ResidentInfoItem deviceItem = mBasicData.get(position);
        String key = deviceItem.getKey();
        String value = deviceItem.getValue();
        String code = deviceItem.getCode();
        mClickPositionArray[0] = position;
        int[] positionArray;
        switch (position) {
            case 0:
                // Name, used name and phone all share NAME_MAX_LENGTH.
                editText(this, key, value, position, NAME_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 1:
                editText(this, key, value, position, NAME_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 2:
                // The identity number goes through editIdcardNumber, which fixes its length at 18.
                editIdcardNumber(this, key, value, position, REQUEST_CODE_BASIC_INFO);
                break;
            case 3:
                editText(this, key, value, position, NAME_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;

            case 4:
                // setPicker must be called before each show, because one picker serves every
                // single-level list.
                mOptionPicker.setPicker(mGenderList);
                // Only the first index matters for a flat list; an empty or unknown code leaves it
                // at 0, so the picker opens on the first entry.
                positionArray = getPositionByCode(code, mGenderList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 5:
                mOptionPicker.setPicker(mNationList);
                positionArray = getPositionByCode(code, mNationList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 6:
                // An empty or unparsable value keeps whatever date the shared picker held last.
                Calendar calendar = parseDate(value, mDateFormat);
                if (calendar != null) {
                    mOptionTime.setDate(calendar);
                }
                mOptionTime.show();
                break;
            case 7:
                mOptionPicker.setPicker(mEducationList);
                positionArray = getPositionByCode(code, mEducationList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 8:
                mOptionPicker.setPicker(mMarriageList);
                positionArray = getPositionByCode(code, mMarriageList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 9:
                mOptionPicker.setPicker(mPoliticalList);
                positionArray = getPositionByCode(code, mPoliticalList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 10:
                mOptionPicker.setPicker(mReligionList);
                positionArray = getPositionByCode(code, mReligionList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 11:
                mOptionPicker.setPicker(mPersonnelList);
                // Name-only list, so the current value is matched by name rather than by code.
                positionArray = getPositionByName(value, mPersonnelList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 12:
                mOptionPicker.setPicker(mIdentityList);
                positionArray = getPositionByName(value, mIdentityList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 13:
                // The region picker already holds all three region lists, so only the selection is
                // set. For example, a code found as the third entry under the second city of the
                // first province gives 0, 1, 2.
                positionArray = getPositionByCode(code, mProvinceList);
                mRegionOptionPicker.setSelectOptions(positionArray[0], positionArray[1], positionArray[2]);
                mRegionOptionPicker.show();
                break;
            case 14:
                mOptionPicker.setPicker(mProfessionList);
                positionArray = getPositionByCode(code, mProfessionList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 15:
                // Career is capped by a literal 30 characters rather than a constant.
                editText(this, key, value, position, 30, REQUEST_CODE_BASIC_INFO);
                break;
            case 16:
                editText(this, key, value, position, WORKING_ADDRESS_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 17:
                mOptionPicker.setPicker(mHouseholdsList);
                positionArray = getPositionByName(value, mHouseholdsList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 18:
                mOptionPicker.setPicker(mHouseholdsPropertyList);
                positionArray = getPositionByName(value, mHouseholdsPropertyList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 19:
                mOptionPicker.setPicker(mHouseholdsTypeList);
                positionArray = getPositionByName(value, mHouseholdsTypeList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 20:
                mOptionPicker.setPicker(mRelationshipList);
                positionArray = getPositionByCode(code, mRelationshipList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 21:
                mOptionPicker.setPicker(mConsistentList);
                positionArray = getPositionByCode(code, mConsistentList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 22:
                // Address rows 22 and 24 first reset the selection to the first entries and then
                // apply the looked-up position; row 13 applies the lookup directly.
                mRegionOptionPicker.setSelectOptions(0, 0, 0);
                positionArray = getPositionByCode(code, mProvinceList);
                mRegionOptionPicker.setSelectOptions(positionArray[0], positionArray[1], positionArray[2]);
                mRegionOptionPicker.show();
                break;
            case 23:
                editText(this, key, value, position, DOMICILE_ADDRESS_DETAILS_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 24:
                mRegionOptionPicker.setSelectOptions(0, 0, 0);
                positionArray = getPositionByCode(code, mProvinceList);
                mRegionOptionPicker.setSelectOptions(positionArray[0], positionArray[1], positionArray[2]);
                mRegionOptionPicker.show();
                break;
            case 25:
                editText(this, key, value, position, DOMICILE_ADDRESS_DETAILS_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 26:
                editText(this, key, value, position, HOUSE_HOLDS_NUMBER_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 27:
                editText(this, key, value, position, ADDRESS_CODE_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 28:
                mOptionPicker.setPicker(mBodyShapeList);
                positionArray = getPositionByName(value, mBodyShapeList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 29:
                mOptionPicker.setPicker(mFaceList);
                positionArray = getPositionByName(value, mFaceList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
        }
    }

    /**
     * Returns a Calendar for value in the given format, or null when either argument is null or
     * the text does not parse. For example, "2001-02-03" gives 3 February 2001 in the default time
     * zone.
     */
    private Calendar parseDate(String value, SimpleDateFormat simpleDateFormat)
    {
        if (value != null && simpleDateFormat != null) {
            try {
                Date date = simpleDateFormat.parse(value);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same pattern for the flow rows. Dates at 0 and 4 use the picker bounded by the build moment,
     * while the date at 5 uses mOptionTime2, which reaches a hundred years ahead. Row 3 is the
     * only text row, capped at 22 characters.
     */
    private void processExtendInfo(int position)
    {
        ResidentInfoItem deviceItem = mFlowPersonData.get(position);
        String key = deviceItem.getKey();
        String value = deviceItem.getValue();
        String code = deviceItem.getCode();
        mClickPositionArray[1] = position;
        int[] positionArray;
        Calendar calendar;
        switch (position) {
            case 0:
                calendar = parseDate(value, mDateFormat);
                if (calendar != null) {
                    mOptionTime.setDate(calendar);
                }
                mOptionTime.show();
                break;
            case 1:
                mOptionPicker.setPicker(mInflowCauseList);
                positionArray = getPositionByCode(code, mInflowCauseList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 2:
                mOptionPicker.setPicker(mCertificateTypeList);
                positionArray = getPositionByCode(code, mCertificateTypeList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 3:
                editText(this, key, value, position, 22, REQUEST_CODE_FLOATING_POPULATION);
                break;
            case 4:
                calendar = parseDate(value, mDateFormat);
                if (calendar != null) {
                    mOptionTime.setDate(calendar);
                }
                mOptionTime.show();
                break;
            case 5:
                calendar = parseDate(value, mDateFormat);
                if (calendar != null) {
                    mOptionTime2.setDate(calendar);
                }
                mOptionTime2.show();
                break;
            case 6:
                mOptionPicker.setPicker(mResidenceTypeList);
                positionArray = getPositionByCode(code, mResidenceTypeList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
        }
    }

    /**
     * Rows 0 and 1 use the option picker, rows 2 and 3 open the editor through editNumber with up
     * to 8 characters, and rows 4 and 5 take long text of up to 1024 characters.
     */
    private void processLeftBehindInfo(int position)
    {
        ResidentInfoItem deviceItem = mLeftBehindData.get(position);
        String key = deviceItem.getKey();
        String value = deviceItem.getValue();
        String code = deviceItem.getCode();
        mClickPositionArray[2] = position;
        switch (position) {
            case 0:
                mOptionPicker.setPicker(mHealthStatusList);
                int[] positionArray = getPositionByCode(code, mHealthStatusList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 1:
                mOptionPicker.setPicker(mBehindPersonTypeList);
                positionArray = getPositionByCode(code, mBehindPersonTypeList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 2:
                editNumber(this, key, value, position, 8, REQUEST_CODE_LEFT_BEHIND_INFO);
                break;
            case 3:
                editNumber(this, key, value, position, 8, REQUEST_CODE_LEFT_BEHIND_INFO);
                break;
            case 4:
                editText(this, key, value, position, 1024, REQUEST_CODE_LEFT_BEHIND_INFO);
                break;
            case 5:
                editText(this, key, value, position, 1024, REQUEST_CODE_LEFT_BEHIND_INFO);
                break;
        }
    }

    /**
     * Name, identity number (18 characters), contact and address go to the editor. Relationship
     * and health reuse the same option lists as the basic and left-behind rows.
     */
    private void processFamilyInfo(int position)
    {
        ResidentInfoItem deviceItem = mFamilyData.get(position);
        String key = deviceItem.getKey();
        String value = deviceItem.getValue();
        String code = deviceItem.getCode();
        mClickPositionArray[3] = position;
        switch (position) {
            case 0:
                editText(this, key, value, position, NAME_MAX_LENGTH, REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO);
                break;
            case 1:
                editIdcardNumber(this, key, value, position, REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO);
                break;
            case 2:
                mOptionPicker.setPicker(mRelationshipList);
                int[] positionArray = getPositionByCode(code, mRelationshipList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 3:
                editText(this, key, value, position, CONTACT_INFO_LENGTH, REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO);
                break;
            case 4:
                mOptionPicker.setPicker(mHealthStatusList);
                positionArray = getPositionByCode(code, mHealthStatusList);
                mOptionPicker.setSelectOptions(positionArray[0]);
                mOptionPicker.show();
                break;
            case 5:
                editText(this, key, value, position, WORKING_ADDRESS_LENGTH, REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO);
                break;
        }
    }

    /**
     * Thin wrappers over editContent. Each fixes the input type, and the phone and identity
     * wrappers also fix the maximum length.
     */
    private void editText(Context context, String title, String content, int position, int maxLength,
            int requestCode)
    {
        editContent(context, title, content, position, maxLength, 0, requestCode);
    }

    private void editPhone(Context context, String title, String content, int position, int requestCode)
    {
        editContent(context, title, content, position, 11, 1, requestCode);
    }

    private void editNumber(Context context, String title, String content, int position, int maxLength,
            int requestCode)
    {
        editContent(context, title, content, position, maxLength, 3, requestCode);
    }


    /**
     * Identity numbers are limited to 18 characters, the only length getBirthdayFromIdcard can
     * read a birthday from.
     */
    private void editIdcardNumber(Context context, String title, String content, int position, int requestCode)
    {
        editContent(context, title, content, position, 18, 0, requestCode);
    }

    /**
     * Starts EditContentActivity_ for a result through its intent builder, passing the row title,
     * current text, input type, length limit and row position. onActivityResult expects the reply
     * to carry position and content extras under the same requestCode.
     */
    private void editContent(Context context, String title, String content, int position, int maxLength, int inputType,
            int requestCode)
    {
        EditContentActivity_.intent(context)
                .title(title)
                .content(content)
                .inputType(inputType)
                .maxLength(maxLength)
                .position(position)
                .startForResult(requestCode);
    }

    /**
     * Builds the two date-only pickers. Both route a confirmed date, by mCurrentViewFlag, to the
     * update method for the list last tapped, and that method reads its row from
     * mClickPositionArray.
     */
    private void initTimePicker()
    {
        Calendar calendar = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 January 1900, the earliest selectable date.
        startCal.set(1900, 0, 1);
        // The upper bound for mOptionTime is the moment of building, so later dates cannot be
        // chosen there.
        Calendar endCal = Calendar.getInstance();

        // Flags for year, month, day, hour, minute and second: only the date wheels are shown.
        boolean[] type = {true, true, true, false, false, false};

        mOptionTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener()
        {


            @Override
            public void onTimeSelect(Date date, View v)
            {
                // The flag names the list, and each update method reads its own slot in
                // mClickPositionArray to find the row.
                if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[0]) {
                    updateBaseDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[1]) {
                    updateExtendedInfoDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[2]) {
                    updateBehindInfoDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[3]) {
                    updateBehindFamilyInfoDateOptions(date);
                }

            }
        }).setType(type)
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(calendar)
                .setRangDate(startCal, endCal)
                .setBackgroundId(0x7a333333)
                .setDecorView(null)
                .setSubmitColor(0xff333333)
                .setCancelColor(0xff333333)
                .setTitleBgColor(0xffffffff)
                .build();

        // Same start, but the end year is pushed 100 years past the current one; built in year Y,
        // the picker allows dates up to the same day in Y + 100.
        Calendar endCal2 = Calendar.getInstance();
        endCal2.set(Calendar.YEAR, endCal.get(Calendar.YEAR) + 100);
        mOptionTime2 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener()
        {


            @Override
            public void onTimeSelect(Date date, View v)
            {
                // Same routing as mOptionTime; only the allowed range differs.
                if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[0]) {
                    updateBaseDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[1]) {
                    updateExtendedInfoDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[2]) {
                    updateBehindInfoDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[3]) {
                    updateBehindFamilyInfoDateOptions(date);
                }
            }
        }).setType(type)
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(calendar)
                .setRangDate(startCal, endCal2)
                .setBackgroundId(0x7a333333)
                .setDecorView(null)
                .setSubmitColor(0xff333333)
                .setCancelColor(0xff333333)
                .setTitleBgColor(0xffffffff)
                .build();
    }

    /**
     * Builds the single shared option picker. Its callback passes only the first index, with zeros
     * for the unused levels, to the update method of the list named by mCurrentViewFlag.
     */
    private void initOptionPicker()
    {
        mOptionPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[0]) {
                    updateBaseOptions(options1, 0, 0);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[1]) {
                    updateExtendedInfoOptions(options1, 0, 0);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[2]) {
                    updateBehindInfoOptions(options1, 0, 0);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[3]) {
                    updateBehindFamilyInfoOptions(options1, 0, 0);
                }

            }
        })

                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0)
                .setTitleBgColor(0xffffffff)
                .setCancelColor(0xff333333)
                .setSubmitColor(0xff333333)
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333)
                .build();
    }

    /**
     * Shared by all four lists, which are told apart by the parent. Taps are ignored while the
     * screen is in VIEW status.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (mSubmitStatus == Status.VIEW) {
                return;
            }
            if (parent == mBasicList) {
                // The flag is set after the picker is shown, but it is read only when the user
                // confirms, which happens after this handler returns.
                processBasicInfo(position);
                mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[0];
            } else if (parent == mExtendList) {
                processExtendInfo(position);
                mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[1];
            } else if (parent == mLeftBehindList) {
                processLeftBehindInfo(position);
                mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[2];
            } else if (parent == mFamilyMembersList) {
                processFamilyInfo(position);
                mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[3];
            }
        }
    };

    /**
     * Builds the three-level region picker and hands it the parallel province, city and
     * third-level lists once. Every confirmed selection passes all three indices on.
     */
    private void initRegionOptionPicker()
    {
        mRegionOptionPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                // For region rows, all three indices reach updateBaseOptions, which hands them to
                // getRegionItem.
                if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[0]) {
                    updateBaseOptions(options1, option2, options3);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[1]) {
                    updateExtendedInfoOptions(options1, option2, options3);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[2]) {
                    updateBehindInfoOptions(options1, option2, options3);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[3]) {
                    updateBehindFamilyInfoOptions(options1, option2, options3);
                }

            }
        })

                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 0, 0)
                .setTitleBgColor(0xffffffff)
                .setCancelColor(0xff333333)
                .setSubmitColor(0xff333333)
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333)
                .build();
        // Relies on parseRegion having filled the three lists earlier, during initData.
        mRegionOptionPicker.setPicker(mProvinceList, mCityList, mCountList);
    }


    /**
     * Reads an asset file into one string with the line breaks dropped, which leaves JSON content
     * parseable. Returns null when the asset cannot be opened or read, and the parse methods treat
     * null as no data.
     */
    private String getContentFromAsset(String fileName)
    {
        BufferedReader reader = null;
        InputStreamReader isr = null;
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open(fileName);
            isr = new InputStreamReader(inputStream);
            reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * 解析省市区
     */
    private void parseRegion(String cityString)
    {
        // Expects an array of objects with name, code and an optional list of children, nested two
        // levels deep. Each level becomes a Region linked to its parent and holding its children.
        // The same lists are appended to mCityList and mCountList, so the picker's indices line up
        // with mProvinceList. A null string or invalid JSON leaves the lists unchanged.
        if (cityString != null) {
            try {
                JSONArray provinces = new JSONArray(cityString);
                if (provinces.length() > 0) {
                    // A new province list replaces the field's initial empty one, while the city
                    // and third-level lists are appended to in place.
                    mProvinceList = new ArrayList<>();

                    for (int i = 0; i < provinces.length(); i++) {
                        JSONObject provinceObj = provinces.optJSONObject(i);
                        JSONArray cities = provinceObj.optJSONArray("list");
                        List<Region> cityList = new ArrayList<>();
                        List<List<Region>> countryCityList = new ArrayList<>();
                        // Provinces are Province instances; cities and third-level entries are
                        // plain Regions.
                        Region provinceItem = new Province();
                        provinceItem.setName(provinceObj.optString("name"));
                        provinceItem.setCode(provinceObj.optString("code"));
                        // A province without a list still gets an empty city list, so the parallel
                        // lists stay aligned.
                        if (cities != null) {
                            for (int j = 0; j < cities.length(); j++) {
                                JSONObject cityObj = cities.optJSONObject(j);
                                JSONArray countries = cityObj.optJSONArray("list");
                                List<Region> countryList = new ArrayList<>();
                                Region cityItem = new Region();
                                cityItem.setName(cityObj.optString("name"));
                                cityItem.setCode(cityObj.optString("code"));
                                cityItem.setParent(provinceItem);
                                if (countries != null) {
                                    for (int k = 0; k < countries.length(); k++) {
                                        JSONObject countryObj = countries.optJSONObject(k);
                                        Region countryItem = new Region();
                                        countryItem.setName(countryObj.optString("name"));
                                        countryItem.setCode(countryObj.optString("code"));
                                        countryItem.setParent(cityItem);
                                        countryList.add(countryItem);
                                    }
                                }
                                cityList.add(cityItem);
                                // Children are attached to each city, so getPositionByCode and
                                // getRegionItem can walk down from the province.
                                cityItem.setList(countryList);
                                countryCityList.add(countryList);
                            }
                        }
                        provinceItem.setList(cityList);
                        mProvinceList.add(provinceItem);
                        mCityList.add(cityList);
                        mCountList.add(countryCityList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a flat array of name and code objects into Regions in file order. Returns null for a
     * null string, invalid JSON or an empty array.
     */
    private List<Region> parseOption(String cityString)
    {
        List<Region> list = null;
        if (cityString != null) {
            try {
                JSONArray states = new JSONArray(cityString);
                if (states.length() > 0) {
                    list = new ArrayList<>();

                    for (int i = 0; i < states.length(); i++) {
                        JSONObject stateObj = states.optJSONObject(i);
                        // Entries are created as Province instances although they have no
                        // children.
                        Region stateItem = new Province();
                        stateItem.setName(stateObj.optString("name"));
                        stateItem.setCode(stateObj.optString("code"));
                        list.add(stateItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 更新基础信息中的日期字段
     */
    private void updateBaseDateOptions(Date date)
    {
        // Only row 6 is a date in the basic list; for any other saved row the value stays null and
        // nothing is written.
        String value = null;
        switch (mClickPositionArray[0]) {
            case 6:
                value = mDateFormat.format(date);
                break;
        }
        if (value != null) {
            ResidentInfoItem residentItem = mBasicData.get(mClickPositionArray[0]);
            residentItem.setValue(value);

            updateData(mBasicList, mBasicData);
        }
    }

    /**
     * 更新基础信息中的数据
     */
    private void updateBaseOptions(int itemIndex1, int itemIndex2, int itemIndex3)
    {
        // Maps the saved basic row to its option list and takes the chosen index, while region
        // rows build a combined Region from all three indices. Rows not listed leave region null
        // and nothing changes; otherwise the chosen code and name are written to the row and the
        // list is refreshed.
        Region region = null;
        switch (mClickPositionArray[0]) {
            case 4:
                region = mGenderList.get(itemIndex1);
                break;
            case 5:
                region = mNationList.get(itemIndex1);
                break;
            case 6:
                mOptionTime.show();
                break;
            case 7:
                region = mEducationList.get(itemIndex1);
                break;
            case 8:
                region = mMarriageList.get(itemIndex1);
                break;
            case 9:
                region = mPoliticalList.get(itemIndex1);
                break;
            case 10:
                region = mReligionList.get(itemIndex1);
                break;
            case 11:
                region = mPersonnelList.get(itemIndex1);
                break;
            case 12:
                region = mIdentityList.get(itemIndex1);
                break;
            case 13:
                region = getRegionItem(itemIndex1, itemIndex2, itemIndex3);
                break;
            case 14:
                region = mProfessionList.get(itemIndex1);
                break;
            case 17:
                region = mHouseholdsList.get(itemIndex1);
                break;
            case 18:
                region = mHouseholdsPropertyList.get(itemIndex1);
                break;
            case 19:
                region = mHouseholdsTypeList.get(itemIndex1);
                break;
            case 20:
                region = mRelationshipList.get(itemIndex1);
                break;
            case 21:
                region = mConsistentList.get(itemIndex1);
                break;
            case 22:
                region = getRegionItem(itemIndex1, itemIndex2, itemIndex3);
                break;
            case 24:
                region = getRegionItem(itemIndex1, itemIndex2, itemIndex3);
                break;
            case 28:
                region = mBodyShapeList.get(itemIndex1);
                break;
            case 29:
                region = mFaceList.get(itemIndex1);
                break;
        }
        if (region != null) {
            ResidentInfoItem residentItem = mBasicData.get(mClickPositionArray[0]);
            residentItem.setCode(region.getCode());
            residentItem.setValue(region.getName());
            updateData(mBasicList, mBasicData);
        }
    }

    /**
     * 更新扩展信息
     */
    private void updateExtendedInfoOptions(int itemIndex1, int itemIndex2, int itemIndex3)
    {
        // Only rows 1, 2 and 6 of the flow list are option rows; other positions fall through with
        // region null.
        Region region = null;
        switch (mClickPositionArray[1]) {
            case 1:
                region = mInflowCauseList.get(itemIndex1);
                break;
            case 2:
                region = mCertificateTypeList.get(itemIndex1);
                break;
            case 6:
                region = mResidenceTypeList.get(itemIndex1);
                break;
        }
        if (region != null) {
            ResidentInfoItem residentItem = mFlowPersonData.get(mClickPositionArray[1]);
            residentItem.setCode(region.getCode());
            residentItem.setValue(region.getName());
            updateData(mExtendList, mFlowPersonData);
        }
    }

    /**
     * 更新留守儿童和老人的个人敲信息
     */
    private void updateBehindInfoOptions(int itemIndex1, int itemIndex2, int itemIndex3)
    {
        // Rows 0 and 1 of the left-behind list take health status and person type.
        Region region = null;
        switch (mClickPositionArray[2]) {
            case 0:
                region = mHealthStatusList.get(itemIndex1);
                break;
            case 1:
                region = mBehindPersonTypeList.get(itemIndex1);
                break;
        }
        if (region != null) {
            ResidentInfoItem residentItem = mLeftBehindData.get(mClickPositionArray[2]);
            residentItem.setCode(region.getCode());
            residentItem.setValue(region.getName());
            updateData(mLeftBehindList, mLeftBehindData);
        }
    }


    /**
     * 更新留守儿童和老人的监护人信息
     */
    private void updateBehindFamilyInfoOptions(int itemIndex1, int itemIndex2, int itemIndex3)
    {
        // Family rows 2 and 4 reuse the relationship and health lists.
        Region region = null;
        switch (mClickPositionArray[3]) {
            case 2:
                region = mRelationshipList.get(itemIndex1);
                break;
            case 4:
                region = mHealthStatusList.get(itemIndex1);
                break;
        }
        if (region != null) {
            ResidentInfoItem residentItem = mFamilyData.get(mClickPositionArray[3]);
            residentItem.setCode(region.getCode());
            residentItem.setValue(region.getName());
            updateData(mFamilyMembersList, mFamilyData);
        }
    }

    /**
     * 更新流动人口日期
     */
    private void updateExtendedInfoDateOptions(Date date)
    {
        // Writes the formatted date to whichever flow row was tapped last. Both date pickers feed
        // this method, for example row 5 with a date chosen in mOptionTime2.
        int position = mClickPositionArray[1];
        String value = mDateFormat.format(date);
        ResidentInfoItem residentItem = mFlowPersonData.get(position);
        residentItem.setValue(value);

        updateData(mExtendList, mFlowPersonData);
    }

    /**
     * 更新留守儿童和老人的日期
     */
    private void updateBehindInfoDateOptions(Date date)
    {
        // Writes the date, formatted as yyyy-MM-dd, to the left-behind row tapped last.
        int position = mClickPositionArray[2];
        String value = mDateFormat.format(date);
        ResidentInfoItem residentItem = mLeftBehindData.get(position);
        residentItem.setValue(value);

        updateData(mLeftBehindList, mLeftBehindData);
    }

    /**
     * 更新留守儿童和老人的监护人
     */
    private void updateBehindFamilyInfoDateOptions(Date date)
    {
        // Writes the date, formatted as yyyy-MM-dd, to the family row tapped last.
        int position = mClickPositionArray[3];
        String value = mDateFormat.format(date);
        ResidentInfoItem residentItem = mFamilyData.get(position);
        residentItem.setValue(value);

        updateData(mFamilyMembersList, mFamilyData);
    }

    /**
     * Builds a display Region from three picker indices by walking province, then city, then third
     * level, stopping at the first index out of range. The name joins the names found without
     * separators, and the code is that of the deepest level reached. For example, indices 2, 0, 5
     * give the three names joined and the third level's code, while a city index of -1 gives only
     * the province name and code.
     */
    private Region getRegionItem(int itemIndex1, int itemIndex2, int itemIndex3)
    {
        StringBuilder sb = new StringBuilder();
        Region parent = null;
        Region provinceItem = null;
        Region cityItem = null;
        Region countryItem = null;
        // Stays empty if even the province index is out of range.
        String code = "";
        if (mProvinceList != null
                && mProvinceList.size() > itemIndex1
                && itemIndex1 >= 0) {
            provinceItem = mProvinceList.get(itemIndex1);
        }
        if (provinceItem != null) {
            if (provinceItem.getList() != null
                    && provinceItem.getList().size() > itemIndex2
                    && itemIndex2 >= 0) {
                cityItem = provinceItem.getList().get(itemIndex2);
            }
            sb.append(provinceItem.getName());
            code = provinceItem.getCode();
        }
        if (cityItem != null) {
            if (cityItem.getList() != null
                    && cityItem.getList().size() > itemIndex3
                    && itemIndex3 >= 0) {
                countryItem = cityItem.getList().get(itemIndex3);
            }
            sb.append(cityItem.getName());
            parent = cityItem.getParent();
            code = cityItem.getCode();
        }
        if (countryItem != null) {
            sb.append(countryItem.getName());
            parent = cityItem.getParent();
            code = countryItem.getCode();
        }

        // A new Region is returned each time, and the parsed region tree is left untouched.
        Region regionItem = new Region();
        regionItem.setName(sb.toString());
        regionItem.setCode(code);
        regionItem.setParent(parent);

        return regionItem;
    }

    /**
     * Hands the updated list to the list's adapter through refresh, so every write path redraws
     * the same way.
     */
    private void updateData(ListView listView, List<ResidentInfoItem> data)
    {
        // The cast holds because initView gives each of the four lists a SimpleInfoAdapter.
        SimpleInfoAdapter<ResidentInfoItem> adapter =
                (SimpleInfoAdapter<ResidentInfoItem>) listView.getAdapter();
        adapter.refresh(data);
    }

    /**
     * Receives text from EditContentActivity_: the request code picks the list and the position
     * extra picks the row. A missing position or empty content changes nothing, so the row keeps
     * its old value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // -1 marks a missing position extra.
            int position = -1;

            String content = "";
            if (data.hasExtra("position")) {
                position = data.getIntExtra("position", -1);
            }
            if (data.hasExtra("content")) {
                content = data.getStringExtra("content");
            }
            if (position != -1 && !TextUtils.isEmpty(content)) {
                // Each case must index the same list that the matching process method read from,
                // since the position came from that list.
                switch (requestCode) {
                    case REQUEST_CODE_BASIC_INFO: {
                        ResidentInfoItem residentItem = mBasicData.get(position);
                        residentItem.setValue(content);
                        updateData(mBasicList, mBasicData);
                        break;
                    }
                    case REQUEST_CODE_FLOATING_POPULATION: {
                        ResidentInfoItem residentItem = mFlowPersonData.get(position);
                        residentItem.setValue(content);
                        updateData(mExtendList, mFlowPersonData);
                        break;
                    }
                    case REQUEST_CODE_LEFT_BEHIND_INFO: {
                        ResidentInfoItem residentItem = mLeftBehindData.get(position);
                        residentItem.setValue(content);
                        updateData(mLeftBehindList, mLeftBehindData);
                        break;
                    }
                    case REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO: {
                        ResidentInfoItem residentItem = mFamilyData.get(position);
                        residentItem.setValue(content);
                        updateData(mFamilyMembersList, mFamilyData);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Serves the two pre-inflated pages from mViews, adding and removing the same View objects as
     * the pager asks. A page's key object is its View, which isViewFromObject compares by
     * identity.
     */
    private class MyPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // getCount equals mViews.size(), so the modulo leaves positions 0 and 1 unchanged.
            int newPosition = position % mViews.size();
            View view = mViews.get(newPosition);
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            int newPosition = position % mViews.size();
            container.removeView(mViews.get(newPosition));
        }


        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

    }

    /**
     * Builds the param from the rows, then checks required fields in display order and stops with
     * a toast at the first failure. The birthday must equal the date encoded in the identity
     * number. Extra checks follow only for the panel whose switch is selected, and only when every
     * check passes does it show the progress dialog and submit.
     */
    private void checkParams()
    {
        ResidentParam param = getParam();
        if (isEmptyText(param.getName())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_name));
            return;
        }
        if (isEmptyText(param.getIdentityNumber())) {

            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_id_num));
            return;
        }
        if (isEmptyText(param.getTelePhone())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_phone));
            return;
        }
        if (isEmptyText(param.getGenderStr())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_gender));
            return;
        }
        if (isEmptyText(param.getEthnicity())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_the_nationality));
            return;
        }
        if (isEmptyText(param.getBirthday())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_date_of_birth));
            return;
        }
        // Identity characters 6 to 13 reading 19900307 give 1990-03-07, which must equal the
        // picked birthday exactly. An identity number of any other length yields an empty string
        // and so fails against any set birthday.
        String birthdayFromIdcard = getBirthdayFromIdcard(param);
        if (!param.getBirthday().equals(birthdayFromIdcard)) {
            MyToastUtils.showToast(getResources().getString(R.string.birthday_and_id_number_does_not_match));
            return;
        }
        if (isEmptyText(param.getEducationLevel())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_education));
            return;
        }
        if (isEmptyText(param.getMarriage())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_marriage_status));
            return;
        }
        if (isEmptyText(param.getPoliticalStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_political_face));
            return;
        }
        if (isEmptyText(param.getReligion())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_religion));
            return;
        }
        if (isEmptyText(param.getPersonnelCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_categories_of_personnel));
            return;
        }
        if (isEmptyText(param.getIdentityCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_an_identity_class));
            return;
        }
        if (isEmptyText(param.getNativePlace())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_native_place));
            return;
        }
        if (isEmptyText(param.getCategoryEmployment())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_category_of_employment));
            return;
        }
        if (isEmptyText(param.getCareer())) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_your_job_please));
            return;
        }
        if (isEmptyText(param.getResidentStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_household_status));
            return;
        }
        if (isEmptyText(param.getHouseholdProperty())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_nature_of_the_account));
            return;
        }
        if (isEmptyText(param.getHouseholdCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_category_of_the_account));
            return;
        }
        if (isEmptyText(param.getRelHouseholder())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_relationship_with_the_head_of_household));
            return;
        }
        if (isEmptyText(param.getConsistent())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_consistent));
            return;
        }
        if (isEmptyText(param.getHouseholdAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_residence));
            return;
        }
        if (isEmptyText(param.getHouseholdRegistration())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_address_of_household));
            return;
        }
        if (isEmptyText(param.getResidentAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_your_current_residence));
            return;
        }
        if (isEmptyText(param.getDetailAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_details_address));
            return;
        }
        if (isEmptyText(param.getHouseholdNumber())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_household_number));
            return;
        }
        // The flow checks and the left-behind checks are exclusive, mirroring the exclusive
        // switches.
        if (mExtendSwitch.isSelected()) {
            if (isEmptyText(param.getIntoCause())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_cause_of_inflow));
                return;
            }
            if (isEmptyText(param.getResidenceType())) {

                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_type_of_residence));
                return;
            }
        } else if (mLeftBehindSwitch.isSelected()) {
            if (isEmptyText(param.getThoseType())) {

                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_type_of_those_person));
                return;
            }
            if (isEmptyText(param.getMainStaffName())) {

                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_name_of_main_staff));
                return;
            }
            if (isEmptyText(param.getMainStaffNumber())) {

                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_number_of_main_staff));
                return;
            }
            if (isEmptyText(param.getThoseRelationship())) {

                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_relationship_of_main_staff));
                return;
            }
            if (isEmptyText(param.getMainStaffPhone())) {

                MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_phone_of_main_staff));
                return;
            }
        }
        // The progress dialog shown here is hidden again in the submit callbacks.
        showMyDialog("");
        submit(param);

    }

    /**
     * Sends the param with the stored session id. The screen closes only when the reply has status
     * 1 and its data reports success; any other reply leaves the screen open with the entered
     * data.
     */
    private void submit(ResidentParam param)
    {
        param.setSessionId(myPrefs.sessionId().get());
        Call<SuccessResult> call = userBiz.residentSubmit(param);
        call.enqueue(new MyCallback<SuccessResult>(this, call)
        {
            @Override
            public void onSuccessRequest(SuccessResult body)
            {
                // Success needs a non-null body, status 1 and a data object whose isSuccess is
                // true; otherwise no toast appears.
                if (body != null) {
                    if (body.getStatus() == 1) {
                        if (body.getData() != null) {
                            if (body.getData().isSuccess()) {
                                MyToastUtils.showToast(getResources().getString(R.string.submit_success));
                                finish();
                            }
                        }
                    }
                }

            }

            @Override
            public void afterRequest()
            {
                // Hides the progress dialog shown by checkParams.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<SuccessResult> call, Throwable t)
            {
                // Hides the progress dialog on a failed request as well.
                hideDialog();
            }
        });
    }

    /**
     * Copies every row into a ResidentParam by index, sending codes for coded options and regions,
     * and display values for text, dates and name-only options. The id is set only for a record
     * passed in as the extra. Flow or left-behind fields are added only for the selected switch,
     * which also overrides residentType; with neither switch selected the loaded residentType is
     * sent, which is 0 for a new record.
     */
    ResidentParam getParam()
    {
        ResidentParam param = new ResidentParam();
        param.setSessionId(myPrefs.sessionId().get());
        if (residentItem != null) {
            param.setId(residentItem.getId());
        }
        String value;
        String code;
        ResidentInfoItem residentInfoItem;


        for (int i = 0; i < mBasicData.size(); i++) {
            residentInfoItem = mBasicData.get(i);
            value = residentInfoItem.getValue();
            code = residentInfoItem.getCode();
            switch (i) {
                case 0:
                    param.setName(value);
                    break;
                case 1:
                    param.setUsedName(value);
                    break;
                case 2:
                    param.setIdentityNumber(value);
                    break;
                case 3:
                    param.setTelePhone(value);
                    break;
                case 4:
                    param.setGenderStr(value);
                    // A non-numeric gender code is not applied; the exception is printed and the
                    // loop continues with the next row.
                    try {
                        if (!TextUtils.isEmpty(code)) {
                            param.setGender(Integer.parseInt(code));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    param.setEthnicity(code);
                    break;
                case 6:
                    param.setBirthday(value);
                    break;
                case 7:
                    param.setEducationLevel(code);
                    break;
                case 8:
                    param.setMarriage(code);
                    break;
                case 9:
                    param.setPoliticalStatus(code);
                    break;
                case 10:
                    param.setReligion(code);
                    break;
                case 11:
                    param.setPersonnelCategory(value);
                    break;
                case 12:
                    param.setIdentityCategory(value);
                    break;
                case 13:
                    param.setNativePlace(code);
                    break;
                case 14:
                    param.setCategoryEmployment(code);
                    break;
                case 15:
                    param.setCareer(value);
                    break;
                case 16:
                    param.setWorkingUnit(value);
                    break;
                case 17:
                    param.setResidentStatus(value);
                    break;
                case 18:
                    param.setHouseholdProperty(value);
                    break;
                case 19:
                    param.setHouseholdCategory(value);
                    break;
                case 20:
                    param.setRelHouseholder(code);
                    break;
                case 21:
                    param.setConsistent(code);
                    break;
                case 22:
                    param.setHouseholdAddress(code);
                    break;
                case 23:
                    param.setHouseholdRegistration(value);
                    break;
                case 24:
                    param.setResidentAddress(code);
                    break;
                case 25:
                    param.setDetailAddress(value);
                    break;
                case 26:
                    param.setHouseholdNumber(value);
                    break;
                case 27:
                    param.setAddressNumber(value);
                    break;
                case 28:
                    param.setBodyShape(value);
                    break;
                case 29:
                    param.setFaceShape(value);
                    break;
            }
        }
        // The loaded type is set first, and a selected switch below replaces it.
        param.setResidentType(residentType);
        if (mExtendSwitch.isSelected()) {
            param.setResidentType(1);
            for (int i = 0; i < mFlowPersonData.size(); i++) {
                residentInfoItem = mFlowPersonData.get(i);
                code = residentInfoItem.getCode();
                value = residentInfoItem.getValue();
                switch (i) {
                    case 0:
                        param.setResidentDate(value);
                        break;
                    case 1:
                        param.setIntoCause(code);
                        break;
                    case 2:
                        param.setCardType(code);
                        break;
                    case 3:
                        param.setCardNumber(value);
                        break;
                    case 4:
                        param.setDateRegistration(value);
                        break;
                    case 5:
                        param.setDueDate(value);
                        break;
                    case 6:
                        param.setResidenceType(code);
                        break;
                }
            }
        } else if (mLeftBehindSwitch.isSelected()) {
            param.setResidentType(2);
            for (int i = 0; i < mLeftBehindData.size(); i++) {
                residentInfoItem = mLeftBehindData.get(i);
                code = residentInfoItem.getCode();
                value = residentInfoItem.getValue();

                switch (i) {
                    case 0:
                        param.setHealth(code);
                        break;
                    case 1:
                        param.setThoseType(code);
                        break;
                    case 2:
                        param.setAnnualIncome(value);
                        break;
                    case 3:
                        param.setHouseholdIncome(value);
                        break;
                    case 4:
                        param.setAppeal(value);
                        break;
                    case 5:
                        param.setHelp(value);
                        break;
                }
            }

            for (int i = 0; i < mFamilyData.size(); i++) {
                residentInfoItem = mFamilyData.get(i);
                code = residentInfoItem.getCode();
                value = residentInfoItem.getValue();
                switch (i) {
                    case 0:
                        param.setMainStaffName(value);
                        break;
                    case 1:
                        param.setMainStaffNumber(value);
                        break;
                    case 2:
                        param.setThoseRelationship(code);
                        break;
                    case 3:
                        param.setMainStaffPhone(value);
                        break;
                    case 4:
                        param.setMainStaffHealth(code);
                        break;
                    case 5:
                        param.setMainStaffAddress(value);
                        break;
                }
            }
        }
        return param;
    }

    /**
     * Reads the birth date from an 18-character identity number: characters 6 to 9 are the year,
     * 10 and 11 the month, and 12 and 13 the day, joined with dashes to match mDateFormat. Any
     * other length, a null number or a null param gives an empty string.
     */
    private String getBirthdayFromIdcard(ResidentParam param)
    {
        if (param != null) {
            String identityNumber = param.getIdentityNumber();
            if (identityNumber != null && identityNumber.length() == 18) {
                return identityNumber.substring(6, 10)
                        + "-"
                        + identityNumber.substring(10, 12)
                        + "-"
                        + identityNumber.substring(12, 14);
            }
        }
        return "";
    }

    /**
     * In VIEW status the first press switches to EDIT and refreshes labels and layout; in EDIT
     * each press validates and, if valid, submits.
     */
    @Click(R.id.tv_submit)
    void onViewClick(View view)
    {
        if (view.getId() == R.id.tv_submit) {
            if (mSubmitStatus == Status.VIEW) {
                mSubmitStatus = Status.EDIT;
                updateView();
            } else {
                checkParams();
            }
        }
    }

    /**
     * 根据name,获取选中项在三级列表中的下表
     *
     * @param name 被查找项的名称
     * @param list 三级列表
     * @return 索引放在数组中{int[] = index0, index1, index2}
     */
    public int[] getPositionByName(String name, List<Region> list)
    {
        // The default answer is the first entry at every level; it is returned for an empty name
        // or when nothing matches.
        int[] index = {0, 0, 0};
        if (isEmptyText(name)) {
            return index;
        }
        if (list != null) {
            // The search is depth-first: each top entry is checked before its children, so the
            // first match in that order wins. The array holds indices down to the level where the
            // match was found, with zeros below it.
            for (int i = 0; i < list.size(); i++) {
                Region item = list.get(i);
                String itemName = item.getName();
                if (!isEmptyText(itemName) && itemName.equals(name)) {
                    index[0] = i;
                    return index;
                }
                List<Region> item2List = item.getList();
                if (item2List != null) {
                    for (int j = 0; j < item2List.size(); j++) {
                        Region item2 = item2List.get(j);
                        if (item2 != null) {
                            String item2Name = item2.getName();
                            if (!isEmptyText(item2Name) && item2Name.equals(name)) {
                                index[0] = i;
                                index[1] = j;
                                return index;
                            }
                            List<Region> item3List = item2.getList();
                            if (item3List != null && !item3List.isEmpty()) {
                                for (int k = 0; k < item3List.size(); k++) {
                                    Region item3 = item3List.get(k);
                                    // Third-level entries are compared with name.equals, so a
                                    // third-level entry whose name is null simply does not match.
                                    if (name.equals(item3.getName())) {
                                        index[0] = i;
                                        index[1] = j;
                                        index[2] = k;
                                        return index;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        return index;
    }

    /**
     * 根据code,获取选中项在三级列表中的下表
     *
     * @param code 被查找项的code
     * @param list 三级列表
     * @return 索引放在数组中{int[] = index0, index1, index2}
     */
    public int[] getPositionByCode(String code, List<Region> list)
    {
        // Same walk as getPositionByName, but comparing codes. A code saved by the region picker
        // for the third entry of the second city under the first province returns {0, 1, 2}, which
        // processBasicInfo passes to setSelectOptions.
        int[] index = {0, 0, 0};
        if (isEmptyText(code)) {
            return index;
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Region item = list.get(i);
                String itemCode = item.getCode();
                if (!isEmptyText(itemCode) && itemCode.equals(code)) {
                    index[0] = i;
                    return index;
                }
                List<Region> item2List = item.getList();
                if (item2List != null) {
                    for (int j = 0; j < item2List.size(); j++) {
                        Region item2 = item2List.get(j);
                        if (item2 != null) {
                            String item2Code = item2.getCode();
                            if (!isEmptyText(item2Code) && item2Code.equals(code)) {
                                index[0] = i;
                                index[1] = j;
                                return index;
                            }
                            List<Region> item3List = item2.getList();
                            if (item3List != null && !item3List.isEmpty()) {
                                for (int k = 0; k < item3List.size(); k++) {
                                    Region item3 = item3List.get(k);
                                    // Compared with code.equals, so a third-level entry whose code
                                    // is null simply does not match.
                                    if (code.equals(item3.getCode())) {
                                        index[0] = i;
                                        index[1] = j;
                                        index[2] = k;
                                        return index;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        return index;
    }
}
