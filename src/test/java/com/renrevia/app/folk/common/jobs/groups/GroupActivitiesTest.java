/*
 * Two tests open the first group in the home group list, switch its homepage to a tab and find a
 * row by its text. Each then builds the detail screen from the intent the homepage started for a
 * result. The first signs up for a seeded activity, checks the count and label, posts two
 * discussion replies, then adds a record through the API and reopens the detail to see it counted.
 * The second creates a poll through the API, votes after the empty-vote warning, and checks the
 * saved answer and the per-option counts.
 */
package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.GroupEventsDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupSurveyDetailsActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.30 Take part in group activities and polls: group homepage -> activity tab -> sign up; vote tab -> vote. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivitiesTest {

    @Test
    public void signUpForAGroupActivity() throws Exception {
        AppHost.startServer();
        // The seeded activity's id as a string, compared with the sign-up's targetId.
        String activityId = "801"; // the group's seeded activity, open until its deadline

        Activity main = GroupsHost.loggedIn("13800000302", "郑一");
        main.findViewById(R.id.iv_group).performClick();
        Activity list = AppHost.next(main);
        AppHost.settle(1000);
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).performClick();
        Activity home = AppHost.next(list);
        AppHost.settle(1500);
        ((LinearLayout) home.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        AppHost.settle(1500);
        RecyclerView items = home.findViewById(R.id.recyclerView);
        // Scrolling to position 1 lays out the activity row so rowWith can find it.
        items.scrollToPosition(1);
        AppHost.settle(300);
        View row = rowWith(items, "重阳节敬老院慰问");
        assertNotNull(AppHost.visibleTexts(home).toString(), row);
        assertTrue("who posted it", AppHost.texts(row).contains("刘主任"));
        row.performClick();
        // Robolectric only records the start, so the detail screen is built by hand from this
        // intent.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity details = Robolectric.buildActivity(GroupEventsDetailsActivity_.class, open).setup().get();
        AppHost.settle(1500);
        List<String> texts = AppHost.visibleTexts(details);
        assertTrue(texts.toString(), texts.contains("重阳节敬老院慰问"));
        assertTrue(texts.toString(), texts.contains("东湖敬老院"));
        TextView submit = details.findViewById(R.id.tv_submit);
        assertEquals("报名", submit.getText().toString());

        submit.performClick();
        // Sign-up asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppHost.waitFor(() -> FolkServer.records("activity_member").size() == 1));
        JsonObject member = FolkServer.records("activity_member").get(0);
        assertEquals(activityId, member.get("targetId").getAsString());
        assertEquals(String.valueOf(AppHost.userId("13800000302")), member.get("userId").getAsString());
        AppHost.settle(1500);
        // After the reload, the sign-up count shows in parentheses.
        assertEquals("(1)", ((TextView) details.findViewById(R.id.tv_apply_num)).getText().toString());
        assertEquals("signed up, as the reloaded detail says", "已报名", submit.getText().toString());


        // the discussion tab: its editor sends a reply, which the discussion list shows
        ViewGroup tabs = details.findViewById(R.id.tabLayout);
        // Three tabs: details, discussion and records.
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.commentEditLayout).getVisibility());
        EditText editor = details.findViewById(R.id.et_comment);
        editor.setText("我带两个菜");
        // The IME send action on the editor sends the reply; there is no send button.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppHost.waitFor(() -> FolkServer.records("activity_reply").size() == 1));
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("我带两个菜")));
        JsonObject reply = FolkServer.records("activity_reply").get(0);
        assertEquals("郑一", reply.get("postUserName").getAsString());
        // postUserId is stored as a number and compared as a long.
        assertEquals(AppHost.userId("13800000302"), reply.get("postUserId").getAsLong());
        assertTrue("the reply names its poster", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("郑一")));
        // A second reply checks that the list adds to its rows rather than replacing them.
        editor.setText("我开车去");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppHost.waitFor(() -> FolkServer.records("activity_reply").size() == 2));
        assertTrue("every reply is listed", AppHost.waitFor(() -> AppHost.visibleTexts(details)
                .containsAll(java.util.Arrays.asList("我带两个菜", "我开车去"))));
        List<String> replies = AppHost.texts(details.findViewById(R.id.listView));
        // Reply rows must not carry the discussion or like actions.
        assertFalse(replies.toString(), replies.contains("讨论") || replies.contains("赞")); // setShowComments(false)
        // the record tab: only the group's managers write records; those written show there, counted
        AppHost.post("activityAddLog", "{\"sessionId\":\"" + AppHost.session("13800000302", "secret1") + "\",\"activityId\":801,"
                + "\"content\":\"到场32人\",\"open\":1,\"attachments\":[{\"url\":\"http://127.0.0.1/files/visit.png\",\"type\":0}]}");
        tabs.getChildAt(2).performClick();
        // The sign-up button is hidden on the record tab.
        assertEquals(View.GONE, submit.getVisibility());
        // A fresh detail screen built from the same intent loads the record added after the first
        // load.
        Activity reopened = Robolectric.buildActivity(GroupEventsDetailsActivity_.class, open).setup().get();
        AppHost.settle(1500);
        ((ViewGroup) reopened.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        assertTrue(AppHost.visibleTexts(reopened).toString(), AppHost.waitFor(() -> AppHost.visibleTexts(reopened).contains("到场32人")));
        assertEquals("(1)", ((TextView) reopened.findViewById(R.id.tv_log_num)).getText().toString());
    }

    @Test
    public void voteInAGroupPoll() throws Exception {
        AppHost.startServer();
        String host = GroupsHost.session("13800000303", "吴十");
        // The cutoff is set well in the future so the poll is open; it has two options, with ids 1
        // and 2.
        AppHost.post("surveyCreate", "{\"sessionId\":\"" + host + "\",\"groupId\":301,\"title\":\"联欢会定在哪天？\","
                + "\"type\":1,\"cutoffAt\":\"2099-12-19 21:00\",\"options\":[{\"id\":1,\"content\":\"周六\"},"
                + "{\"id\":2,\"content\":\"周日\"}]}");
        // The created poll's id, compared with the answered question's id.
        String surveyId = FolkServer.records("survey").get(0).get("id").getAsString();

        Activity main = GroupsHost.loggedIn("13800000304", "郑二");
        main.findViewById(R.id.iv_group).performClick();
        Activity list = AppHost.next(main);
        AppHost.settle(1000);
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).performClick();
        Activity home = AppHost.next(list);
        AppHost.settle(1500);
        ((LinearLayout) home.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        AppHost.settle(1500);
        RecyclerView items = home.findViewById(R.id.recyclerView);
        items.scrollToPosition(1);
        AppHost.settle(300);
        View row = rowWith(items, "联欢会定在哪天？");
        assertNotNull(AppHost.visibleTexts(home).toString(), row);
        row.performClick();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity poll = Robolectric.buildActivity(GroupSurveyDetailsActivity_.class, open).setup().get();
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(poll).toString(), AppHost.visibleTexts(poll).containsAll(java.util.Arrays.asList("周六", "东湖广场舞队")));
        ListView options = poll.findViewById(R.id.mLvOptions);
        // Both options of the poll created above are listed.
        assertEquals(2, options.getAdapter().getCount());

        poll.findViewById(R.id.tv_submit).performClick();
        // Submitting with nothing chosen stops at this warning and saves no answer.
        assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());
        // getView builds a row to pass; performItemClick runs the list's click listener for that
        // position.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        // one choice only: the second replaces the first
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        poll.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppHost.waitFor(() -> FolkServer.records("survey_answer").size() == 1));
        // The saved answer holds a questions array; the first question is this poll.
        JsonObject answer = FolkServer.records("survey_answer").get(0).getAsJsonArray("questions").get(0)
                .getAsJsonObject();
        assertEquals(surveyId, answer.get("id").getAsString());
        assertEquals(1, answer.getAsJsonArray("options").size());
        // Only option id 2 is saved, the one clicked last.
        assertEquals(2, answer.getAsJsonArray("options").get(0).getAsJsonObject().get("id").getAsInt());
        TextView submit = poll.findViewById(R.id.mTvSubmit);
        assertTrue("reloaded", AppHost.waitFor(() -> AppHost.answered(poll)));
        assertEquals("voted, as the reloaded poll says", "已投票", submit.getText().toString());
        // The option list is read again after the reload, so the counts come from the server's
        // reply.
        ListView counted = poll.findViewById(R.id.mLvOptions);
        assertEquals("each option's votes", "0票", ((TextView) counted.getAdapter().getView(0, null, counted)
                .findViewById(R.id.tv_num)).getText().toString());
        assertEquals("1票", ((TextView) counted.getAdapter().getView(1, null, counted).findViewById(R.id.tv_num))
                .getText().toString());
    }

    /**
     * Returns the first laid-out child of the list that holds a TextView with exactly this text,
     * or null; rows not laid out are not searched, hence the scroll before each call.
     */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches depth-first through the view tree; a TextView matches only on equal text, not on a
     * substring.
     */
    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
