package com.renrevia.app.folk.common.jobs.contacts;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrevia.app.folk.common.AppHost;

import server.FolkServer;

/** The contacts jobs' residents (signed up at the server stand-in, password secret1): their IM accounts, friendships. */
final class Residents {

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
    static void befriend(String asker, String accepter) throws Exception {
        JsonObject apply = JsonParser.parseString(AppHost.post("friendApply", "{\"sessionId\":\""
                + AppHost.session(asker, "secret1") + "\",\"receiveUserId\":" + AppHost.userId(accepter)
                + ",\"content\":\"你好\"}")).getAsJsonObject();
        AppHost.post("friendHandle", "{\"sessionId\":\"" + AppHost.session(accepter, "secret1") + "\",\"friendApplyId\":"
                + apply.getAsJsonObject("data").get("id") + ",\"status\":1}");
    }
}
