/*
 * Tests one-to-one video calls under Robolectric, with call signals sent as custom IM messages:
 * AppHost.receive delivers the peer's signals, and AppHost.lastCustom reads the last one this
 * device sent to the peer. One test answers an incoming invite and then hangs up. Two others share
 * callFromAChat, which logs in, opens a chat with a friend and starts a call; one then cancels the
 * call, the other lets the peer answer and hang up. The static chat field hands that chat from the
 * helper to the test that reads its rows afterwards.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavan.lib_tim_trtc.trtc.Constants;
import com.rallavan.lib_tim_trtc.trtc.TRTCMainActivity;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 2.22: an incoming call (the caller's invite message through the IM stand-in) reaches the main screen, opens the call screen
 * with the caller's name, is answered and hung up; a video call started from a chat (视频通话) rings out and is
 * cancelled, or is answered and then hung up by the peer, leaving only its end line in the chat. The call signals go
 * both ways through the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallTest {

    private static final String ME = "13800000051";
    private static final String FRIEND = "13800000052";

    /** The chat that callFromAChat started the call from. */
    private static Activity chat;

    @Test
    public void answerAnIncomingCallThenHangUp() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Residents.signUp(FRIEND, "王芳");
        Activity main = AppHost.logIn(ME, "secret1");
        // Lets the login's background work finish before the invite arrives, so the main screen is
        // ready to receive it.
        AppHost.settle(1000);
        String caller = Residents.imId(FRIEND);

        // The peer's invite as a JSON custom message: type 20001, room 5566, and the caller's IM
        // id as userId.
        AppHost.receive(caller, "{\"type\":20001,\"callType\":1,\"roomId\":\"5566\",\"userId\":\"" + caller + "\"}");
        AppHost.settle(1000);
        // A lambda cannot assign a local variable, so a one-element array holds the screen it
        // finds.
        Activity[] started = new Activity[1];
        // Polls until the main screen has started another activity; next wraps AppHost.next so the
        // lambda does not have to handle a checked exception.
        assertTrue("call screen", AppHost.waitFor(() -> (started[0] = next(main)) != null));
        Activity call = started[0];
        assertTrue(call instanceof TRTCMainActivity);
        // The call screen shows the caller's sign-up name, not the IM id the invite carried.
        assertEquals("王芳", ((TextView) call.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_coming_call).getVisibility());

        call.findViewById(R.id.btn_answer_call).performClick();
        TextView state = call.findViewById(R.id.tv_call_state_bottom);
        assertTrue("connected", AppHost.waitFor(() -> "已建立连接".equals(state.getText().toString())));
        // Answering must send a signal back to the caller, expected to have type 20004.
        assertEquals(20004, AppHost.lastCustom(caller).getInt("type"));
        // Once answered, only the hang-up button remains shown.
        assertFalse(call.findViewById(R.id.btn_answer_call).isShown());
        assertTrue(call.findViewById(R.id.btn_hangup_call).isShown());
        call.findViewById(R.id.btn_hangup_call).performClick();
        assertTrue("hung up", AppHost.waitFor(call::isFinishing));
        // Hanging up sends one more signal, type 20006, before the screen finishes.
        assertEquals(20006, AppHost.lastCustom(caller).getInt("type"));
    }

    @Test
    public void callFromAChatThenCancel() throws Exception {
        Activity call = callFromAChat();
        TextView state = call.findViewById(R.id.tv_call_state_bottom);
        call.findViewById(R.id.btn_hangup_call).performClick();
        assertTrue("cancelled", AppHost.waitFor(call::isFinishing));
        // Hanging up before the peer answers counts as a cancel and leaves 已取消 as the last state.
        assertEquals("已取消", state.getText().toString());
    }

    @Test
    public void aCallFromAChatIsAnsweredThenEndedByThePeer() throws Exception {
        Activity call = callFromAChat();
        TextView state = call.findViewById(R.id.tv_call_state_bottom);
        String peer = Residents.imId(FRIEND);
        // Delivers the type the callee sends when answering (20004 in the first test), which moves
        // the caller's screen to connected.
        signal(peer, 20004);
        assertTrue("answered", AppHost.waitFor(() -> "已建立连接".equals(state.getText().toString())));
        // Delivers the hang-up type (20006); the caller's screen must then finish and show that
        // the peer hung up.
        signal(peer, 20006);
        assertTrue("ended", AppHost.waitFor(call::isFinishing));
        assertEquals("对方已挂断", state.getText().toString());
        // Takes the first shown ListView inside the chat panel as the message list.
        ListView rows = (ListView) AppHost.shownViews(chat.findViewById(R.id.chat_panel)).stream()
                .filter(v -> v instanceof ListView).findFirst().get();
        int count = rows.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Every row must have a title, which shows that the call signals added no rows of
            // their own to the chat.
            assertFalse("a signal makes no row", TextUtils.isEmpty(((MessageInfo) rows.getAdapter().getItem(i)).getTitle()));
        }
        // The newest row is the end-of-call line left by the finished call.
        assertTrue(((MessageInfo) rows.getAdapter().getItem(count - 1)).getTitle().startsWith("视频通话结束"));
    }

    /** Logged in, a chat with the friend opened, and a video call started from it (视频通话), ringing out. */
    private static Activity callFromAChat() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Residents.signUp(FRIEND, "王芳");
        // Residents.befriend makes the two friends first, so the chat can be opened from the
        // contacts list.
        Residents.befriend(FRIEND, ME);
        Activity main = AppHost.logIn(ME, "secret1");
        String peer = Residents.imId(FRIEND);
        // Kept in the static field so the test that calls this helper can read the chat's rows
        // after the call ends.
        chat = Residents.chat(main, "王芳");
        assertTrue(chat instanceof ChatActivity);
        AppHost.settle(500);

        // Starting the call from the chat's 视频通话 action opens the call screen as the caller.
        AppHost.clickText(chat, "视频通话");
        Activity call = AppHost.next(chat);
        assertTrue(call instanceof TRTCMainActivity);
        TextView state = call.findViewById(R.id.tv_call_state_bottom);
        assertTrue("ringing out", AppHost.waitFor(() -> "正在连接中...".equals(state.getText().toString())));
        // The caller's screen must hide both the answer and the refuse buttons.
        assertFalse("the caller is offered no answer", call.findViewById(R.id.btn_answer_call).isShown()
                || call.findViewById(R.id.btn_refuse_call).isShown());
        JSONObject invite = AppHost.lastCustom(peer);
        assertEquals(20001, invite.getInt("type"));
        // The invite sent to the peer must name the same room the call screen received in its
        // intent; a missing extra reads as 0 and fails the check.
        assertEquals(call.getIntent().getIntExtra(Constants.ROOMID, 0), invite.getInt("roomId"));
        return call;
    }

    /** The peer's call signal (a custom IM message) reaching this device. */
    private static void signal(String peer, int type) {
        // Same JSON shape as the invite, without a room id and with callType 0; userId is the
        // peer's IM id.
        AppHost.receive(peer, "{\"type\":" + type + ",\"callType\":0,\"userId\":\"" + peer + "\"}");
    }

    /**
     * Rethrows any exception from AppHost.next as an AssertionError, which is unchecked, so it can
     * run inside the waitFor lambda.
     */
    private static Activity next(Activity from) {
        try {
            return AppHost.next(from);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
