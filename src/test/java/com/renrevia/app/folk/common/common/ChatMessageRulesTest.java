/*
 * Drives a chat opened through ChatUtils.toChat from a bare activity and checks two rules: the
 * title passed as user_nick is cut down, and a payment code picked from the chat is sent as a
 * custom message. Robolectric does not start the code picker, so the test builds it from the
 * chat's pending start-for-result intent and hands its result back through the chat's shadow. The
 * sent card is read from the C2C conversation with the peer, and its data is parsed as JSON.
 */
package com.renrevia.app.folk.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.ui.activity.PaymentCodeActivity_;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** The chat's own messages: a long name shortened in its title, a payment code sent as a pay card (type 10002). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatMessageRulesTest {

    private static final String ME = "13800000097";
    private static final String PEER = "13800000098";

    @Test
    public void aPaymentCodeChosenInTheChatIsSentAsAPayCard() throws Exception {
        AppHost.startServer();
        AppHost.register(ME, "secret1", "李四", 9);
        AppHost.register(PEER, "secret1", "王芳", 9);
        // Only a type 1 code is uploaded, so choosing the rl_alipay row must be refused while
        // rl_wechat_pay succeeds.
        AppHost.post("uploadPaymentQRcode", "{\"sessionId\":\"" + AppHost.session(ME, "secret1")
                + "\",\"type\":1,\"url\":\"wxp://f2f0pay\",\"img\":\"http://img/wx.png\"}"); // WeChat only
        AppHost.logIn(ME, "secret1");
        String peer = null;
        // The chat is addressed by the peer's thirdParty value, found in FolkServer's user records
        // by account; peer stays null if no record matches.
        for (JsonObject u : FolkServer.records("user")) {
            if (PEER.equals(u.get("account").getAsString())) {
                peer = u.get("thirdParty").getAsString();
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatUtils.toChat(host, peer, "幸福社区第一网格志愿服务队");
        Activity chat = AppHost.next(host);
        assertTrue(chat instanceof ChatActivity);
        AppHost.settle(500);
        // Example: the 13-character title keeps its first 10 characters and gains three dots.
        assertEquals("10 characters, then ...", "幸福社区第一网格志愿...", chat.getIntent().getStringExtra("user_nick"));

        AppHost.clickText(chat, "收款码");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Activity codes = Robolectric.buildActivity(PaymentCodeActivity_.class, pick.intent).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.answered(codes)));
        AppHost.settle(300);
        codes.findViewById(R.id.rl_alipay).performClick();
        assertEquals("请先上传收款码，用于收款！", ShadowToast.getTextOfLatestToast());
        assertFalse("no Alipay code, no card", codes.isFinishing());
        codes.findViewById(R.id.rl_wechat_pay).performClick();
        assertTrue(codes.isFinishing());

        // receiveResult calls the chat's onActivityResult with the picker's result code and
        // intent, and the send checked next follows from it.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        assertTrue(AppHost.waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The card is expected as the first message and its first element; any other element type
        // fails the cast.
        TIMCustomElem card = (TIMCustomElem) AppHost.messages(TIMConversationType.C2C, peer).get(0).getElement(0);
        assertEquals("收款信息", card.getDesc());
        JSONObject data = new JSONObject(new String(card.getData()));
        assertEquals(10002, data.getInt("type"));
        assertEquals(1, data.getInt("payType"));
        assertEquals("wxp://f2f0pay", data.getString("url"));
    }
}
