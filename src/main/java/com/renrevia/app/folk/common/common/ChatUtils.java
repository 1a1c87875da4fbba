/*
 * Opens the chat screen for one-to-one or group conversations and sends custom, text and location
 * messages through the Tencent IM SDK. The toChat overloads put chatType 1, and the toChatForGroup
 * overloads chatType 2, into an Intent for ChatActivity, with a display name cut to ten characters
 * plus "..." and the extra data each overload carries. The send methods get a conversation from
 * TIMManager, build a TIMMessage with one element and send it asynchronously. On success the last
 * message of each method posts a sticky DataBeanRefreshChatMessage on EventBus, three of them also
 * show a toast, and failures are only logged.
 */
package com.renrevia.app.folk.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefreshChatMessage;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {


    /**
     * A stored remark for userId, from CacheUtils.getUserInfo, wins over userNick. Only userNick
     * is shortened, so a long remark is passed whole. Example: nick "abcdefghijkl" (12 chars) with
     * no remark becomes "abcdefghij...", while a nick of exactly 10 chars is left as is.
     */
    public static void toChat(Context context, String userId, String userNick) {
        if (!TextUtils.isEmpty(userNick) && userNick.length() > 10)
            userNick = userNick.substring(0, 10) + "...";
        String memberName = "";
        String str = "";
        // getUserInfo is called twice; the first call only guards against a missing cache entry.
        if (CacheUtils.getUserInfo(userId) != null) {
            str = CacheUtils.getUserInfo(userId).getUserRemark();
        }
        if (!TextUtils.isEmpty(str)) {
            memberName = str;
        } else {
            memberName = userNick;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("user_nick", memberName);
        intent.putExtra("userId", userId);
        context.startActivity(intent);

    }


    /**
     * Unlike the first overload, no remark lookup is made, so the possibly shortened userNick is
     * shown as given.
     */
    public static void toChat(Context context, String userId, String userNick,boolean isShare) {
        if (!TextUtils.isEmpty(userNick) && userNick.length() > 10)
            userNick = userNick.substring(0, 10) + "...";
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("user_nick", userNick);
        intent.putExtra("userId", userId);
        context.startActivity(intent);

    }

    /**
     * Same as the previous overload, but shareBean also travels to ChatActivity under
     * extra_share_bean.
     */
    public static void toChat(Context context, String userId, String userNick,ShareBean shareBean) {
        if (!TextUtils.isEmpty(userNick) && userNick.length() > 10)
            userNick = userNick.substring(0, 10) + "...";
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("user_nick", userNick);
        intent.putExtra("userId", userId);
        intent.putExtra("extra_share_bean",shareBean);
        context.startActivity(intent);

    }

    /**
     * Marks the chat as a sales chat (sellchattype true). It passes the product's id, name and
     * URL, its price as a string, and the URL of its first attachment as img, or an empty img when
     * there are no attachments. A null context returns early, but only after the nickname has been
     * shortened.
     */
    public static void toChat(Context context, String userId, String userNick, ProductData.ListBean b) {
        if (!TextUtils.isEmpty(userNick) && userNick.length() > 10)
            userNick = userNick.substring(0, 10) + "...";
        if (context == null)
            return;
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("user_nick", userNick);
        intent.putExtra("userId", userId);
        intent.putExtra("sellchattype",true);
        intent.putExtra("id",b.getId());
        String img = "";
        List<ProductData.ListBean.AttachmentsBean> attachments = b.getAttachments();
        if (attachments!=null&&attachments.size()>0){
            ProductData.ListBean.AttachmentsBean attachmentsBean = attachments.get(0);
            img = attachmentsBean.getUrl();
        }
        intent.putExtra("title",b.getName());
        intent.putExtra("url",b.getUrl());
        intent.putExtra("img",img);
        // Appending "" sends the price in its string form whatever getPrice returns.
        intent.putExtra("price",b.getPrice()+"");
        context.startActivity(intent);

    }


    /**
     * Opened for a result, so the reply comes back to context's onActivityResult with requestcode.
     * The group name gets the same ten-character cut as nicknames.
     */
    public static void toChatForGroup(Activity context, String userId, long my_app_group_id, String group_name, long group_user_id, int requestcode) {
        if (!TextUtils.isEmpty(group_name) && group_name.length() > 10)
            group_name = group_name.substring(0, 10) + "...";
        if (context == null)
            return;
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("group_name", group_name);
        intent.putExtra("userId", userId);
        intent.putExtra("my_app_group_id", my_app_group_id);
        intent.putExtra("group_user_id", group_user_id);
        context.startActivityForResult(intent, requestcode);
    }

    public static void toChatForGroup(Activity context, String userId, long my_app_group_id, String group_name, long group_user_id, int requestCode, ShareBean shareBean) {
        if (!TextUtils.isEmpty(group_name) && group_name.length() > 10)
            group_name = group_name.substring(0, 10) + "...";
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("group_name", group_name);
        intent.putExtra("userId", userId);
        intent.putExtra("my_app_group_id", my_app_group_id);
        intent.putExtra("group_user_id", group_user_id);
        intent.putExtra("extra_share_bean",shareBean);
        // The group fields are put twice, as single extras and again through a Bundle with the
        // same keys. The Bundle values overwrite the identical ones already set.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putLong("my_app_group_id", my_app_group_id);
        bundle.putString("group_name", group_name);
        bundle.putLong("group_user_id", group_user_id);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);




    }

    /**
     * Plain startActivity variant for any Context, so no result comes back; a null context returns
     * early.
     */
    public static void toChatForGroup(Context context, String userId, long my_app_group_id, String group_name, long group_user_id) {
        if (!TextUtils.isEmpty(group_name) && group_name.length() > 10)
            group_name = group_name.substring(0, 10) + "...";
        if (context == null)
            return;
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("group_name", group_name);
        intent.putExtra("userId", userId);
        intent.putExtra("my_app_group_id", my_app_group_id);
        intent.putExtra("group_user_id", group_user_id);


        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putLong("my_app_group_id", my_app_group_id);
        bundle.putString("group_name", group_name);
        bundle.putLong("group_user_id", group_user_id);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Sends two messages to the conversation shareId of the given type. The first is a custom
     * element whose data is JSON with url, img, title and type 10000; the second is a text element
     * with shareTitle. Nothing is sent when shareDes is empty. The second send does not wait for
     * the first. Only its success shows the toast and posts the refresh event.
     */
    public static void sendShareMessage(final String shareTitle,
                                         final String shareDes, final String shareId,
                                         final String shareUrl, final String shareImgUrl,
                                         TIMConversationType type) {
        if(TextUtils.isEmpty(shareDes)){
            return;
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, shareId);

        JSONObject jsonObject = new JSONObject();
        // The prefixed description goes into both the JSON title and the element description, so
        // title holds shareDes, not shareTitle.
        String desc = "[链接]"+shareDes;
        try {
            jsonObject.put("url", shareUrl);
            jsonObject.put("img", shareImgUrl);
            jsonObject.put("title", desc);
            jsonObject.put("type", 10000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        String content = jsonObject.toString();
        // getBytes() uses the default charset, which on Android is UTF-8.
        elem.setData(content.getBytes());
        elem.setDesc(desc);

        // A nonzero result from addElement is treated as failure, and nothing is sent.
        if(msg.addElement(elem) != 0) {
            LogUtils.e("sendMessage", "addElement failed");
            return;
        }

        //分享链接
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(this.getClass().getSimpleName(), "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {

            }
        });



        TIMMessage msg2 = new TIMMessage();
        TIMTextElem elem2 = new TIMTextElem();
        elem2.setText(shareTitle);
        // If this element fails, the custom message has already been sent and is not withdrawn.
        if (msg2.addElement(elem2)!=0){
            LogUtils.e("sendMessage", "addElement failed");
            return;
        }
        conversation.sendMessage(msg2, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(this.getClass().getSimpleName(), "send message failed.TextLeaveMsg: code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {

                MyToastUtils.showToast("分享成功！");
                //刷新聊天界面消息!
                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());
            }
        });


    }

    /**
     * 商品分享
     * @param id
     * @param desc
     * @param receiver
     * @param linkUrl
     * @param img
     * @param price
     * @param type
     */
    public static void sendProductMessage(final long id, final String desc,
                                          final String receiver, final String linkUrl,
                                          final String img, final String price, TIMConversationType type){
        // Same shape as sendShareMessage but with a single message. The JSON has id, url, img,
        // title (desc without the prefix), price and type 10001, while the element description
        // carries the prefix. Success posts the refresh event without a toast, and an empty desc
        // sends nothing.
        if(TextUtils.isEmpty(desc)){
            return;
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, receiver);
        JSONObject jsonObject = new JSONObject();
        String linkDesc = "[链接]"+desc;
        try {
            jsonObject.put("id", id);
            jsonObject.put("url", linkUrl);
            jsonObject.put("img", img);
            jsonObject.put("title", desc);
            jsonObject.put("price", price);
            jsonObject.put("type", 10001);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        String content = jsonObject.toString();
        elem.setData(content.getBytes());
        elem.setDesc(linkDesc);

        if(msg.addElement(elem) != 0) {
            LogUtils.e("sendMessage", "addElement failed");
            return;
        }

        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(this.getClass().getSimpleName(), "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                //刷新聊天界面消息!
                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());
            }
        });

    }

    /**
     * 收款消息
     */
    public static void sendPayMessage(final String receiver, final String desc, final int type, TIMConversationType conversationType){
        TIMConversation conversation = TIMManager.getInstance().getConversation(conversationType, receiver);
        // There is no input check. desc is stored under url and the int parameter type under
        // payType, while the JSON type key is always 10002 and the element description is fixed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", desc);
            jsonObject.put("payType", type);
            jsonObject.put("type", 10002);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        String content = jsonObject.toString();
        elem.setData(content.getBytes());
        elem.setDesc("收款信息");
        if(msg.addElement(elem) != 0) {
            LogUtils.e("sendMessage", "addElement failed");
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(this.getClass().getSimpleName(), "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                //刷新聊天界面消息!
                MyToastUtils.showToast("发送成功！");
                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());
            }
        });


    }

    /**
     * 发送地图
     */
    public static void sendLocationMessage(String receiver, double longitude, double latitude, String desc,TIMConversationType type){

        // Uses the SDK's location element instead of a JSON payload. The parameters arrive in
        // longitude, latitude order and are set on the element by name.
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, receiver);

        TIMMessage msg = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();

        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        elem.setDesc(desc);

        if(msg.addElement(elem) != 0) {
            LogUtils.e("sendMessage", "addElement failed");
            return;
        }

        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(this.getClass().getSimpleName(), "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                MyToastUtils.showToast("发送成功！");
                //刷新聊天界面消息!
                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());
            }
        });
    }
}
