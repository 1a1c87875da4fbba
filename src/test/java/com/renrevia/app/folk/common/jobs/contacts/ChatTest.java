package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.GoodsDetailWebviewActivity_;
import com.renrevia.app.folk.common.ui.activity.PaymentCodeActivity_;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.workstation.activity.EventCreateActivity_;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.21: chat with a friend from the friend's card (its payment-code action), and in a group from the contacts' group tab (IM stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {

    private static final String ME = "13800000041";
    private static final String FRIEND = "13800000042";
    private static final String STAFF = "13900009102";

    @Test
    public void chatWithAFriendFromTheCard() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Residents.signUp(FRIEND, "王芳");
        Residents.befriend(FRIEND, ME);
        Activity main = AppHost.logIn(ME, "secret1");
        String friendIm = Residents.imId(FRIEND);

        Activity card = Residents.card(main, "王芳");
        assertTrue(AppHost.waitFor(() -> "王芳".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString())));
        Thread.sleep(600); // the card drops a tap within 0.5 s of the last one (anywhere in the app)
        card.findViewById(R.id.btn_send).performClick();
        Activity chat = AppHost.next(card);
        assertTrue(chat instanceof ChatActivity);
        AppHost.settle(500);
        assertTrue(AppHost.visibleTexts(chat).contains("王芳"));
        assertFalse("no goods link in a friend's chat", chat.findViewById(R.id.tv_send).isShown());

        send(chat, "周六一起去社区广场吗？");
        assertTrue("shown in the chat", AppHost.waitFor(() -> AppHost.visibleTexts(chat).contains("周六一起去社区广场吗？")));
        assertEquals("周六一起去社区广场吗？", lastText(TIMConversationType.C2C, friendIm));

        AppHost.clickText(chat, "收款码");
        assertEquals(PaymentCodeActivity_.class.getName(),
                shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a goods page's "contact the seller": the link card sent carries the product's id
        ProductData.ListBean goods = new ProductData.ListBean();
        goods.setId(57);
        goods.setName("自家土鸡蛋");
        ChatUtils.toChat(card, friendIm, "王芳", goods);
        Activity sellerChat = AppHost.next(card);
        AppHost.settle(500);
        assertTrue("the seller's chat offers the goods link", sellerChat.findViewById(R.id.tv_send).isShown());
        sellerChat.findViewById(R.id.tv_send).performClick();
        assertTrue(lastText(TIMConversationType.C2C, friendIm).contains("\"id\":57"));
        // the link card shows in the chat and, tapped, opens the goods' page
        View sellerPanel = sellerChat.findViewById(R.id.chat_panel);
        assertTrue(AppHost.waitFor(() -> AppHost.find(sellerPanel, "[链接]自家土鸡蛋") != null));
        View card57 = (View) AppHost.find(sellerPanel, "[链接]自家土鸡蛋").getParent();
        ListView rows = (ListView) card57.getParent();
        rows.performItemClick(card57, rows.getPositionForView(card57), 0);
        Intent goodsPage = shadowOf(sellerChat).getNextStartedActivityForResult().intent;
        while (goodsPage.getComponent() == null // the chat's own earlier starts (permission requests...) come first
                || !GoodsDetailWebviewActivity_.class.getName().equals(goodsPage.getComponent().getClassName())) {
            goodsPage = shadowOf(sellerChat).getNextStartedActivityForResult().intent;
        }
        assertEquals(57L, goodsPage.getLongExtra(GoodsDetailWebviewActivity_.GOODS_ID_EXTRA, 0));

        // the home tab's message icon lists the conversation: its row is on the screen and opens the chat
        Thread.sleep(600); // the home tab drops a tap within 0.5 s of the last one (anywhere in the app)
        main.findViewById(R.id.v_msg).performClick();
        Activity sessions = AppHost.next(main);
        View panel = sessions.findViewById(R.id.session_panel);
        assertTrue(AppHost.visibleTexts(sessions).toString(), AppHost.waitFor(() -> AppHost.find(panel, "王芳") != null));
        View row = AppHost.find(panel, "王芳");
        assertTrue("the row has its height on the screen", row.getHeight() > 0 && row.getGlobalVisibleRect(new android.graphics.Rect()));
        Thread.sleep(600);
        AppHost.clickText(sessions, "王芳");
        Activity again = AppHost.next(sessions);
        assertTrue(again instanceof ChatActivity);
        assertEquals(friendIm, again.getIntent().getStringExtra("userId"));
    }

    /** The home tab's message icon, once dragged aside, opens the message list at the very next tap. */
    @Test
    public void theMessageIconOpensAfterItWasDragged() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Activity main = AppHost.logIn(ME, "secret1");
        View icon = main.findViewById(R.id.v_msg);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 10, 160);
        touch(icon, MotionEvent.ACTION_UP, 10, 160);
        assertEquals("a drag opens nothing", null, AppHost.next(main));
        Thread.sleep(600); // the home tab drops a tap within 0.5 s of the last one
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        AppHost.settle(300);
        assertTrue("the tap opens the message list", AppHost.next(main) != null);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A friend writes first, at length: the message list (the news tab's message icon) names them, and their chat opens
     * under their name at the newest message. A further message arrives and is shown; the sender's name opens their
     * card; long-pressed, it becomes an item (2.42) for me, the street's grid worker.
     */
    @Test
    public void aFriendsMessageOpensTheirCardAndBecomesAnItem() throws Exception {
        AppHost.startServer();
        Residents.signUp(FRIEND, "王芳");
        Residents.befriend(FRIEND, STAFF, "staff9102");
        Activity main = AppHost.logIn(STAFF, "staff9102");
        String friendIm = Residents.imId(FRIEND);
        for (int i = 1; i <= 15; i++) {
            TIMManager.getInstance().receive(TIMConversationType.C2C, friendIm, friendIm,
                    MessageInfoUtil.buildTextMessage("第" + i + "条留言").getTIMMessage());
        }
        AppHost.settle(1000);
        AppHost.tab(main, 3).getView().findViewById(R.id.v_msg).performClick();
        Activity sessions = AppHost.next(main);
        assertTrue("the friend by name", AppHost.waitFor(() -> AppHost.visibleTexts(sessions).contains("王芳")));
        assertFalse(AppHost.visibleTexts(sessions).contains(friendIm));
        Thread.sleep(600); // a tap within 0.5 s of the last one (anywhere in the app) is dropped
        AppHost.clickText(sessions, "王芳");
        Activity chat = AppHost.next(sessions);
        assertTrue(chat instanceof ChatActivity);
        assertEquals("王芳", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertTrue("opens at the newest", AppHost.waitFor(() -> AppHost.visibleTexts(chat).contains("第15条留言")));
        assertFalse(AppHost.visibleTexts(chat).contains("第1条留言"));

        TIMMessage msg = MessageInfoUtil.buildTextMessage("明早八点东门集合巡查").getTIMMessage();
        TIMManager.getInstance().receive(TIMConversationType.C2C, friendIm, friendIm, msg);
        assertTrue("shown", AppHost.waitFor(() -> AppHost.visibleTexts(chat).contains("明早八点东门集合巡查")));
        View panel = chat.findViewById(R.id.chat_panel);
        assertTrue(AppHost.waitFor(() -> AppHost.find(panel, "王芳") != null));
        AppHost.find(panel, "王芳").performClick();
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(AppHost.userId(FRIEND), card.getLongExtra(ContactDetailActivity_.CONTACT_USER_ID_EXTRA, 0));

        assertTrue(AppHost.waitFor(() -> AppHost.answered(chat)));
        View row = (View) AppHost.find(panel, "明早八点东门集合巡查").getParent();
        ListView list = (ListView) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("发布事项", menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Activity item = AppHost.next(main);
        assertTrue(item instanceof EventCreateActivity_);
        assertEquals("明早八点东门集合巡查", item.getIntent().getStringExtra(EventCreateActivity_.CONTENT_EXTRA));
    }

    @Test
    public void chatInAGroupFromTheGroupTab() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Activity main = AppHost.logIn(ME, "secret1");

        main.findViewById(R.id.v_friends).performClick();
        Activity contacts = AppHost.next(main);
        Thread.sleep(500); // the friends tab's own load answers first, as the user waits to see it
        AppHost.settle(300);
        ViewGroup tabs = contacts.findViewById(R.id.tab_layout);
        tabs.getChildAt(1).performClick();
        ListView list = contacts.findViewById(R.id.lv_content);
        assertTrue("groups listed", AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && AppHost.visibleTexts(contacts).contains("东湖广场舞队")));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity chat = AppHost.next(contacts);
        assertTrue(chat instanceof ChatActivity);
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
        AppHost.settle(500);
        send(chat, "今晚七点广场见");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(chat).contains("今晚七点广场见")));
        assertEquals("今晚七点广场见", lastText(TIMConversationType.Group, "group301"));

        // a neighbour adds me to a new group: its first message names it in the message list, and it opens its chat
        Residents.signUp(FRIEND, "王芳");
        AppHost.post("groupSave", "{\"sessionId\":\"" + AppHost.session(FRIEND, "secret1")
                + "\",\"name\":\"周末读书会\",\"status\":1}");
        JsonObject reading0 = FolkServer.records("group").stream().filter(g -> "周末读书会".equals(g.get("name").getAsString()))
                .findFirst().get();
        long readingId = reading0.get("id").getAsLong();
        TIMManager.getInstance().receive(TIMConversationType.Group, reading0.get("thirdParty").getAsString(), Residents.imId(FRIEND),
                MessageInfoUtil.buildTextMessage("周六下午读书会改到社区图书室").getTIMMessage());
        AppHost.settle(1000);
        Thread.sleep(600); // a tap within 0.5 s of the last one (anywhere in the app) is dropped
        AppHost.tab(main, 3).getView().findViewById(R.id.v_msg).performClick();
        Activity sessions = AppHost.next(main);
        assertTrue(AppHost.visibleTexts(sessions).toString(),
                AppHost.waitFor(() -> AppHost.visibleTexts(sessions).contains("周末读书会")));
        Thread.sleep(600);
        AppHost.clickText(sessions, "周末读书会");
        AppHost.settle(300);
        Activity reading = AppHost.next(sessions);
        assertTrue(reading instanceof ChatActivity);
        assertEquals(readingId, reading.getIntent().getLongExtra("my_app_group_id", 0));
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(reading).contains("周六下午读书会改到社区图书室")));

        // the IM went offline: the text that did not go out is told of and comes back to the input
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        EditText input = send(reading, "我晚点到");
        assertTrue(AppHost.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("我晚点到", input.getText().toString());
    }

    private static EditText send(Activity chat, String text) {
        View panel = chat.findViewById(R.id.chat_panel);
        List<View> all = new ArrayList<>();
        collect(panel, all);
        EditText input = null;
        for (View v : all) {
            if (v instanceof EditText) {
                input = (EditText) v;
                input.setText(text);
            }
        }
        for (View v : all) {
            if (v instanceof Button && "发送".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        return input;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The text of the newest message the IM stand-in holds in that conversation. */
    private static String lastText(TIMConversationType type, String peer) throws Exception {
        TIMElem elem = AppHost.messages(type, peer).get(0).getElement(0);
        return elem instanceof TIMCustomElem ? new String(((TIMCustomElem) elem).getData()) : ((TIMTextElem) elem).getText();
    }
}
