/*
 * Shows the contact list that the server returns for this device's phone and SIM numbers, with a
 * letter side bar and keyword search. Once the contacts permission is held, initData reads the
 * local numbers and reduces each to an 11-digit number beginning with 1. It compares them with the
 * number set cached in preferences under "contact_data" and sends the additions and removals
 * through syncContact. On a background thread, upDataContact gives the server's returned entries
 * their local display names and stores them as the new cache, and upDateViews sorts and indexes
 * them by initial letter before showing them on the UI thread. Search filters that same list into
 * a second RecyclerView, and the show methods switch which views are visible.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.adapter.GroupListAdapter;
import com.renrevia.app.folk.common.bean.ContactListBeanDetail;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ContactSyncParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.ContactListResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.ui.view.quicksidebar.DividerDecoration;
import com.renrevia.app.folk.common.ui.view.quicksidebar.QuickSideBarTipsView;
import com.renrevia.app.folk.common.ui.view.quicksidebar.QuickSideBarView;
import com.renrevia.app.folk.common.ui.view.quicksidebar.adapter.CityListWithHeadersAdapter;
import com.renrevia.app.folk.common.ui.view.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PinyinComparator;
import com.renrevia.app.folk.common.utils.ThreadTask;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 手机联系人列表
 */
public class ContactListActivity extends BaseActivity implements OnQuickSideBarTouchListener {
    /**
     * The main list adapter; adapterSearch feeds the search RecyclerView. initAdapter creates both
     * once and initData attaches them.
     */
    private CityListWithHeadersAdapter adapter;
    private FriendAdapter friendAdapter;
    private CityListWithHeadersAdapter adapterSearch;
    private GroupListAdapter mGroupAdapter;
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    private List<FrindListBean.ListBean> friendData = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    private ArrayList<GroupListBean.ListBean> mSelectedGroupData =new ArrayList<>();
    /**
     * Matches for the current keyword, cleared and rebuilt by searchContact for every non-empty
     * keyword.
     */
    private ArrayList<ContactListBeanDetail> mSelectedContactData = new ArrayList<>();
    private boolean[] mHasMore = new boolean[]{true,true};
    private int[] mOffset = new int[]{0, 0};
    private int mCurrentIndex;
    ImageView mIvClear;
    EditText mEtSearch;
    LinearLayout ll_no_permission;
    LinearLayout ll_search;
    View mEmptyView;
    RecyclerView recyclerView;
    RecyclerView recyclerViewSearch;
    QuickSideBarView quickSideBarView;
    QuickSideBarTipsView quickSideBarTipsView;
    /**
     * Maps an initial letter to the position of the first entry with that letter in
     * mContactfinalList; upDateViews fills it and onLetterChanged scrolls with it.
     */
    HashMap<String, Integer> letters = new HashMap<>();
    Context mContext = null;
    /**
     * mContactsName and mContactsNumber are used as sets, with key equal to value. Numbers are
     * stored only in the form returned by checkPhoneNumber, so rows that differ only in spaces or
     * dashes collapse to one key.
     */
    private HashMap<String, String> mContactsName = new HashMap<>();
    private HashMap<String, String> mContactsNumber = new HashMap<>();
    /**
     * Avatar bitmaps for phone-contact rows whose number passed checkPhoneNumber, in cursor order;
     * SIM rows add none.
     */
    private ArrayList<Bitmap> mContactsImg = new ArrayList<>();
    /**
     * Normalised number to display name. getSIMContacts runs after getPhoneContacts, so a SIM
     * entry with the same number overwrites the phone contact's name.
     */
    HashMap<String, String> numberAndName = new HashMap<>();
    /**
     * Holds inputText or inputNumber and decides which input type searchContact puts on mEtSearch.
     */
    private int mCurrentInputMode ;
    /**
     * Sync entries: mContactsAdd carries flag 1 for numbers new on the device, and mContactsReduce
     * carries flag 0 for cached numbers no longer on the device.
     */
    private ArrayList<ContactSyncParam.ListBean> mContactsAdd = new ArrayList<>();
    private ArrayList<ContactSyncParam.ListBean> mContactsReduce = new ArrayList<>();
    /**
     * The payload sent by syncContact. initData rebuilds it before each sync, and afterRequest
     * empties it.
     */
    private ArrayList<ContactSyncParam.ListBean> paramList = new ArrayList<>();
    /**
     * Server-returned contacts with local names applied. It is sorted and is the source for both
     * the main adapter and the search.
     */
    private ArrayList<ContactListBeanDetail> mContactfinalList = new ArrayList<ContactListBeanDetail>();
    /**
     * Numbers from the last successful sync. They are persisted as a serialized string and diffed
     * against the device's numbers on the next visit.
     */
    private HashMap<String, String> mContactCachSet = new HashMap<>();
    /**
     * Column order here must match the index constants below, because the cursors are read by
     * position.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
    private static final int PHONES_DISPLAY_NAME = 0;
    private static final int PHONES_NUMBER = 1;
    private static final int PHONES_PHOTO_ID = 2;
    private static final int PHONES_CONTACT_ID = 3;
    /**
     * The two values mCurrentInputMode can take: plain text or numeric keyboard.
     */
    private int inputText = 0;
    private int inputNumber = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getPhoneContacts and getSIMContacts obtain their ContentResolver through mContext.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initAdapter must run before checkPermissions, because initData, which that
     * can call, attaches the adapters it creates.
     */
    void onInItView() {
        setTitleText("手机联系人");
        LinearLayoutListener linearLayoutListener = new LinearLayoutListener();
        mLoadingDialog = new LoadingDialog(this);
        initAdapter();
        initLinstener();
        initSearch();

        //检测权限
        checkPermissions();
    }

    /**
     * Without the contacts permission, every view is hidden except the no-permission panel. Only
     * on API 23 and above is a runtime request made; its result arrives in
     * onRequestPermissionsResult under code 9999.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT>=23){
            if (!hasPermission(this,FriendApplyActivityParent.PERMISSION_CONTACTS)){
                closeAllViewVisiable();
                ll_no_permission.setVisibility(View.VISIBLE);
                requestPermissions(FriendApplyActivityParent.PERMISSION_CONTACTS,9999);
            }else {
                initData();
            }

        }else {
            // Below API 23 no request is made, so the panel stays until the activity is opened
            // again with the permission.
            if (!hasPermission(this,FriendApplyActivityParent.PERMISSION_CONTACTS)){
                closeAllViewVisiable();
                ll_no_permission.setVisibility(View.VISIBLE);
            }else {
                initData();
            }
        }
    }

    /**
     * Attaches adapters and decorations, then reads local contacts and starts a sync. It either
     * diffs against the cached numbers or, with no cache, uploads every number as an addition.
     */
    private void initData() {
        recyclerView.setAdapter(adapter);

        recyclerViewSearch.setAdapter(adapterSearch);
        //条目分割线
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        StickyRecyclerHeadersDecoration decorationSearch = new StickyRecyclerHeadersDecoration(adapterSearch);
        recyclerViewSearch.addItemDecoration(decorationSearch);
        //自定义条目分割线
        DividerDecoration.paddingLeft = 30;
        DividerDecoration.paddingRight = 30;
        DividerDecoration decoration1 = new DividerDecoration(this);
        recyclerView.addItemDecoration(decoration1);
        recyclerViewSearch.addItemDecoration(decoration1);

        // A failure to read the preference leaves cacheData null, which takes the full-upload
        // branch below.
        String cacheData = null;
        try {
            cacheData = PreferencesUtils.getString(BesafeApplication.applicationContext, "contact_data");
        }catch (Exception E){
            E.printStackTrace();
        }
        // The loading dialog is closed in upDateViews on success, on any failed sync, or in
        // onStop.
        showLoading("");
        //数据处理
        if(!TextUtils.isEmpty(cacheData)){
            try {
                mContactCachSet.clear();
                mContactfinalList.clear();
                // The map is cleared before deserializing, so if deSerialization throws it stays
                // empty and every local number is sent as an addition.
                mContactCachSet = deSerialization(cacheData);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            //上传通讯录的增减
            getPhoneContacts();
            getSIMContacts();
            paramList.clear();
            mContactsReduce.clear();
            mContactsAdd.clear();
            // Example: cache {A, B} and device {B, C} give A with flag 0 here, and C with flag 1
            // in the next loop.
            for (String contact_number:mContactCachSet.keySet()){
                if(!mContactsNumber.containsKey(contact_number)){
                    ContactSyncParam.ListBean sssParam = new ContactSyncParam.ListBean(contact_number,0);
                    mContactsReduce.add(sssParam);

                }
            }

            for (String number:mContactsNumber.keySet()){
                if(!mContactCachSet.containsKey(number)){
                    ContactSyncParam.ListBean sssParam = new ContactSyncParam.ListBean(number,1);
                    mContactsAdd.add(sssParam);
                }
            }
            // Additions go first, so the example above yields paramList [C(1), A(0)].
            if (mContactsAdd!=null&&mContactsAdd.size()>0){
                paramList.addAll(mContactsAdd);
            }
            if (mContactsReduce!=null &&mContactsReduce.size()>0){
                paramList.addAll(mContactsReduce);
            }

            syncContact();
        }else {
            //通讯录列表
            getPhoneContacts();
            getSIMContacts();
            paramList.clear();
            // No cache yet: every distinct normalised number is sent with flag 1.
            for (String number:mContactsNumber.keySet()) {
                ContactSyncParam.ListBean sssParam = new ContactSyncParam.ListBean(number,1);
                paramList.add(sssParam);
            }
            syncContact();
        }
    }
    //更新联系人缓存
    private void upDateContactCach(){
        //把map序列化为String后存入缓存
        if (mContactCachSet!=null){
            // Stores the map under the same "contact_data" key that initData reads. An IOException
            // leaves the previous cache in place.
            try {
                String ssiPram = null;
                ssiPram = serialize(mContactCachSet);
                PreferencesUtils.putString(BesafeApplication.applicationContext,"contact_data",ssiPram);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The null checks keep the existing adapters if this runs again; only the layout managers are
     * replaced.
     */
    private void initAdapter() {
        LinearLayoutManager layoutParent = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager layoutSearch = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutParent);
        recyclerViewSearch.setLayoutManager(layoutSearch);
        if (adapter == null)
            adapter = new CityListWithHeadersAdapter(this);
        if(adapterSearch == null)
            adapterSearch = new CityListWithHeadersAdapter(this);

    }


    private void initRefresh() {
    }
    private void initLinstener() {
        quickSideBarView.setOnQuickSideBarTouchListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        hideInputMethod();
    }

    /**
     * Collections are dropped here; upDateViews checks mContactfinalList for null before using it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContactfinalList = null;
        mContactsReduce = null;
        mContactsAdd = null;
        mContactsNumber = null;
        mContactCachSet = null;
        mContactsImg = null;
        mContactsName = null;
    }

    /**搜索框监听*/
    private void initSearch() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs a search on every edit, so clearing the text, including through iv_clear,
                // brings back the full list.
                searchContact(s.toString().trim());
            }
        });
        // A single-line field with the search action makes the keyboard's Enter key report
        // IME_ACTION_SEARCH.
        mEtSearch.setSingleLine(true);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //设置软键盘的回车动作
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // afterTextChanged has already searched; this path repeats the search and also
                // hides the keyboard. Empty input only shows a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isEmptyText(mEtSearch)) {
                        MyToastUtils.showToast("请输入关键字");
                    } else {
                        //去搜索
                        searchContact(mEtSearch.getText().toString().trim());
                        //收起键盘
                        hideInputMethod();
                    }
                    // Returning true consumes the action so the keyboard does not apply its
                    // default Enter handling.
                    return true;
                }
                return false;
            }
        });
    }
    /**搜索事件*/
    private void searchContact(String s) {
        // An empty keyword restores the full list, whose showContactListView also hides the clear
        // icon. Otherwise the keyword is matched against mContactfinalList.
        if(s.length() < 1){//关键字为空时显示全部联系人
            showContactListView();
        }else {
            mIvClear.setVisibility(View.VISIBLE);
            // Cleared first so that matches from the previous keyword do not carry over.
            mSelectedContactData.clear();
            String keyword = s.trim();
            int i = 0;
            while (i < mContactfinalList.size()){
                ContactListBeanDetail mSTData = mContactfinalList.get(i);
                String name = mSTData.getName();//名字
                String ac = mSTData.getAc();//手机号
                String dc = mSTData.getDc();
                // A case-sensitive substring match on name, ac or dc. For example, keyword "138"
                // keeps every entry whose ac contains "138".
                if ((name != null && name.contains(keyword)) || (dc != null && dc.contains(keyword))
                        || (ac != null && ac.contains(keyword))) {
                    mSelectedContactData.add(mSTData);
                }
                i++;
            }

            // Any digit in the keyword switches the field to a numeric keyboard; otherwise it uses
            // plain text.
            if(!Utils.isContainNumber(keyword)){
                mCurrentInputMode = inputText;
            }else{
                mCurrentInputMode = inputNumber;
            }

            // With no match the views are left as they were and only a toast is shown.
            if (mSelectedContactData != null && mSelectedContactData.size() > 0) {
                if (adapterSearch != null) {
                    adapterSearch.addAll(mSelectedContactData);
                    showSearchResult();
                }
            } else {
                //没有相关用户
                MyToastUtils.showToast("抱歉该用户不存在～");
            }
            //处理输入文本类型
            if(mCurrentInputMode==inputText)
                mEtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
            else
                mEtSearch.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // Focus is requested on every call, so the field stays editable after the input type
        // changes.
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
    }

    /**关闭所有的视图展示*/
    private void closeAllViewVisiable() {
        // Resets all screens to hidden. Each show method calls this first, so only one screen's
        // views are ever visible together.
        ll_no_permission.setVisibility(View.GONE);
        mIvClear.setVisibility(View.GONE);
        recyclerViewSearch.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        quickSideBarView.setVisibility(View.GONE);
        quickSideBarTipsView.setVisibility(View.GONE);
        ll_search.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);

    }

    /**显示联系人列表界面*/
    private void showContactListView() {
        // The list screen: search bar, main list and side bar.
        closeAllViewVisiable();
        ll_search.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        quickSideBarView.setVisibility(View.VISIBLE);
        quickSideBarTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when the sync fails or returns a non-success status.
     */
    private void showEmptyView(){
        closeAllViewVisiable();
        mEmptyView.setVisibility(View.VISIBLE);
    }
    /**显示搜索结果界面*/
    private void showSearchResult() {
        closeAllViewVisiable();
        ll_search.setVisibility(View.VISIBLE);
        recyclerViewSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the index, and only index 0 triggers a request.
     */
    private void loadData(boolean isRefresh, int currentIndex) {
        mCurrentIndex = currentIndex;
        if (currentIndex == 0)
            getFriends();
    }

    /**
     * Letters not in the index still update the tip but do not scroll.
     */
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        if (quickSideBarTipsView != null) {
            quickSideBarTipsView.setText(letter, position, y);
        }
        if (letters != null && letters.containsKey(letter)) {
            recyclerView.scrollToPosition(letters.get(letter));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the tip's layout space while it is hidden.
     */
    @Override
    public void onLetterTouching(boolean touching) {
        if (quickSideBarTipsView != null) {
            quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Requests the friend list for the current session. Either outcome closes the loading dialog,
     * and a failure also shows an error toast.
     */
    void getFriends() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<FriendResult> call = userBiz.friendList(param);
        call.enqueue(new MyCallback<FriendResult>(ContactListActivity.this, call) {
            @Override
            public void onSuccessRequest(FriendResult result) {
                if (result != null && result.getStatus() == 1) {
                    if (result.getData() != null) {
                        result.getData().getList();
                    }
                }
                loadComplete();

            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<FriendResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }
    //联系人同步
    void syncContact(){
        // Sends paramList with the session and device ids. The reply, not the local contacts,
        // decides which entries are shown.
        ContactSyncParam param = new ContactSyncParam(myPrefs.sessionId().get());
        param.setList(paramList);
        param.setDeviceId(myPrefs.deviceId().get());
        Call<ContactListResult> call = userBiz.contactSync(param);
        call.enqueue(new MyCallback<ContactListResult>(ContactListActivity.this, call) {
            @Override
            public void onSuccessRequest(ContactListResult result) {
                // Only status 1 counts as success; any other status closes loading and shows the
                // empty view.
                if (result != null && result.getStatus() == 1) {
                    List<ContactListBeanDetail> finalList = null;

                    if (result.getData() != null) {
                        finalList = result.getData().getList();
                    }
                    // The reply list is copied to a final local so the background Runnable can
                    // read it.
                    final List<ContactListBeanDetail> finalList1 = finalList;
                    Runnable updateGroup = new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the ThreadTask DB executor: rebuild and cache the list, sort
                            // it with PinyinComparator, then index it. upDateViews posts the view
                            // changes back to the UI thread.
                            try{
                                mContactfinalList.clear();
                                //用返回的数据更新缓存和列表
                                upDataContact(finalList1);
                                //需要排序
                                PinyinComparator pinyinComparator=new PinyinComparator();
                                Collections.sort(mContactfinalList, pinyinComparator);
                                //得到分组信息
                                upDateViews();

                            }catch (Exception e){
                                // Any exception, including the one thrown when the reply has no
                                // data and finalList1 is null, ends with the loading dialog closed
                                // and the empty view shown on the UI thread.
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadComplete();
                                        showEmptyView();
                                    }
                                });
                            }
                        }
                    };

                        ThreadTask.getInstance().executorDBThread(updateGroup,80);

                } else {
                    loadComplete();
                    showEmptyView();
                }
            }

            @Override
            public void afterRequest() {
                // Empties the payload so the next initData starts a fresh diff.
                paramList.clear();
            }

            @Override
            public void onFailureRequest(Call<ContactListResult> call, Throwable t) {
                // A network failure clears the loading dialog and shows the empty view plus an
                // error toast.
                loadComplete();
                showEmptyView();
                Utils.showErrorToast(t);
            }
        });
    }

    /**创建首字母导航*/
    private void upDateViews() {
        // Runs off the UI thread. It walks the sorted list once, recording the first position of
        // each initial letter and the order in which the letters first appear.
        if(mContactfinalList==null){
            return;
        }
        final List<String> customLetters = new ArrayList<>();
        int i=0;
        for (ContactListBeanDetail sContactListDetail : mContactfinalList) {
            // 得到首字母
            String letterLable = sContactListDetail.getInitialLetter();
            // 根据首字母创建索引
            if (!letters.containsKey(letterLable)) {
                // Example: [An, Bo, Bai] gives letters {A:0, B:1} and customLetters [A, B].
                letters.put(letterLable, i);
                customLetters.add(letterLable);
            }
            ++i;
        }
        // View and adapter changes must happen on the UI thread, and closing the loading dialog
        // here ends the wait begun in initData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                quickSideBarView.setLetters(customLetters);
                //填充数据
                adapter.addAll(mContactfinalList);
                showContactListView();
                loadComplete();
            }
        });
    }


    //更新联系人
    private void upDataContact(List<ContactListBeanDetail> contactList) {
        //重新缓存联系人信息
        mContactCachSet.clear();
        //更新缓存的联系人
        for (int i = 0; i < contactList.size(); i++) {
            // Each server entry's ac number becomes a cache key, so after this loop the cache
            // holds exactly the server's numbers. Entries also get the local name when
            // numberAndName has that number.
            ContactListBeanDetail detail = contactList.get(i);
            String tempNumber = detail.getAc();
            //更新缓存中联系人
            mContactCachSet.put(tempNumber, tempNumber);
            //更新到mContactfinalList中
            int s = 5;
            // A full scan of numberAndName; a match replaces the entry's name and recomputes its
            // initial letter from that name.
            for (Map.Entry<String, String> entry : numberAndName.entrySet()) {
                if(tempNumber.equals(entry.getKey())){
                    s = 7;
                    String headerName = entry.getValue();
                    detail.setName(headerName);
                    String initialLetter = CommonUtil.getInitialLetter(headerName);
                    detail.setInitialLetter(initialLetter);
                }
            }
            // s stays 5 only when no local name matched, and such numbers are logged. The entry is
            // still added with the server's name.
            if (s ==5) {
                Log.e(">>>",  "" + detail.getAc());
            }
            mContactfinalList.add(detail);

        }
        // Persists the rebuilt cache so the next visit diffs against it.
        upDateContactCach();
    }
    @Override
    public void ivBack() {
        // Both back paths report RESULT_OK to the caller before finishing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Clicking ll_jiagou opens GrassrootsActivity. Touches on ll_group or ll_jiagou are only
     * logged.
     */
    class LinearLayoutListener implements View.OnClickListener, View.OnTouchListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_jiagou) {
                GrassrootsActivity_.intent(ContactListActivity.this).start();
            }
            Log.e("test", "cansal button ---> click");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.ll_group) {
                if (MotionEvent.ACTION_UP == event.getAction())
                    Log.e("test", "cansal button ---> cancel");
                if (MotionEvent.ACTION_DOWN == event.getAction())
                    Log.e("test", "cansal button ---> down");
            } else if (v.getId() == R.id.ll_jiagou) {
                if (MotionEvent.ACTION_UP == event.getAction())
                    Log.e("test", "cansal button ---> cancel");
                if (MotionEvent.ACTION_DOWN == event.getAction())
                    Log.e("test", "cansal button ---> down");
            }
            // Returning false leaves the touch unconsumed, so the click listener still fires.
            return false;
        }
    }

    /**
     * Dispatches by view id: ll_search expands the field and raises the keyboard, iv_clear empties
     * the text, and ll_friend opens the new-friend list.
     */
    void onClickView(View v) {
        if (v.getId() == R.id.ll_search) {
            updateSearchView();
            showSoftInputFromWindow(this, mEtSearch);
        } else if (v.getId() == R.id.iv_clear) {
            mEtSearch.setText("");
        } else if (v.getId() == R.id.ll_friend) {
            showFriendApply();
        }
    }
    //显示搜索框
    private void updateSearchView() {
        // Width 0 with weight 1 makes the field fill the remaining width of its LinearLayout.
        LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)mEtSearch.getLayoutParams();
        if(lp==null)
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        else{
            lp.width = 0;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        lp.weight = 1;
        lp.gravity = Gravity.LEFT | Gravity.CENTER;
        mEtSearch.setLayoutParams(lp);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    /**显示新朋友列表*/
    private void showFriendApply() {
        FriendApplyListActivity_.intent(this).start();
    }


    /** 得到手机通讯录联系人信息 **/
    private void getPhoneContacts() {
        // Reads every phone-number row from the contacts provider. Rows with no number, or whose
        // number checkPhoneNumber rejects, are skipped.
        ContentResolver resolver = mContext.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME);

                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID);

                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID);

                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;

                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if (photoid > 0) {
                    // A photo id above 0 means the contact has a picture, which is opened by
                    // contact id. Otherwise the bundled ic_avatar is decoded.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                } else {
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
                }
                // The bitmap is decoded before this check, but it is kept only when the number is
                // valid.
                phoneNumber = checkPhoneNumber(phoneNumber);
                if (!TextUtils.isEmpty(phoneNumber)){
                    mContactsNumber.put(phoneNumber, phoneNumber);
                    mContactsName.put(contactName, contactName);
                    Log.i("info","contactName---"+contactName);
                    numberAndName.put(phoneNumber, contactName);
                    mContactsImg.add(contactPhoto);

                }
            }
            phoneCursor.close();
        }
    }

    /**得到手机SIM卡联系人人信息**/
    private void getSIMContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME);
                phoneNumber = checkPhoneNumber(phoneNumber);
                if (!TextUtils.isEmpty(phoneNumber)){
                    mContactsName.put(contactName, contactName);
                    // Same normalised-number keys as the phone contacts, so duplicates collapse
                    // and this name wins.
                    mContactsNumber.put(phoneNumber, phoneNumber);
                    numberAndName.put(phoneNumber, contactName);
                }
            }
            phoneCursor.close();
        }

    }
    /**
     * 把map序列化为String
     * @return 序列化之后的String
     * @throws IOException
     * */
    private String serialize(HashMap<String ,String> map) throws IOException {
        // Java-serializes the map and turns the bytes into a string that can be stored in
        // preferences; deSerialization reverses each step.
        long st = System.currentTimeMillis();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(map);

        // ISO-8859-1 maps each byte to one char, so no byte is lost: 0xAC becomes U+00AC.
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        // URL-encoding turns those chars into ASCII, so U+00AC is written as %C2%AC.
        serStr = URLEncoder.encode(serStr, "UTF-8");

        objectOutputStream.close();
        byteArrayOutputStream.close();
        Log.d("serial", "serialize str =" + serStr);
        long et = System.currentTimeMillis();
        Log.d("serial", "序列化耗时为:" + (et - st));

        return serStr;
    }

    /**
     * 把字符串反序列化成map
     *
     * @return 反序列化得到的map
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private HashMap<String ,String> deSerialization(String str) throws IOException, ClassNotFoundException {
        // Undoes serialize: URL-decode, then ISO-8859-1 back to the exact bytes, then readObject.
        long st = System.currentTimeMillis();

        String redStr = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        HashMap<String ,String> set = (HashMap<String ,String>) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();

        long et = System.currentTimeMillis();
        Log.d("serial", "反序列化耗时为:" + (et - st));
        return set;
    }

    public String getDeviceID() {
        // Returns the device id only on API 23 and above with READ_PHONE_STATE granted.
        String deviceID = "";
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23){
            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                deviceID =TelephonyMgr.getDeviceId();
               return deviceID;
            }
            //请求权限
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},9995);
            // The request uses code 9995, which has no branch in onRequestPermissionsResult, so
            // its result goes only to the superclass.
            return deviceID;
        }
        return deviceID;
    }
    /**加载完成*/
    private void loadComplete(){
        closeLoading();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog when the activity leaves the screen, even if a sync is still running.
        closeLoading();
    }

    private String checkPhoneNumber(String phoneNum){
        // Returns the extracted number, or an empty string when extraction or
        // CommonUtil.isValidPhoneNumber rejects it; callers skip empty results.
        String phoneNumber = getPhoneNumberByRegex(phoneNum);
        phoneNumber = CommonUtil.isValidPhoneNumber("0",phoneNumber)?phoneNumber:"";
        return phoneNumber;
    }
    /**
     * 从号码字符串中提取以1开头的11位手机号
     */
    public String getPhoneNumberByRegex(String phoneNumber) {
        // Strips whitespace, hyphens and parentheses before searching for the number.
        String filterStr = phoneNumber.replaceAll("\\s*", "");
        filterStr = filterStr.replaceAll("\\-", "");
        filterStr = filterStr.replaceAll("\\(", "");
        filterStr = filterStr.replaceAll("\\)", "");
        StringBuffer StringBuffer = new StringBuffer(filterStr);
        StringBuffer.trimToSize();

        // Starts at the first '1' anywhere in the cleaned string.
        int start = StringBuffer.indexOf("1");
        if (start == -1) {
            return "";
        }
        char prefix2 = '\0';
        // If there are fewer than 11 chars from that '1', charAt throws, prefix2 stays '\0' and
        // the method returns an empty string.
        try {
            prefix2 = StringBuffer.charAt(start + 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (prefix2 == 0)
            return "";
        // 截取手机号
        String mobileNumber = StringBuffer.substring(start, start + 11);
        // The char after the 11 digits; if the string ends there, charAt throws and prefix stays
        // '\0'.
        char prefix = '\0';
        try {
            prefix = StringBuffer.charAt(start
                    + 11);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 手机号后面还有数字则视为无效
        boolean blnPrefix = false;
        if (prefix != 0)
            blnPrefix = Character.isDigit(prefix);

        // Example: "+86 138-0013-8000" cleans to "+8613800138000", the '1' is at index 3, and
        // nothing follows the 11 chars, so "13800138000" is returned. A trailing digit would
        // return an empty string instead.
        return blnPrefix ? "" : mobileNumber;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the contacts request from checkPermissions is handled here.
        if (requestCode == 9999){
            // On a grant, initData starts the sync, and its success path replaces the
            // no-permission panel with the list.
            if (grantResults.length>0&& grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                initData();
            }else {
                // On denial the no-permission panel stays visible.
                Toast.makeText(this, "获取联系人的权限申请失败", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
