/*
 * Robolectric tests for the community's report screens, its life-service shops and a shop owner's
 * moments. Each test drives the UI, then reads the records FolkServer stored (qa, comment,
 * store_moment) to confirm what was sent. Residents enter through Resident.openCommunity or
 * Resident.logIn. The shop tests share lifeServices(), which opens the life services of community
 * 31 in category 21, and shops(), which switches that screen to the 周边商家 tab and waits for its
 * shop row. Before a second publish tap the tests sleep 1600 ms, because the screens treat taps
 * closer than 1.5 s as a double tap.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.activity.CommunityLifeServiceActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityMerchantInfoActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityMyMerchantsActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityReportActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityReportCreateActivity_;
import com.renrevia.app.folk.common.net.OkHttpClientUtil;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;


/** 2.60: report an issue to the community, anonymously (the screen "我要上报" opens); rate a shop of the life services;
 *  its owner posts a moment of the shop from 我的商铺 and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CommunityReportTest {

    @Test
    public void reportAnIssueAnonymously() throws Exception {
        Activity community = Resident.openCommunity();
        assertTrue("the community's entries", AppHost.waitFor(() -> AppHost.visibleTexts(community).contains("问题上报")));
        AppHost.clickText(community, "问题上报");
        Activity reports = AppHost.next(community);
        assertTrue(String.valueOf(reports), reports instanceof CommunityReportActivity_);
        // These checks cover what the report list must leave out: the policy guide text and its
        // button.
        assertFalse("no 政策指南 on the report list", AppHost.visibleTexts(reports).contains("政策指南"));
        assertFalse("no policy button", reports.findViewById(R.id.iv_view_policy).isShown());
        reports.findViewById(R.id.tv_submit).performClick();
        Activity create = AppHost.next(reports);
        assertTrue(String.valueOf(create), create instanceof CommunityReportCreateActivity_);
        AppHost.settle(500);
        // Three spaces must be refused like empty content, with the toast and no stored record.
        AppHost.text(create, R.id.et_content, "   ");
        create.findViewById(R.id.tv_publish).performClick();
        assertEquals("blank content refused", "内容不能为空", ShadowToast.getTextOfLatestToast());

        // The refused tap still counts as a tap, so the test waits past the 1.5 s window before
        // publishing again.
        Thread.sleep(1600);
        AppHost.text(create, R.id.et_content, "3号楼路灯坏了");
        // The toggle is flipped before publishing so that the stored record carries anonymous = 1.
        create.findViewById(R.id.rl_anonymous_toggle).performClick();
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("report stored", AppHost.waitFor(() -> FolkServer.records("qa").size() == 1));
        JsonObject report = FolkServer.records("qa").get(0);
        assertEquals("3号楼路灯坏了", report.get("content").getAsString());
        assertEquals(1, report.get("anonymous").getAsInt());
        assertEquals(31L, report.get("communityId").getAsLong());
        assertEquals(5L, report.get("category").getAsLong());
        assertTrue(AppHost.waitFor(create::isFinishing));

        // 我的上报 lists it; its details show the text, the writer (an anonymous one, as named) and the time
        RecyclerView mine = reports.findViewById(R.id.recyclerView);
        assertTrue("listed", AppHost.waitFor(() -> mine.findViewHolderForAdapterPosition(0) != null
                && AppHost.texts(mine.findViewHolderForAdapterPosition(0).itemView).contains("3号楼路灯坏了")));
        mine.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = AppHost.next(reports);
        assertTrue(String.valueOf(details), details instanceof PolicyAdviceDetailsActivity_);
        // The expected time is formatted from the record's createdAt with the app's own DateUtils,
        // so the check holds for whatever format the app uses.
        assertTrue("details shown", AppHost.waitFor(() -> AppHost.visibleTexts(details).containsAll(Arrays.asList(
                "3号楼路灯坏了", "匿名用户", DateUtils.getFormatTime(report.get("createdAt").getAsLong())))));
        assertFalse("the writer may neither answer nor hand it on", details.findViewById(R.id.comment_with_turn_over).isShown());
        // Counting exact matches of 回复 as one leaves only the replies tab label and rules out a
        // reply button.
        assertTrue("no 播放 without a voice, and 回复 only as the replies' tab", !AppHost.visibleTexts(details).contains("播放")
                && AppHost.visibleTexts(details).stream().filter("回复"::equals).count() == 1);
    }

    /** The second of two photos fails to upload (it is gone from the phone by then); with it removed, publishing again
     *  sends the report with the first. */
    @Test
    public void publishAgainAfterAPhotoFailedToUpload() throws Exception {
        Activity community = Resident.openCommunity();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(community).contains("问题上报")));
        AppHost.clickText(community, "问题上报");
        Activity reports = AppHost.next(community);
        reports.findViewById(R.id.tv_submit).performClick();
        Activity create = AppHost.next(reports);
        AppHost.settle(500);
        AppHost.text(create, R.id.et_content, "东门积水");
        GridView grid = create.findViewById(R.id.gv_image);
        // Clicking slot 0 of the image grid starts picking; pickFromAlbum supplies two images and
        // returns their models, so one path can be removed afterwards.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ArrayList<ImageModel> images = AppHost.pickFromAlbum(create, 2);
        AppHost.settle(200);
        // The second image's file is deleted after picking, so its upload fails while the first
        // image can still be read.
        new File(images.get(1).getImagePath()).delete();
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("upload failed", AppHost.waitFor(() -> ShadowToast.showedToast("上传失败")));
        // evictAll closes the pool's idle connections, so the retry opens a fresh one.
        OkHttpClientUtil.getOkHttpClient().connectionPool().evictAll(); // the failed upload left its request half sent on a kept connection
        // The view the adapter builds for position 1 carries that image's remove button; clicking
        // it drops the missing photo from the list.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.removeView).performClick();
        Thread.sleep(1600); // a second tap within 1.5 s is taken for a double tap
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("report stored", AppHost.waitFor(() -> FolkServer.records("qa").size() == 1));
        // One image in the attachment shows that only the remaining photo was uploaded and sent.
        assertEquals(1, FolkServer.records("qa").get(0).getAsJsonObject("attachment").getAsJsonArray("images").size());
        RecyclerView mine = reports.findViewById(R.id.recyclerView); // listed, the reload over before the next case
        assertTrue("listed", AppHost.waitFor(() -> AppHost.answered(reports) && mine.findViewHolderForAdapterPosition(0) != null
                && AppHost.texts(mine.findViewHolderForAdapterPosition(0).itemView).contains("东门积水")));
    }

    /** The rating dialog offers the three grades the shop's tallies count (满意/一般/不满意): its top star is 满意. */
    @Test
    public void rateAShopAndSeeItInTheTally() throws Exception {
        Resident.logIn();
        Activity services = shops();
        AppHost.clickText(services, "东湖便民超市"); // the shop's row listens itself
        Activity shop = AppHost.next(services);
        assertTrue(String.valueOf(shop), shop instanceof CommunityMerchantInfoActivity_);
        // tv_right_title on the services screen is the 我的商铺 entry, which the owner test opens; a
        // plain resident must not see it.
        assertFalse("a resident owns no shop", services.findViewById(R.id.tv_right_title).isShown());
        assertFalse("nor posts for it", shop.findViewById(R.id.iv_fadongtai).isShown());
        shop.findViewById(R.id.tv_xiepingjia).performClick();
        AppHost.settle(200);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's RatingBar is found by type, as the first shown RatingBar under the dialog's
        // decor view.
        RatingBar stars = (RatingBar) AppHost.shownViews(dialog.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof RatingBar).findFirst().get();
        assertEquals(3, stars.getNumStars());
        // With three stars, setting the rating to getNumStars() picks the top star, which the
        // tally below must count as 满意.
        stars.setRating(stars.getNumStars());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest toast becomes the failure message, so a refusal from the server shows its
        // text.
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.waitFor(() -> FolkServer.records("comment").size() == 1));

        // A new shop screen built from the same intent loads the tallies from the server again,
        // instead of relying on the first screen to refresh.
        Activity again = Robolectric.buildActivity(CommunityMerchantInfoActivity_.class, shop.getIntent()).setup().get();
        TextView satisfied = again.findViewById(R.id.tv_satisfy);
        // A tally label reads as its grade followed by the count in parentheses: one 满意 after this
        // rating, and 一般 stays at 0.
        assertTrue(satisfied.getText().toString(), AppHost.waitFor(() -> "满意(1)".equals(satisfied.getText().toString())));
        assertEquals("一般(0)", ((TextView) again.findViewById(R.id.tv_normal)).getText().toString());
        assertTrue("the rating listed with its writer", AppHost.waitFor(() -> AppHost.visibleTexts(again).containsAll(Arrays.asList(Resident.NAME, "满意"))));
    }

    /** Right after picking 餐饮美食, a tap on the shop still shown opens that shop. */
    @Test
    public void openTheShownShopRightAfterPickingAnotherKind() throws Exception {
        Resident.logIn();
        Activity services = shops();
        // The id is looked up only among shown views, so findFirst returns the visible kinds list.
        ListView kinds = (ListView) AppHost.shownViews(services.getWindow().getDecorView()).stream()
                .filter(v -> v.getId() == R.id.lv_type).findFirst().get();
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1); // 餐饮美食
        // The tap lands before the new kind's shops arrive; the check that follows requires the
        // opened screen to show the same shop that was tapped.
        AppHost.clickText(services, "东湖便民超市"); // before the kind's shops arrive
        Activity shop = AppHost.next(services);
        assertTrue(String.valueOf(shop), shop instanceof CommunityMerchantInfoActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(shop).contains("东湖便民超市")));
    }

    /** 赵春梅 owns 东湖便民超市: the life services offer her 我的商铺, and there her shop takes a moment (not an empty
     *  one), which she then deletes. */
    @Test
    public void theShopOwnerPostsAShopMoment() throws Exception {
        AppHost.startServer();
        // This account must own the shop whose storeId 1201 is checked below.
        AppHost.logIn("13900009004", "owner9004");
        Activity services = lifeServices();
        assertTrue("我的商铺", AppHost.waitFor(() -> AppHost.visibleTexts(services).contains("我的商铺")));
        services.findViewById(R.id.tv_right_title).performClick();
        Activity mine = AppHost.next(services);
        assertTrue(String.valueOf(mine), mine instanceof CommunityMyMerchantsActivity_);
        assertTrue("her shop", AppHost.waitFor(() -> AppHost.visibleTexts(mine).contains("东湖便民超市")));
        AppHost.clickText(mine, "东湖便民超市"); // the shop's row listens itself
        Activity shop = AppHost.next(mine);
        assertTrue(String.valueOf(shop), shop instanceof CommunityMerchantInfoActivity_);
        View post = shop.findViewById(R.id.iv_fadongtai);
        assertTrue("the owner may post", post.isShown());
        post.performClick();
        // Robolectric records the started intent instead of launching it, so the test takes that
        // intent and builds the editor itself.
        Intent started = shadowOf(shop).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(VillageMomentCreateActivity_.class, started).setup().get();
        AppHost.settle(500);
        // With no text the publish button is not clickable; typing makes it clickable.
        assertFalse("nothing written: not offered", editor.findViewById(R.id.tv_publish).isClickable());
        AppHost.text(editor, R.id.et_content, "新到一批时令水果，满50元送货上门");
        assertTrue(editor.findViewById(R.id.tv_publish).isClickable());
        Thread.sleep(1600); // a second tap within 1.5 s is taken for a double tap
        editor.findViewById(R.id.tv_publish).performClick();
        assertTrue("published", AppHost.waitFor(editor::isFinishing));
        // The record is read once the editor has finished.
        JsonObject moment = FolkServer.records("store_moment").get(0);
        assertEquals(1201L, moment.get("storeId").getAsLong());
        assertEquals("新到一批时令水果，满50元送货上门", moment.get("content").getAsString());
        // The editor's RESULT_OK is delivered to the shop screen for the request it started; after
        // that the shop must show the new moment.
        shadowOf(shop).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue("the shop shows it", AppHost.waitFor(() -> AppHost.visibleTexts(shop).contains("新到一批时令水果，满50元送货上门")));

        View row = AppHost.find(shop.getWindow().getDecorView(), "新到一批时令水果，满50元送货上门");
        // findViewById searches a view and its descendants, so climbing from the text view stops
        // at the first ancestor that holds the moment's delete button.
        while (row.findViewById(R.id.v_delete) == null) {
            row = (View) row.getParent(); // the moment's row holds its delete button
        }
        row.findViewById(R.id.v_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Deletion is checked on both sides: the record is gone from the server and the text is
        // gone from the screen.
        assertTrue("deleted", AppHost.waitFor(() -> FolkServer.records("store_moment").isEmpty()
                && !AppHost.visibleTexts(shop).contains("新到一批时令水果，满50元送货上门")));
    }

    /** The community's life services (category 21), as its module opens them. */
    private static Activity lifeServices() {
        // Only the id is set; for the life services the ModuleInfo needs no name.
        VillageEntryData.ModuleInfo community = new VillageEntryData().new ModuleInfo();
        community.id = 31;
        return Robolectric.buildActivity(CommunityLifeServiceActivity_.class, CommunityLifeServiceActivity_
                .intent(RuntimeEnvironment.getApplication()).communitybean(community).category(21L).get()).setup().get();
    }

    /** The life services' 周边商家 tab, showing 东湖便民超市. */
    private static Activity shops() throws Exception {
        Activity services = lifeServices();
        // The tab label is awaited before the click, and the shop row after it, so callers get a
        // list that is already loaded.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(services).contains("周边商家")));
        AppHost.clickText(services, "周边商家");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(services).contains("东湖便民超市")));
        return services;
    }
}
