/*
 * Drives the community goods screens under Robolectric and checks what they send to FolkServer.
 * The first test publishes a good through the create form and checks the stored fields, the listed
 * row and the dial intent. It then checks that a like survives reopening the list, and opens a
 * neighbour's good in its detail screen. The second test seeds 25 goods and checks that typing in
 * the search box without searching still pages the same list. Each test starts the server before
 * logging in and reads started screens from the Robolectric shadow queue, which the first test
 * drains before each tap whose intent it asserts.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.activity.BaishiDetailsActivity_;
import com.renrevia.app.folk.common.baishi.bean.TypesDesc;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.activity.BaishiCommunityActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityBaishiCreateActivity_;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/** 2.61: share a good in my community: publish it with a type and a phone, then find it in the list. */
@RunWith(RobolectricTestRunner.class)
public class GoodsShareTest {

    @Test
    public void shareAGoodAndSeeItListed() throws Exception {
        Resident.logIn();
        // ModuleInfo is an inner, non-static class, so it needs an enclosing VillageEntryData
        // instance; the id set here is the communityId the stored good must carry.
        VillageEntryData.ModuleInfo community = new VillageEntryData().new ModuleInfo();
        community.id = 31;
        community.name = "幸福小区";
        // The list screen gets its community and category only through the intent extras built
        // here, and later reopenings reuse the same extras.
        Activity list = Robolectric.buildActivity(BaishiCommunityActivity_.class,
                BaishiCommunityActivity_.intent(RuntimeEnvironment.getApplication())
                        .communitybean(community).category(TypesDesc.Category_Baishi).get()).setup().get();
        AppHost.settle(1000);
        list.findViewById(R.id.tv_submit).performClick();
        // The screen started by tapping submit on the list; the form below is filled on it, not on
        // the list.
        Activity create = AppHost.next(list);
        assertTrue(create instanceof CommunityBaishiCreateActivity_);
        AppHost.settle(1000);

        AppHost.text(create, R.id.et_content, "闲置婴儿车一辆，免费送");
        create.findViewById(R.id.ll_type).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        // Picking option 0 of the type dialog; the listed row later shows this type as "# 生活 #".
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        // The phone is emptied on purpose, so the first publish tap must be refused before any
        // request reaches the server.
        AppHost.text(create, R.id.tv_phone, "");
        create.findViewById(R.id.tv_publish).performClick();
        AppHost.settle(500);
        assertEquals("no phone, nothing sent", 0, FolkServer.records("qa").size());

        // Keeps more than 1.6 seconds of real time between the refused publish tap and the next
        // one.
        Thread.sleep(1600);
        AppHost.text(create, R.id.tv_phone, "13900000099");
        create.findViewById(R.id.tv_publish).performClick();
        // waitFor polls the condition, so the asynchronous request has time to land; exactly one
        // qa record also shows that the refused tap sent nothing late.
        assertTrue("good stored", AppHost.waitFor(() -> FolkServer.records("qa").size() == 1));
        JsonObject good = FolkServer.records("qa").get(0);
        assertEquals("闲置婴儿车一辆，免费送", good.get("content").getAsString());
        assertEquals(601, good.get("contentType").getAsInt());
        // Matches community.id set above, so the good is filed under the community the list was
        // opened with.
        assertEquals(31L, good.get("communityId").getAsLong());
        assertTrue(AppHost.waitFor(create::isFinishing));
        // The good shows up on the list screen created before the form, so the list must reload
        // once the form finishes.
        assertTrue("listed after the refresh", AppHost.waitFor(() ->
                AppHost.visibleTexts(list).toString().contains("闲置婴儿车一辆，免费送")));
        // Resident.NAME is the name Resident.logIn registered, so the poster shown is the
        // logged-in resident.
        assertTrue("the row names its poster and its type", AppHost.visibleTexts(list).containsAll(Arrays.asList(Resident.NAME, "# 生活 #")));

        // 联系 › 拨号 dials the phone the form gave
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A RecyclerView has no view holders until measured and laid out; without these two calls
        // findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        // Emptying the shadow's started-activity queue makes the dial intent the next one read
        // below.
        while (shadowOf(list).getNextStartedActivity() != null) {
            continue; // the screens started on the way here
        }
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_contact).performClick();
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number typed into the form before the second publish, so the row dials the phone
        // stored with the good.
        assertEquals("tel:13900000099", dial.getDataString());

        // a like is kept: the list opened again counts it
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_like).performClick();
        // The like is sent to the server as its own qa_like record, separate from the good.
        assertTrue(AppHost.waitFor(() -> FolkServer.records("qa_like").size() == 1));
        // Reopening with the first list's intent shows the same community and category, so the
        // liked state can only come from the server's answer.
        Activity relisted = Robolectric.buildActivity(BaishiCommunityActivity_.class, list.getIntent()).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(relisted).contains("闲置婴儿车一辆，免费送")));
        RecyclerView liked = relisted.findViewById(R.id.recyclerView);
        liked.measure(0, 0);
        liked.layout(0, 0, 1080, 2000);
        View like = liked.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_like);
        // Selected means the server reports the current resident as a liker; tv_favour below must
        // read the single like count.
        assertTrue("liked by me", like.isSelected());
        assertEquals("1", ((TextView) liked.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_favour)).getText().toString());

        // a neighbour's good, opened: 联系 offers the phone and the in-app chat; the phone dials the neighbour
        AppHost.register("13900000088", "secret1", "邻居赵", 7);
        // The neighbour's good is posted straight to qa_create with the neighbour's session, so
        // its stored phone is 13900000088 and not the resident's.
        AppHost.post("qa_create", "{\"sessionId\":\"" + AppHost.session("13900000088", "secret1")
                + "\",\"content\":\"旧书架转让\",\"contentType\":601,\"communityId\":31,\"phone\":\"13900000088\"}");
        // A new list screen is built so that its first load includes the neighbour's good.
        Activity again = Robolectric.buildActivity(BaishiCommunityActivity_.class,
                BaishiCommunityActivity_.intent(RuntimeEnvironment.getApplication())
                        .communitybean(community).category(TypesDesc.Category_Baishi).get()).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("旧书架转让")));
        AppHost.clickText(again, "旧书架转让");
        Activity detail = AppHost.next(again);
        // The message shows which screen actually opened if it is not the details screen.
        assertTrue(String.valueOf(detail), detail instanceof BaishiDetailsActivity_);
        AppHost.settle(500);
        // The loop body is empty; each call to getNextStartedActivity removes one started intent,
        // so the dial intent read below is the one the contact option starts.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // what the screen started on opening (its permission request)
        }
        AppHost.clickText(detail, "联系");
        ListView twoWays = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        // Two ways are offered for a neighbour's good; option 0 is the phone, and tapping it must
        // dial the neighbour's number.
        assertEquals(2, twoWays.getAdapter().getCount());
        assertTrue(AppHost.texts(twoWays.getAdapter().getView(0, null, twoWays)).contains("电话"));
        twoWays.performItemClick(twoWays.getAdapter().getView(0, null, twoWays), 0, 0);
        Intent neighbourDial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, neighbourDial.getAction());
        assertEquals("tel:13900000088", neighbourDial.getDataString());
    }

    @Test
    public void typingWithoutSearchingKeepsPagingTheListedGoods() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000094", "secret1", "孙八", 9);
        String session = AppHost.session("13800000094", "secret1");
        for (int i = 1; i <= 25; i++) {
            // Goods 1 to 12 get contents 旧书1 to 旧书12 and goods 13 to 25 get 闲置物品13 to 闲置物品25, so
            // at most 12 of the 25 contain the typed text.
            AppHost.post("qa_create", "{\"sessionId\":\"" + session + "\",\"content\":\"" + (i <= 12 ? "旧书" : "闲置物品") + i
                    + "\",\"communityId\":31,\"category\":" + TypesDesc.Category_Baishi + "}");
        }
        AppHost.logIn("13800000094", "secret1");
        VillageEntryData.ModuleInfo community = new VillageEntryData().new ModuleInfo();
        community.id = 31;
        Activity list = Robolectric.buildActivity(BaishiCommunityActivity_.class,
                BaishiCommunityActivity_.intent(RuntimeEnvironment.getApplication())
                        .communitybean(community).category(TypesDesc.Category_Baishi).get()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A page holds 10 rows, so the first answer shows goods out of the 25 and leaves more to
        // load.
        assertTrue("first page", AppHost.waitFor(() -> AppHost.answered(list) && rows.getAdapter().getItemCount() == 10));

        AppHost.text(list, R.id.et_search, "旧书"); // typed, search not pressed
        // Scrolling to position 9, the last row of the first page, is what asks for the next page.
        rows.scrollToPosition(9);
        AppHost.settle(300);
        AppHost.waitFor(() -> AppHost.answered(list));
        AppHost.settle(300);
        // Twenty rows means a second page of ten was appended; a list filtered by 旧书 could hold at
        // most 12, so the typed text was not applied.
        assertEquals("the next page of the same list", 20, rows.getAdapter().getItemCount());
    }
}
