package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.Mate;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.net.OkHttpClientUtil;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's Retrofit client for the server API and the user's current contact list (each
 * contact also written to the contact cache that chats and the session list read), and sends
 * invitation texts to contacts.
 */
public class ContactUtil {
    public static Retrofit retrofit;
    public static MyUrls userBiz;

    /**
     * The friends list as the server last sent it.
     */
    private static final List<FrindListBean.ListBean> contactList = new ArrayList<>();

    private final String sessionId;

    static {
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("folk.server", Mate.API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpClientUtil.getOkHttpClient())
                .build();
        userBiz = retrofit.create(MyUrls.class);
    }

    public ContactUtil(String sessionId) {
        this.sessionId = sessionId;
    }

    public static void updateContactList(List<FrindListBean.ListBean> list) {
        synchronized (contactList) {
            contactList.clear();
            if (list != null) {
                contactList.addAll(list);
            }
        }
        if (list == null) {
            return;
        }
        for (FrindListBean.ListBean contact : list) {
            if (TextUtils.isEmpty(contact.getThirdParty())) {
                continue;
            }
            EaseUser user = new EaseUser(contact.getThirdParty());
            user.settImUserId(contact.getThirdParty());
            user.setMyAppUserId(contact.getId());
            user.setAvatar(contact.getIcon());
            user.setNick(contact.getName());
            user.setUsername(contact.getName());
            user.setUserRemark(contact.getFriendRemark());
            BaseActivity.updateContactToCache(user);
        }
    }

    /**
     * Opens the messaging app with a text to the given number, ready to send.
     */
    public static void sendSmsWithBody(Context context, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }
}
