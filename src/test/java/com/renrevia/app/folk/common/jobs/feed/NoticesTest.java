/*
 * Opens the notices list from the home tab's first feed row, checks that it holds two notices, and
 * opens the second one as article 202. Then it submits a notice through the create screen. The
 * first try, without a source, is refused with a toast. The second, with a source, adds one info
 * record and finishes the screen.
 */
package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.InfoCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Job 2.19: the home tab's notices entry lists the notices; one opens as an article; a notice is submitted. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Test
    public void noticesListAndOpen() throws Exception {
        Activity main = FeedHost.login();
        Fragment home = AppHost.tab(main, 0);
        RecyclerView feed = home.getView().findViewById(R.id.recyclerView);
        // The entry sits in the row at adapter position 0. Scrolling there and settling lets the
        // RecyclerView bind a holder for it before it is looked up.
        feed.scrollToPosition(0);
        AppHost.settle(200);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_tzgg).performClick();
        Activity notices = AppHost.next(main);
        assertTrue(notices instanceof NoticesActivity_);
        AppHost.settle(1500);
        List<String> shown = AppHost.visibleTexts(notices);
        assertTrue(shown.toString(), shown.contains("关于开展社区环境整治的通知"));
        android.widget.ListView list = notices.findViewById(R.id.noticeList);
        assertEquals(2, list.getAdapter().getCount());
        // Position and id 1 pick the second notice, which has to open as article 202.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity article = AppHost.next(notices);
        assertTrue(article instanceof WebViewArticleActivity_);
        assertEquals(202L, ((com.renrevia.app.folk.common.bean.news.ArticlesBean) article.getIntent()
                .getSerializableExtra("articlesBean")).getId());
        article.finish();

        // a resident without a broker role may submit a notice for review
        notices.findViewById(R.id.v_submit).performClick();
        Activity create = AppHost.next(notices);
        assertTrue(create instanceof InfoCreateActivity_);
        AppHost.settle(500);
        ((EditText) create.findViewById(R.id.et_title)).setText("楼道灯已修好");
        ((EditText) create.findViewById(R.id.et_content)).setText("三号楼楼道灯已全部更换。");
        ((EditText) create.findViewById(R.id.et_bianji)).setText("李四");
        create.findViewById(R.id.tv_publish).performClick();
        // Without a source the form stops at this toast.
        assertEquals("请输入来源", ShadowToast.getTextOfLatestToast());
        // The count is taken after the refused tap, so the check below measures only the accepted
        // submission.
        int before = FolkServer.records("info").size();
        ((EditText) create.findViewById(R.id.et_from)).setText("东湖社区");
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("submitted", AppHost.waitFor(create::isFinishing));
        assertEquals(before + 1, FolkServer.records("info").size());
        // Index 0 is expected to be the new notice, as the store lists its newest record first.
        JsonObject info = FolkServer.records("info").get(0);
        assertEquals(1, info.get("moduleId").getAsInt());
        assertEquals("楼道灯已修好", info.get("title").getAsString());
        assertEquals("东湖社区", info.get("source").getAsString());
        assertEquals("操作成功，信息待审核", ShadowToast.getTextOfLatestToast());
    }
}
