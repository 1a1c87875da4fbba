/*
 * Robolectric tests of what the call screen sends the other side when a call doesn't take place.
 * Each test starts a fresh FolkServer, registers two accounts, logs in as ME and finds PEER's IM
 * id. One test delivers an incoming call signal and taps refuse, and the other dials from a chat
 * and moves the main looper's clock past the ring limit. The signals sent are read back from the
 * IM conversation with lastCustom.
 */
package com.rallavan.lib_tim_trtc.trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.common.ChatUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.FolkServer;

/** The call screen's signals to the other side when the call does not come about: refused, or not answered in time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallSignalRulesTest {

    private static final String ME = "13800000093";
    private static final String PEER = "13800000094";

    /**
     * PEER's IM id, taken from the user record's thirdParty field; it stays null if no record
     * matches.
     */
    private String peer;

    /**
     * Order matters here: the server starts before either account registers, and both accounts
     * exist before the login.
     */
    private Activity loggedIn() throws Exception {
        AppHost.startServer();
        AppHost.register(ME, "secret1", "李四", 9);
        AppHost.register(PEER, "secret1", "王芳", 9);
        Activity main = AppHost.logIn(ME, "secret1");
        for (JsonObject u : FolkServer.records("user")) {
            if (PEER.equals(u.get("account").getAsString())) {
                peer = u.get("thirdParty").getAsString();
            }
        }
        return main;
    }

    @Test
    public void refusingAnIncomingCallTellsTheCallerAndCloses() throws Exception {
        Activity main = loggedIn();
        // A custom message of type 20001 from peer; the refusal is later expected to repeat its
        // callType 2.
        AppHost.receive(peer, "{\"type\":20001,\"callType\":2,\"roomId\":\"7788\",\"userId\":\"" + peer + "\"}");
        // A one-slot array lets the lambda keep the activity it built.
        Activity[] call = new Activity[1];
        assertTrue("call screen", AppHost.waitFor(() -> (call[0] = next(main)) instanceof TRTCMainActivity));

        call[0].findViewById(R.id.btn_refuse_call).performClick();
        assertTrue(AppHost.waitFor(call[0]::isFinishing));
        assertEquals("已拒绝", ((TextView) call[0].findViewById(R.id.tv_call_state_bottom)).getText().toString());
        JSONObject refusal = AppHost.lastCustom(peer);
        assertEquals(20005, refusal.getInt("type"));
        assertEquals(2, refusal.getInt("callType"));
    }

    @Test
    public void aCallNobodyAnswersEndsAfterAMinute() throws Exception {
        loggedIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatUtils.toChat(host, peer, "王芳");
        Activity chat = AppHost.next(host);
        assertTrue(chat instanceof ChatActivity);
        AppHost.settle(500);
        AppHost.clickText(chat, "视频通话");
        Activity call = AppHost.next(chat);
        TextView state = call.findViewById(R.id.tv_call_state_bottom);
        assertTrue("ringing out", AppHost.waitFor(() -> "正在连接中...".equals(state.getText().toString())));

        // idleFor moves the looper's clock 55 s without real waiting, and the newest signal is
        // still the outgoing 20001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertFalse("still ringing at 55 s", call.isFinishing());
        assertEquals(20001, AppHost.lastCustom(peer).getInt("type"));

        // Six more seconds, 61 in all, pass the limit, which brings the no-answer text, a 20006
        // signal and the end of the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("对方暂时无法接听", state.getText().toString());
        assertEquals("the callee's screen is told to stop ringing", 20006, AppHost.lastCustom(peer).getInt("type"));
        assertTrue(AppHost.waitFor(call::isFinishing));
    }

    /**
     * Wraps the checked exception from AppHost.next so it can be called inside a BooleanSupplier
     * lambda.
     */
    private static Activity next(Activity from) {
        try {
            return AppHost.next(from);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
