/*
 * Builds Tencent IM messages for link shares, product cards, payment notices and call signals, and
 * adds a scheme to web addresses. Each send method gets a conversation from TIMManager for the
 * given type and peer. It packs fields into a JSONObject whose "type" key tells the receiver which
 * kind of card it is, wraps the JSON bytes in a TIMCustomElem and sends it asynchronously. The
 * share, product and pay senders post a sticky DataBeanRefreshChatMessage on EventBus after the
 * SDK reports success, so an open chat screen can reload. The call signal sender only logs.
 */
package com.tencent.qcloud.uikit.Utils;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefreshChatMessage;
import com.tencent.qcloud.uikit.common.EaseConstant;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and hold no state; each call builds its own conversation, JSON and
 * message objects.
 */
public class ChatUtils {
    /*
    分享信息消息  包含文字信息和自定义信息
     */
    public static void sendShareMessage(String text,String title,String peer,String url,String img,TIMConversationType timConversationType) {
        // A null or empty title stops the share before anything is sent, so neither the card nor
        // the text goes out.
        if(TextUtils.isEmpty(title)){
            return;
        }
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(timConversationType,
                        peer);
        JSONObject jo = new JSONObject();
        // The "[链接]" prefix is added once here and used both as the JSON title and as the element
        // description, so the card and any summary line show it.
        title = "[链接]"+title;
        try {
            jo.put("url", url);
            jo.put("img", img);
            jo.put("title", title);
            jo.put("type", EaseConstant.CUSTOM_MESSAGE_TYPE_NEWS);
        } catch (JSONException e) {
            // A JSONException is only printed; the message still goes out with whatever keys were
            // put before the failure.
            e.printStackTrace();
        }
        TIMMessage customMessage = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        // getBytes() without a charset uses the platform default, which is UTF-8 on Android, so
        // the receiver must decode with the same charset.
        customElem.setData(jo.toString().getBytes());
        customElem.setDesc(title);
        //将elem添加到消息
        if (customMessage.addElement(customElem) != 0) {
            // A nonzero result from addElement means the element was rejected; returning here
            // skips both sends.
            return;
        }
        // Both callbacks are empty, so a failed card send is silent and does not stop the text
        // below, which is built and sent without waiting for this result.
        conversation.sendMessage(customMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {



            }
        });
        // The text goes as a second, separate message; if its element is rejected, the card has
        // already been handed to the SDK.
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        if (msg.addElement(elem) != 0) {
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override//发送消息回调
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
            }

            // Only this text callback posts the refresh event, so a share refreshes the chat view
            // once, after the SDK reports the text sent, whatever happened to the card.
            @Override
            public void onSuccess(TIMMessage msg) {
                //当前聊天消息界面添加该条消息
                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());

            }
        });
    }


    /*
       商品分享
        */
    public static void sendProductMessage(long id, String title,String peer,String url,String img,String price,TIMConversationType timConversationType) {
        if(TextUtils.isEmpty(title)){
            return;
        }
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(timConversationType,
                        peer);
        JSONObject jo = new JSONObject();
        // Unlike sendShareMessage, the prefix goes only into the description; the JSON keeps the
        // bare title for the product card, next to id and price.
        String desc = "[链接]"+title;
        try {
            jo.put("id", id);
            jo.put("url", url);
            jo.put("img", img);
            jo.put("title", title);
            jo.put("price", price);
            jo.put("type", EaseConstant.CUSTOM_MESSAGE_TYPE_PRODUCT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMMessage customMessage = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(jo.toString().getBytes());
        customElem.setDesc(desc);
        //将elem添加到消息
        if (customMessage.addElement(customElem) != 0) {
            return;
        }
        conversation.sendMessage(customMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            // The refresh is posted from the SDK callback, so the chat view updates only after a
            // successful send; failures are ignored.
            @Override
            public void onSuccess(TIMMessage timMessage) {
                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());


            }
        });

    }

    /*
    支付信息
     */
    public static void sendPayMessage(String peer,String url,int payType,TIMConversationType timConversationType) {

        // No input is checked here: url and payType go into the JSON as given, and the description
        // is always the fixed text set below.
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(timConversationType,
                        peer);
        JSONObject jo = new JSONObject();
        try {

            jo.put("url", url);
            jo.put("payType", payType);
            jo.put("type", EaseConstant.CUSTOM_MESSAGE_TYPE_PAY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TIMMessage customMessage = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(jo.toString().getBytes());
        String  text = "收款信息";
        customElem.setDesc(text);
        //将elem添加到消息
        if (customMessage.addElement(customElem) != 0) {
            return;
        }
        conversation.sendMessage(customMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                EventBus.getDefault().postSticky(new DataBeanRefreshChatMessage());


            }
        });

    }



    /**
     * 视频通话自定义消息
     * @param type
     * @param callType
     * @param roomId
     * @param userId
     * @param peer
     */
    public static void sendTrtcCustomMessage(int type,int callType, String roomId, String userId,String extra,int police,int location, String peer,TIMConversationType timConversationType) {
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(timConversationType,
                        peer);
        JSONObject jo = new JSONObject();

        try {
            // The type decides which keys are written. APPLY_CONNECT carries callType, room and
            // user ids; CONNECT_READY carries only the type; the busy, connected, refused and
            // hung-up signals add callType; POLICE_CONNECT adds location and police. Any other
            // type leaves the object empty, so "{}" is sent.
            if(type== EaseConstant.APPLY_CONNECT){
                jo.put("type", type);
                jo.put("callType", callType);
                jo.put("roomId", roomId);
                jo.put("userId", userId);
            }else if(type== EaseConstant.CONNECT_READY){
                jo.put("type", type);

            }else if(type== EaseConstant.LINE_IS_BUSY){
                jo.put("type", type);
                jo.put("callType", callType);
            }else if(type== EaseConstant.CONNECTED){
                jo.put("type", type);
                jo.put("callType", callType);
            }else if(type== EaseConstant.REFUSE){
                jo.put("type", type);
                jo.put("callType", callType);
            }else if(type== EaseConstant.HUNG_UP){
                jo.put("type", type);
                jo.put("callType", callType);
                long currentTimeMillis = System.currentTimeMillis();
                // The hang-up time is the sender's local clock as hours and minutes, for example
                // "14:05", sent as text rather than as a timestamp.
                jo.put("time", new SimpleDateFormat("HH:mm").format(new Date(currentTimeMillis)));
            }else if(type== EaseConstant.POLICE_CONNECT){
                jo.put("type", type);
                jo.put("location", location);
                jo.put("police", police);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TIMMessage customMessage = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();

        // No description is set on this element, unlike the other senders.
        customElem.setData(jo.toString().getBytes());
        if (customMessage.addElement(customElem) != 0) {
            return;
        }
        //发送消息
        conversation.sendMessage(customMessage, new TIMValueCallBack<TIMMessage>() {//发送消息回调

            @Override
            public void onError(int code, String desc) {

                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtil.e("chatUtils", "conversation.sendMessage:onError");
            }

            // Both outcomes are only logged under the tag "chatUtils"; call signals post no
            // refresh event.
            @Override
            public void onSuccess(TIMMessage msg) {

                LogUtil.e("chatUtils","conversation.sendMessage:onSuccess");
            }
        });
    }

    /**
     * 处理跳转的web链接
     * @param un
     * @return
     */
    public static StringBuffer getWebUrl(String un){
        if(TextUtils.isEmpty(un)){
            return null;
        }
        // Null, empty or shorter-than-five inputs return null, so callers must check the result;
        // for example "a.cn" (4 chars) gives null.
        if(un.length()<5){
            return null;
        }
        StringBuffer urlsb = new StringBuffer(un);
        String s= un.substring(0, 5);
        if(s.contains("http")||s.contains("https")){

        }else{
            urlsb.insert(0,"http://");
        }
        // A new StringBuffer is returned; the input string itself is not changed.
        return urlsb;
    }
}
