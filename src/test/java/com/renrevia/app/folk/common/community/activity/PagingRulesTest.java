/*
 * Creates 25 posts in community 31 at FolkServer, opens BaishiCommunityActivity_ on that community
 * and scrolls its list to the end three times. The page size is learned from the first load, so
 * the assertions hold for any page size from 9 to 12, the range in which two pages fall short of
 * 25 and a third reaches it.
 */
package com.renrevia.app.folk.common.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.TypesDesc;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list loads its next page when scrolled to its end, from the offset the server gave, until the server gives 0. */
@RunWith(RobolectricTestRunner.class)
public class PagingRulesTest {

    private static final String PHONE = "13800000095";

    @Test
    public void scrollingToTheEndLoadsEachPageOnceAndStopsAfterTheLast() throws Exception {
        AppHost.startServer();
        AppHost.register(PHONE, "secret1", "钱七", 9);
        String session = AppHost.session(PHONE, "secret1");
        // Example with a page of 10: the list holds 10, then 20, then 25, and the last scroll adds
        // nothing.
        for (int i = 1; i <= 25; i++) {
            AppHost.post("qa_create", "{\"sessionId\":\"" + session + "\",\"content\":\"闲置物品" + i
                    + "\",\"communityId\":31,\"category\":" + TypesDesc.Category_Baishi + "}");
        }
        AppHost.logIn(PHONE, "secret1");
        // ModuleInfo is an inner class, so it is built on a VillageEntryData instance; only id and
        // name are set.
        VillageEntryData.ModuleInfo community = new VillageEntryData().new ModuleInfo();
        community.id = 31;
        community.name = "幸福小区";
        Activity list = Robolectric.buildActivity(BaishiCommunityActivity_.class,
                BaishiCommunityActivity_.intent(RuntimeEnvironment.getApplication())
                        .communitybean(community).category(TypesDesc.Category_Baishi).get()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue("first page", AppHost.waitFor(() -> AppHost.answered(list) && rows.getAdapter().getItemCount() > 0));
        int page = rows.getAdapter().getItemCount();

        assertEquals(2 * page, scrollToEnd(list, rows));
        assertEquals(25, scrollToEnd(list, rows));
        assertEquals("no page after the last", 25, scrollToEnd(list, rows));
    }

    /** Scrolls the list to its last row and returns its row count once the screen's requests are answered. */
    private static int scrollToEnd(Activity list, RecyclerView rows) throws InterruptedException {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // The first settle lets the scroll start its request, waitFor waits for the screen's
        // requests to be answered, and the second settle lets the rows reach the adapter;
        // waitFor's result is not checked, so a timeout shows as a wrong count.
        AppHost.settle(300);
        AppHost.waitFor(() -> AppHost.answered(list));
        AppHost.settle(300);
        return rows.getAdapter().getItemCount();
    }
}
