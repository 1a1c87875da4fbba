/*
 * Drives three friend-request flows end to end under Robolectric against the server that AppHost
 * starts: finding a resident by phone number, tapping the sender of a group message, and picking a
 * resident from the phone's address book. Each test signs residents up, logs in, and taps through
 * the real screens, stepping from one to the next with AppHost.next. It then checks both what is
 * shown and the records FolkServer keeps (friend_apply, friend, contact). The first test also logs
 * in as the receiver, accepts the request, and checks that each side now lists the other.
 * PhoneBook supplies a fixed two-row address book once it is registered under
 * ContactsContract.AUTHORITY.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ContactListActivity_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivityParent_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyListActivity_;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/**
 * 2.24: find a resident by phone and ask to be friends; the other accepts and each sees the other in the list. The
 * phone's contacts are synced and show which of them are residents, who can be asked from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddFriendTest {

    /**
     * The phone number used for signing up and logging in as the requester.
     */
    private static final String ME = "13800000011";
    /**
     * The receiver's phone number; PhoneBook lists the same digits with spaces, so the contacts
     * test depends on the app matching numbers regardless of that formatting.
     */
    private static final String HER = "13800000012";

    @Test
    public void applyByPhoneThenAcceptMakesFriends() throws Exception {
        // Each test starts the server before any sign-up, and the single-record counts below
        // assume no friend_apply or contact records are left from earlier.
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Residents.signUp(HER, "王芳");
        // addFriend taps the home tab's "+" menu and returns the add-friend screen, whose
        // ll_add_friend row leads to the phone search.
        Activity parent = addFriend(AppHost.logIn(ME, "secret1"));
        parent.findViewById(R.id.ll_add_friend).performClick();
        Activity search = AppHost.next(parent);
        assertTrue(search instanceof FriendApplyActivity_);
        EditText phone = search.findViewById(R.id.et_phone);
        phone.setText(HER);
        // Sends the keyboard's search action, which is what starts the lookup; setting the text
        // alone searches nothing.
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv);
        // The search runs asynchronously, so the test polls until the adapter exists and holds
        // exactly one hit; a second match for this number fails the test.
        assertTrue("found by phone", AppHost.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
        // Builds row 0 with the adapter and clicks it at position 0 with id 0, which reaches the
        // ListView's item-click listener.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Activity contact = AppHost.next(search);
        assertTrue(contact instanceof ContactDetailActivity_);
        // The card loads the contact by request, so the name arrives only after the reply.
        assertTrue(AppHost.waitFor(() -> "王芳".equals(((TextView) contact.findViewById(R.id.tv_name)).getText().toString())));
        Thread.sleep(600); // the card drops a tap within 0.5 s of the last one (anywhere in the app)
        TextView add = contact.findViewById(R.id.tv_submit);
        // The card offers 加好友 only while the two are not friends, and the test needs the button
        // visible as well as labelled.
        assertTrue("加好友".equals(add.getText().toString()) && add.isShown());
        add.performClick();
        // The tap just made opens this dialog, so the latest dialog is the apply dialog with its
        // et_content message field.
        Dialog apply = ShadowDialog.getLatestDialog();
        ((EditText) apply.findViewById(R.id.et_content)).setText("我是三号楼的李四");
        Thread.sleep(600); // the confirm button drops a tap within 0.5 s of the last one
        AppHost.find(apply.getWindow().getDecorView(), "确定").performClick();
        // The request reaches the server asynchronously, so the test waits for exactly one stored
        // record.
        assertTrue("request stored", AppHost.waitFor(() -> FolkServer.records("friend_apply").size() == 1));
        JsonObject request = FolkServer.records("friend_apply").get(0);
        // The stored request must point at the receiver's user id and carry the typed message
        // unchanged.
        assertEquals(AppHost.userId(HER), request.get("receiveUserId").getAsLong());
        assertEquals("我是三号楼的李四", request.get("content").getAsString());

        // From here main is the receiver's home screen, so the later taps on main act for her.
        Activity main = AppHost.logIn(HER, "secret1");
        TextView badge = main.findViewById(R.id.tv_new_friends);
        // The badge must be visible and read "1", the single pending request.
        assertTrue("one request waits", AppHost.waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString())));
        main.findViewById(R.id.v_friends).performClick();
        Activity friends = AppHost.next(main);
        AppHost.settle(600);
        friends.findViewById(R.id.ll_friend).performClick();
        Activity requests = AppHost.next(friends);
        assertTrue(requests instanceof FriendApplyListActivity_);
        ListView rows = requests.findViewById(R.id.lv);
        assertTrue("request listed", AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        // The row view built by the adapter is clicked directly, so the request list only opens
        // the details if each row view carries its own click listener.
        rows.getAdapter().getView(0, null, rows).performClick();
        Activity details = AppHost.next(requests);
        assertTrue(details instanceof FriendApplyDetailsActivity_);
        assertTrue(AppHost.waitFor(() -> "李四".equals(((TextView) details.findViewById(R.id.tv_name)).getText().toString())));
        details.findViewById(R.id.tv_agree).performClick();
        // Agreeing closes the details screen, which the test treats as the sign that the accept
        // call finished.
        assertTrue("accepted", AppHost.waitFor(details::isFinishing));
        // The stored request is expected to hold status 1 once it is accepted.
        assertEquals(1, FolkServer.records("friend_apply").get(0).get("status").getAsInt());
        List<JsonObject> links = FolkServer.records("friend");
        // One acceptance is expected to yield two friend records, one for each side.
        assertEquals(2, links.size());
        // The raw response is the assertion message, so a failure shows the whole reply;
        // friendApply must be back to 0 now that nothing is pending.
        String entry = AppHost.post("interactEntry", "{\"sessionId\":\"" + AppHost.session(HER, "secret1") + "\"}");
        assertTrue(entry, entry.contains("\"friendApply\":0"));

        Thread.sleep(600); // the home tab drops a tap within 0.5 s of the last one (anywhere in the app)
        // main is still the receiver's screen, so the list opened here must show the requester.
        main.findViewById(R.id.v_friends).performClick();
        Activity again = AppHost.next(main);
        ListView list = again.findViewById(R.id.lv_content);
        // Exactly one friend, and the requester's name actually on screen, not just held by the
        // adapter.
        assertTrue("friend shown", AppHost.waitFor(() -> list.getAdapter().getCount() == 1
                && AppHost.visibleTexts(again).contains("李四")));
    }

    /** A neighbour who is no friend writes in a group: her name there opens her card, which asks her to be friends. */
    @Test
    public void askTheWriterOfAGroupMessage() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Residents.signUp(HER, "王芳");
        // The receiver creates the group directly on the server through groupSave; status 1 is
        // passed as given.
        AppHost.post("groupSave", "{\"sessionId\":\"" + AppHost.session(HER, "secret1") + "\",\"name\":\"周末读书会\",\"status\":1}");
        Activity main = AppHost.logIn(ME, "secret1");
        // Picks the group record by name and uses its thirdParty value as the IM group id. A
        // message from the receiver is delivered into that group, so the requester sees it without
        // being her friend. findFirst().get() throws if groupSave stored nothing.
        TIMManager.getInstance().receive(TIMConversationType.Group, FolkServer.records("group").stream()
                .filter(g -> "周末读书会".equals(g.get("name").getAsString())).findFirst().get().get("thirdParty").getAsString(),
                Residents.imId(HER), MessageInfoUtil.buildTextMessage("周六下午读书会改到社区图书室").getTIMMessage());
        AppHost.settle(1000);
        Thread.sleep(600); // a tap within 0.5 s of the last one (anywhere in the app) is dropped
        // Opens the message list from the v_msg icon inside the tab fragment at index 3.
        AppHost.tab(main, 3).getView().findViewById(R.id.v_msg).performClick();
        Activity sessions = AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(sessions).contains("周末读书会")));
        Thread.sleep(600);
        AppHost.clickText(sessions, "周末读书会");
        AppHost.settle(300);
        Activity chat = AppHost.next(sessions);
        View panel = chat.findViewById(R.id.chat_panel);
        assertTrue(AppHost.waitFor(() -> AppHost.find(panel, "周六下午读书会改到社区图书室") != null));
        // Here the sender is shown by her IM id, not her name, and tapping that label must open
        // her card.
        AppHost.find(panel, Residents.imId(HER)).performClick();
        Activity card = AppHost.next(chat);
        assertTrue(card instanceof ContactDetailActivity_);
        assertTrue(AppHost.waitFor(() -> "王芳".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString())));
        Thread.sleep(600);
        card.findViewById(R.id.tv_submit).performClick();
        Thread.sleep(600);
        // The message field is left empty; the dialog is confirmed straight away.
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue("request stored", AppHost.waitFor(() -> FolkServer.records("friend_apply").size() == 1));
        assertEquals(AppHost.userId(HER), FolkServer.records("friend_apply").get(0).get("receiveUserId").getAsLong());
    }

    /** The home tab's "+" (iv_add), then its first entry, add friend: the screen it opens. */
    private static Activity addFriend(Activity main) throws Exception {
        // The "+" opens a dialog whose lv_add list holds the add options; entry 0 is the
        // add-friend screen checked below.
        main.findViewById(R.id.iv_add).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_add);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Activity parent = AppHost.next(main);
        assertTrue(parent instanceof FriendApplyActivityParent_);
        return parent;
    }

    /** The phone's address book (ContactsContract): two numbers, one of them a resident's. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Returning true tells Android the provider loaded; it holds no state to set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection, arguments and sort order are ignored, so every query returns the same two
            // rows. MatrixCursor rejects a row whose length differs from the column count, so the
            // app's projection must have exactly four columns: name, number, then two long values.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The receiver's number with spaces; the test expects this row to be recognised as a
            // resident.
            cursor.addRow(new Object[]{"芳芳", "138 0000 0012", 0L, 1L});
            // A number no one signed up with; its dashes are kept, and the invite check below only
            // looks at its leading 139.
            cursor.addRow(new Object[]{"老张", "139-1111-2222", 0L, 2L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsShowWhoIsHereAndAddThem() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Residents.signUp(HER, "王芳");
        Activity main = AppHost.logIn(ME, "secret1");
        // Registers PhoneBook as the contacts authority, so the app's address-book queries read
        // these two rows instead of a real contacts database.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Grants READ_CONTACTS so the contacts screen goes on to read and sync the book instead of
        // stopping at the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        Activity parent = addFriend(main);
        parent.findViewById(R.id.ll_phone_contact).performClick();
        Activity book = AppHost.next(parent);
        assertTrue(book instanceof ContactListActivity_);
        RecyclerView rows = book.findViewById(R.id.recyclerView);
        // Both phone contacts must be listed, and the server must hold one contact record for
        // each, which shows the book was uploaded.
        assertTrue("synced", AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2));
        assertEquals(2, FolkServer.records("contact").size());
        View her = null;
        View other = null;
        // Rows are matched by name, not position, since the list's order is not fixed here. Each
        // position is scrolled to and laid out first, because findViewHolderForAdapterPosition
        // returns null for a row that is not bound.
        for (int i = 0; i < 2; i++) {
            rows.scrollToPosition(i);
            AppHost.settle(300);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString();
            if ("芳芳".equals(name)) {
                her = row;
            } else if ("老张".equals(name)) {
                other = row;
            }
        }
        // The resident's row shows the name she signed up with (王芳), not the address-book name
        // (芳芳).
        assertEquals("王芳", ((TextView) her.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("a resident can be added", View.VISIBLE, her.findViewById(R.id.tv_add).getVisibility());
        assertEquals("others can be invited", View.VISIBLE, other.findViewById(R.id.tv_invite).getVisibility());

        // Scrolls back to her row, whose adapter position comes from getChildAdapterPosition, so
        // its add button is on screen before it is tapped.
        rows.scrollToPosition(rows.getChildAdapterPosition(her));
        AppHost.settle(300);
        Thread.sleep(600); // the confirm button drops a tap within 0.5 s of the last one
        her.findViewById(R.id.tv_add).performClick();
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue("request stored", AppHost.waitFor(() -> FolkServer.records("friend_apply").size() == 1));
        assertEquals(AppHost.userId(HER), FolkServer.records("friend_apply").get(0).get("receiveUserId").getAsLong());

        // Inviting asks for confirmation, then starts a text-message screen rather than a server
        // request.
        other.findViewById(R.id.tv_invite).performClick();
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The intent is read from the application first and then from the contacts screen, so the
        // check holds whichever context started it.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (sms == null) {
            sms = shadowOf(book).getNextStartedActivity();
        }
        assertEquals("invited by text message", Intent.ACTION_SENDTO, sms.getAction());
        // The smsto address must begin with the non-resident's digits; the prefix alone is
        // checked, so the dashes may be kept or removed.
        assertTrue(sms.getData().toString(), sms.getData().toString().startsWith("smsto:139"));
    }
}
