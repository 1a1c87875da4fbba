/*
 * Screen for adding friends, where every tappable row goes through one click handler that opens
 * the matching screen. The three add-friend entries, including the phone field, open
 * FriendApplyActivity; the contacts row opens the contact list; the QR row opens the user's own
 * code. Scanning first checks camera and storage permissions and, on API 23 and later, asks for
 * them when they are missing. A phone lookup fills mDataSet from the server, refreshView binds it
 * to the list through a FriendAdapter, and a row tap opens that user's contact details. The
 * pending lookup call is held in mCall so onDestroy can cancel it.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.user.PhoneParam;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FriendApplyActivityParent extends BaseActivity {
    public static final String[] PERMISSION_CONTACTS = {Manifest.permission.READ_CONTACTS};
    @ViewById(R.id.et_phone)
    TextView mEtPhone;
    @ViewById(R.id.lv)
    ListView mLv;
    @ViewById(R.id.emptyView)
    TextView mEmptyView;
    @ViewById(R.id.ll_my_qr_code)
    LinearLayout ll_my_qr_code;
    @ViewById(R.id.ll_saoyisao)
    LinearLayout ll_saoyisao;
    @ViewById(R.id.ll_phone_contact)
    LinearLayout ll_phone_contact;
    /**
     * Re-read from the ListView in refreshView, so it stays null until the first successful
     * lookup.
     */
    FriendAdapter mAdapter;
    private Call<FriendDetailsResult> mCall;
    /**
     * Shared backing list: the adapter is built on this same instance, so lookups clear and refill
     * it in place, and list taps index into it by position.
     */
    private List<FrindListBean.ListBean> mDataSet=new ArrayList<>();


    @Override
    protected void onDestroy() {
        // Only a call that is still live is cancelled, so the request does not keep running after
        // the screen closes.
        if(mCall!=null&&!mCall.isCanceled()){
            mCall.cancel();
        }
        super.onDestroy();
    }

    @Click({R.id.iv_back,R.id.ll_add_friend,R.id.rl_add_friends,R.id.et_phone,R.id.ll_phone_contact,R.id.ll_saoyisao,R.id.ll_my_qr_code})
    void onClickView(View view){
        int id = view.getId();
        if(id==R.id.iv_back){
            finish();
        }else if(id==R.id.ll_add_friend){
            FriendApplyActivity_.intent(this).start();
        }else if(id==R.id.rl_add_friends){
            FriendApplyActivity_.intent(this).start();
        }else if(id==R.id.et_phone){
            FriendApplyActivity_.intent(this).start();
        }else if(id==R.id.ll_phone_contact){
            ContactListActivity_.intent(this).start();
        }else if(id==R.id.ll_saoyisao){
            // Both camera and storage must be granted; the scan screen is started for a result
            // under request code 8300.
            if(hasPermission(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})){
                ScanActivity_.intent(this).startForResult(8300);
            }else{
                // requestPermissions exists only from API 23, so on older versions a failed check
                // leaves the tap with no effect.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10003);
                }
            }
        }else if(id==R.id.ll_my_qr_code){
            showQrCode();
        }
    }

    /**
     * Returns true only for a non-empty number that CommonUtil.isValidPhoneNumber accepts. Empty
     * text and a rejected number each show their own toast and return false.
     */
    private boolean checkParams() {
        if(isEmptyText(mEtPhone)){
            MyToastUtils.showToast(R.string.please_enter_phone_number);
            return false;
        }
        if(!CommonUtil.isValidPhoneNumber("0",mEtPhone.getText().toString())){
            MyToastUtils.showToast(R.string.enter_correct_phone_number);
            return false;
        }
        return true;
    }
    @AfterViews
    void onInit() {

    }

    /**
     * Looks up users by the typed phone number under the stored session id and keeps the call in
     * mCall. On success the list is replaced, and the loading dialog is closed in afterRequest or
     * onFailureRequest.
     */
    private void queryUser() {
        showLoading("");
        PhoneParam param=new PhoneParam(myPrefs.sessionId().get());
        param.setPhone(mEtPhone.getText().toString());
        mCall=userBiz.friendFindOneByPhone(param);
        mCall.enqueue(new MyCallback<FriendDetailsResult>(this,mCall) {

            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                // Cleared first, so a search that finds nobody, or returns a null list, shows the
                // empty view instead of stale rows.
                mDataSet.clear();
                if(result.getData().getList()!=null){
                    mDataSet.addAll(result.getData().getList());
                }
                refreshView();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable throwable) {
                closeLoading();
            }
        });
    }

    /**
     * The first call creates the adapter and later calls only notify it, because it wraps the same
     * list. The empty view is attached once, and its visibility is also set here by size: zero
     * results shows it, one or more hides it.
     */
    private void refreshView() {
        mAdapter= (FriendAdapter) mLv.getAdapter();
        if(mAdapter==null){
            mAdapter=new FriendAdapter(mDataSet, this);
            mLv.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
        if(mLv.getEmptyView()==null){
            mLv.setEmptyView(mEmptyView);
        }
        if(mDataSet.size()>0){
            mEmptyView.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every refresh; position i indexes mDataSet directly, so
        // rows must follow the list's order.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showFriendDetails(mDataSet.get(i));
            }
        });
    }

    private void showFriendDetails(FrindListBean.ListBean listBean) {
        // Passes the user's thirdParty value as the user name and the user's id as the contact id.
        ContactDetailActivity_.intent(this).userName(listBean.getThirdParty()).contactUserID(listBean.getId()).start();
    }

    private void showQrCode(){
        // The QR screen is filled from the logged-in user's stored id, icon and name and flagged
        // as a personal code, not a group one.
        long userID=myPrefs.id().get();
        String avatar=myPrefs.icon().get();
        String name=myPrefs.name().get();
        MyQRCodeActivity_.intent(this).avatar(avatar).name(name).isGroup(false).userId(userID).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 9999 is handled here. A grant opens the contact list, while a denial
        // or an empty result (an interrupted dialog) shows a toast saying the contacts permission
        // request failed.
        if (requestCode == 9999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                ContactListActivity_.intent(this).start();
            } else {
                Toast.makeText(this, "获取联系人的权限申请失败", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
