package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;

import server.FolkServer;

/** The contacts jobs' residents (signed up at the server stand-in, password secret1): their IM accounts, friendships. */
public final class Residents {

    private Residents() {
    }

    /** Signs a resident up (SMS code, then register) at the server stand-in. */
    static void signUp(String phone, String name) throws Exception {
        AppHost.register(phone, "secret1", name, 9);
    }

    /** The IM account of the resident with that phone. */
    static String imId(String phone) {
        return FolkServer.records("user").stream().filter(u -> phone.equals(u.get("account").getAsString()))
                .findFirst().get().get("thirdParty").getAsString();
    }

    /** Makes two residents friends at the server stand-in: the first asks, the second accepts. */
    public static void befriend(String asker, String accepter) throws Exception {
        befriend(asker, accepter, "secret1");
    }

    /** The same, the accepter logging in with that password (a seeded staff member). */
    static void befriend(String asker, String accepter, String password) throws Exception {
        JsonObject apply = JsonParser.parseString(AppHost.post("friendApply", "{\"sessionId\":\""
                + AppHost.session(asker, "secret1") + "\",\"receiveUserId\":" + AppHost.userId(accepter)
                + ",\"content\":\"你好\"}")).getAsJsonObject();
        AppHost.post("friendHandle", "{\"sessionId\":\"" + AppHost.session(accepter, password) + "\",\"friendApplyId\":"
                + apply.getAsJsonObject("data").get("id") + ",\"status\":1}");
    }

    /** From the main screen's home tab: friends (v_friends), then the friend's row opens their card. */
    static Activity card(Activity main, String name) throws Exception {
        main.findViewById(R.id.v_friends).performClick();
        Activity friends = AppHost.next(main);
        ListView list = friends.findViewById(R.id.lv_content);
        assertTrue("friend listed", AppHost.waitFor(() -> list.getAdapter() != null
                && AppHost.visibleTexts(friends).contains(name)));
        AppHost.clickText(friends, name);
        Activity card = AppHost.next(friends);
        assertTrue(AppHost.waitFor(() -> name.equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString())));
        return card;
    }

    /** The friend's card (as card() opens it), then its 发消息 (btn_send) opens the chat with them. */
    static Activity chat(Activity main, String name) throws Exception {
        Activity card = card(main, name);
        Thread.sleep(600); // the card drops a tap within 0.5 s of the last one (anywhere in the app)
        card.findViewById(R.id.btn_send).performClick();
        return AppHost.next(card);
    }
}
