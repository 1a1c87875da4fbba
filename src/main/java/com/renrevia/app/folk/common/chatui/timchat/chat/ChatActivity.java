/*
 * Hosts a one-to-one or group chat screen. The intent extras choose between PersonalChatFragment
 * and GroupChatFragment, which is placed in the empty_view container and kept in mCurrentFragment.
 * The activity is registered with EventBus from onCreate to onDestroy, and it turns chat events
 * into screen launches or into calls on the current fragment's chat panel. These events cover card
 * taps, sender detail, payment code, location pick, map view, image browsing, refresh and clear.
 * Screens started for a result return through onActivityResult, which can send a payment or
 * location message into the conversation. On each resume it loads instant-message settings from
 * the server into preferences, and finish tears down the chat manager that matches the fragment
 * type.
 */
package com.renrevia.app.folk.common.chatui.timchat.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.Utils.SharedPrefTool;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;
import com.tencent.qcloud.uikit.business.chat.group.view.GroupChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.EaseConstant;
import com.tencent.qcloud.uikit.common.Bean.Attachment;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCustomMessageClick;
import com.tencent.qcloud.uikit.common.Bean.DataBeanOpenSenderDetail;
import com.tencent.qcloud.uikit.common.Bean.DataBeanOpenPaymentCode;
import com.tencent.qcloud.uikit.common.Bean.DataBeanBrowseImages;
import com.tencent.qcloud.uikit.common.Bean.DataBeanClearChatMessage;
import com.tencent.qcloud.uikit.common.Bean.DataBeanLocation;
import com.tencent.qcloud.uikit.common.Bean.DataBeanMap;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefreshChatMessage;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.AudioService;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GoodsDetailWebviewActivity_;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity02_;
import com.renrevia.app.folk.common.ui.activity.MapActivity_;
import com.renrevia.app.folk.common.ui.activity.PaymentCodeActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ChatActivity extends FragmentActivity {

    /**
     * Fragment shown in empty_view, replaced on every onCreate and onNewIntent. Its type decides
     * which panel the refresh and clear handlers touch, which manager finish destroys, and whether
     * a back press is forwarded.
     */
    BaseFragment mCurrentFragment = null;
    private AudioService mAudioService;

    /**
     * Conversation id from the "userId" extra. It is the target when a pay message is sent after
     * the payment code screen returns.
     */
    private String toChatUserId ;

    private BaseActivity.Dojob voiceSpeakOnListener = null;
    /**
     * True from onResume until onStop, so it is still true between onPause and onStop. Several
     * event handlers drop their event while it is false, so a chat event raised while another
     * screen covers this one opens nothing.
     */
    private boolean isCarlistActivityForeground = false;
    // 1: personal chat, 2: group chat
    int chatType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        EventBus.getDefault().register(this);


        // The launching intent must carry extras, since the bundle is used without a null check. A
        // chatType of 2 gives the group fragment; any other value, including a missing key read as
        // 0, gives the personal one.
        Bundle bundle = getIntent().getExtras();
        chatType = bundle.getInt("chatType");
        toChatUserId = bundle.getString("userId");
        if (chatType == 2) {
            mCurrentFragment = new GroupChatFragment();
        } else {
            mCurrentFragment = new PersonalChatFragment();
        }

        if (mCurrentFragment != null) {
            mCurrentFragment.setArguments(bundle);
            // The whole extras bundle becomes the fragment's arguments. commitAllowingStateLoss
            // lets the replace go through even after state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mCurrentFragment).commitAllowingStateLoss();
        }

        registerAudioService();

        // If any of the three permissions is missing, camera and storage are requested together,
        // and the answer arrives in onRequestPermissionsResult with request code 1.
        checkNeedPermissions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // created the activity.
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        chatType = bundle.getInt("chatType");

        toChatUserId = bundle.getString("userId");


        // Same choice as in onCreate. A new fragment replaces the old one even when the chat type
        // is unchanged, so the new conversation starts with a fresh fragment.
        if (chatType == 2) {
            mCurrentFragment = new GroupChatFragment();
        } else {
            mCurrentFragment = new PersonalChatFragment();
        }

        if (mCurrentFragment != null) {
            mCurrentFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mCurrentFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Handles a tap on a custom message card. Type 2 opens a web page without a title, and type 3
     * opens a goods detail page, both for result 1005, which onActivityResult acts on only through
     * its result code 100 check. Type 4 hands the url to Utils.startAlipayActivity when
     * Utils.hasInstalledAlipayClient reports true and shows a toast otherwise. Any other type does
     * nothing.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanCustomMessageClick cardClick) {
        int goodsType = cardClick.getType();
        long goodsId = cardClick.getId();
        cardClick.getPayType();
        cardClick.getImg();
        cardClick.getPrice();
        cardClick.getTitle();

        String url = cardClick.getUrl() ;

        // Unlike the other handlers, this one checks CommonUtil.isForeground instead of the
        // lifecycle flag.
        if (!CommonUtil.isForeground(this)) {
            return;
        }

        if (goodsType == 2) {//服务详情
            WebviewCommonActivity_.intent(this).url(url).withoutTitle(true).startForResult(1005);
        } else if (goodsType == 3) {//商品详情
            // The session id is appended after "&", so it reads as a further query parameter only
            // if url already has a query string. When getMyPrefs is null, an empty value is
            // appended.
            GoodsDetailWebviewActivity_.intent(this).url(url + "&sessionId=" + (BesafeApplication.getInstance().getMyPrefs() == null ? "" : BesafeApplication.getInstance().getMyPrefs().sessionId().get())).userId(BesafeApplication.getInstance().getMyPrefs().id().get()).goodsId(goodsId).startForResult(1005);
        } else if (goodsType == 4) {
            if (Utils.hasInstalledAlipayClient(this)) {
                Utils.startAlipayActivity(this, url);
            } else {
                MyToastUtils.showToast("请先安装支付宝客户端");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        getClientSetting();

        isCarlistActivityForeground = true ;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCarlistActivityForeground = false;
    }

    /**
     * Opens the sender's contact detail only for events whose type equals EaseConstant.JUMP, and
     * only while the flag says the activity is in front.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanOpenSenderDetail data) {

        int type = data.getType();
        if (type != EaseConstant.JUMP)
            return;

        long tServerId = data.getMyAppUserId();// 服务器id
        String tImUserId = data.gettImUserId();// 会话id

        if (isCarlistActivityForeground) {
            // A positive server id takes precedence. Otherwise, for example when the server id is
            // 0, the IM user id is used instead.
            if (tServerId > 0) {// 从服务器id
                UiUtils.jumpToContactDetail(this, tServerId, BesafeApplication.getInstance().getMyPrefs().id().get());
            } else {// 从会话id
                UiUtils.jumpToContactDetail(this, tImUserId);
            }
        }
    }

    /**
     * Starts the payment code screen with request 1012; onActivityResult turns its result into a
     * pay message.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanOpenPaymentCode data) {

        if (isCarlistActivityForeground) {
            PaymentCodeActivity_.intent(this).isFromChat(true).startForResult(1012);
        }
    }

    ;

    /**
     * Starts the map screen to pick a location with request 1011; the picked point comes back in
     * onActivityResult and is sent as a location message.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanLocation data) {

        if (isCarlistActivityForeground) {
            MapActivity_.intent(this).startForResult(1011);
        }
    }

    ;

    /**
     * Shows the given coordinates on the map without locating the user or marking a pick point. It
     * is a plain start, so no result comes back.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanMap data) {

        if (isCarlistActivityForeground) {
            LatLng latLng = new LatLng(data.latitude, data.longitude);

            MapActivity_.intent(this).isShowLocation(true).latLng(latLng).showPoint(false).needLocate(false).start();
        }
    }

    ;

    /**
     * Resets the base chat id of the current fragment's panel to that fragment's toChatUsername. A
     * null panel, such as one not yet built, is skipped. Unlike the launch handlers, this runs
     * even when the activity is not in front.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanRefreshChatMessage data) {

        if (mCurrentFragment != null) {
            if (mCurrentFragment instanceof PersonalChatFragment) {
                PersonalChatFragment p = (PersonalChatFragment) mCurrentFragment;
                C2CChatPanel panel = p.getChatPanel();
                if (panel != null) {
                    panel.setBaseChatId(p.toChatUsername);
                }
            } else if (mCurrentFragment instanceof GroupChatFragment) {
                GroupChatFragment p = (GroupChatFragment) mCurrentFragment;
                GroupChatPanel panel = p.getChatPanel();
                if (panel != null) {
                    panel.setBaseChatId(p.toChatUsername);
                }
            }

        }

    }

    ;

    /**
     * Empties the current panel's data source, with the same type dispatch and null-panel skip as
     * the refresh handler, and also without a foreground check.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanClearChatMessage data) {

        if (mCurrentFragment != null) {
            if (mCurrentFragment instanceof PersonalChatFragment) {
                PersonalChatFragment p = (PersonalChatFragment) mCurrentFragment;
                C2CChatPanel panel = p.getChatPanel();
                if (panel != null) {
                    panel.clearDataSource();
                }
            } else if (mCurrentFragment instanceof GroupChatFragment) {
                GroupChatFragment p = (GroupChatFragment) mCurrentFragment;
                GroupChatPanel panel = p.getChatPanel();
                if (panel != null) {
                    panel.clearDataSource();
                }
            }

        }

    }

    ;

    /**
     * The event fields are read first, and then nothing happens if the activity is not in front.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanBrowseImages data) {
        List<Attachment> attachments = data.getImages();
        int index = data.getPosition();
        boolean local = data.isMyMsg() ;

        if (!isCarlistActivityForeground) {
            return;
        }

        browseImages(local, index, attachments);
    }

    /**
     * Any denied entry marks the whole request as failed, and the request code then picks the
     * dialog text. Codes not listed, such as the 1 used by checkNeedPermissions, fall to the
     * generic dialog from the no-argument overload.
     */
    protected void handleRequestPermissionResult(int requestCode, int[] grantResults) {
        // missing or empty results count as granted
        boolean isSuccess = true;
        if (grantResults != null && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isSuccess = false;
                    break;
                }
            }
        }
        if (!isSuccess) {
            switch (requestCode) {
                case 9995:
                    //拨打电话权限
                    showRequestPermissionDialog(R.string.dialog_permission_phone_status);
                    break;
                case 9998:
                case 10001:
                case 10003:
                case 75534:
                case 75537:
                case 206606:
                    //打开摄像头权限
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case 9897:
                    showRequestPermissionDialog(R.string.dialog_permission_storage);
                    //STORAGE
                    break;
                case 9898:
                    showRequestPermissionDialog(R.string.dialog_permission_location);
                    //LOCATION
                    break;
                case 9899:
                    showRequestPermissionDialog(R.string.dialog_permission_record_audio);
                    break;
                case 10002:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_call_status);
                    break;
                default:
                    showRequestPermissionDialog();
                    break;
            }
        }
    }

    /**
     * Two-button dialog. The left button only closes it; the right button closes it and opens this
     * app's page in system settings.
     */
    public void showRequestPermissionDialog(int message) {
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle(getResources().getString(R.string.hint));
        dialog.setContent(message);
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goSetting();
            }
        });
        dialog.show();
    }

    /**
     * The generic hint appears only on API 23 and above, where permissions are granted at runtime;
     * on older versions nothing is shown.
     */
    public void showRequestPermissionDialog() {
        if (Build.VERSION.SDK_INT >= 23)
            showRequestPermissionDialog(R.string.dialog_permission_hint);
    }

    public void registerAudioService() {
    }

    public void unregisterAudioService() {
    }

    /**
     * Releases the chat manager matching the fragment type before finishing. If mCurrentFragment
     * is neither type, nothing is destroyed.
     */
    @Override
    public void finish() {



            if (mCurrentFragment instanceof GroupChatFragment) {
                GroupChatManager.getInstance().destroyGroupChat();
            } else if (mCurrentFragment instanceof PersonalChatFragment) {
                C2CChatManager.getInstance().destroyC2CChat();
            }

        super.finish();
    }

    /**
     * The intent targets this app's details page in system settings. resolveActivity checks that
     * some activity can handle it, because startActivity would throw if none could.
     */
    protected void goSetting() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The personal fragment hears about the back press before the default handling runs; the
        // group fragment is not told.
        if (mCurrentFragment instanceof PersonalChatFragment) {
            ((PersonalChatFragment) mCurrentFragment).backPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so that no further events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        unregisterAudioService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1012 sends a pay message built from the "url" and "payType" extras, to a C2C
        // conversation or to a Group one when chatType is 2. Request 1011 sends a location message
        // through the current fragment. A null data intent, for example when the user backs out,
        // sends nothing.
        if (requestCode == 1012) {
            if (data != null) {
                String money = data.getStringExtra("url");
                int price = data.getIntExtra("payType", 0);
                if (chatType != 2) {
                    ChatUtils.sendPayMessage(toChatUserId, money, price,TIMConversationType.C2C);
                }else {
                    ChatUtils.sendPayMessage(toChatUserId, money, price,TIMConversationType.Group);
                }
            }

        } else if (requestCode == 1011) {
            if (data != null) {
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String address = data.getStringExtra("address");

                mCurrentFragment.sendMessage(MessageInfoUtil.buildLocationMessage(latitude,longitude,address));
            }

        }

        // This check ignores the request code, so any screen returning result code 100, including
        // the 1005 web pages, also closes the chat.
        if (resultCode == 100) {
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The activity shows its own dialog first, and then super passes the result on.
        handleRequestPermissionResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Runs on every resume and returns early when there are no preferences. Otherwise it posts the
     * session id. A reply with status 1 stores msg_assignable both in the app preferences and
     * through SharedPrefTool under the key "msg_assignable". Failures and other statuses leave
     * both values unchanged.
     */
    void getClientSetting() {

        if (BesafeApplication.getInstance().getMyPrefs() == null) {
            return;
        }

        Call<ClientSettingResult> call = ContactUtil.userBiz.instantMessageSettings(new SessionParam(BesafeApplication.getInstance().getMyPrefs().sessionId().get()));

        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this, call) {
            @Override
            public void onSuccessRequest(ClientSettingResult result) {

                if (result != null && result.getStatus() == 1) {

                    BesafeApplication.getInstance().getMyPrefs().msg_assignable().put(result.getData().msg_assignable);

                    SharedPrefTool.putIntValue("msg_assignable", result.getData().msg_assignable);

                    updateSettings();
                }
            }

            @Override
            public void onFailureRequest(Call<ClientSettingResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        };
        callback.setTag(this);
        call.enqueue(callback);

    }

    private void updateSettings() {
    }

    /**
     * images must be an ArrayList, because it is cast before being handed to the image browser. i
     * is the position shown first, and isLocal comes from the event's isMyMsg.
     */
    private void browseImages(boolean isLocal, int i, List<Attachment> images) {

        ImageBrowserActivity02_.intent(this).mImageList((ArrayList<Attachment>) images).mCurrentItem(i).isLocal(isLocal).start();
    }

    private void checkNeedPermissions() {
        // Each of the three permissions is checked in turn, and one missing grant is enough to
        // request all three at once.
        if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        }
    }
}
