/*
 * Posts a moment from the publish bar in the home tab's first feed row. The editor gets the text,
 * the picker's preset type and one photo, and the stored record is checked. The editor's result is
 * then handed back to the main screen, after which the new moment has to head the feed with its
 * photo.
 */
package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FolkServer;

/** Job 2.13: the home tab's publish bar opens the moment editor; the posted moment is stored and heads the feed. */
@RunWith(RobolectricTestRunner.class)
public class PostMomentTest {

    @Test
    public void publishBarPostsAMomentThatHeadsTheFeed() throws Exception {
        Activity main = FeedHost.login();
        Fragment home = AppHost.tab(main, 0);
        RecyclerView feed = home.getView().findViewById(R.id.recyclerView);
        feed.scrollToPosition(0);
        AppHost.settle(200);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_filter).performClick();
        // peek leaves the start request queued, so AppHost.next can still open the editor from it.
        // The intent is kept so the result can be returned later.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity editor = AppHost.next(main);
        assertTrue(editor instanceof VillageMomentCreateActivity_);
        AppHost.settle(500);
        ((EditText) editor.findViewById(R.id.et_content)).setText("周末一起打扫楼道吧");
        editor.findViewById(R.id.ll_type).performClick();
        assertTrue("the type picker", AppHost.waitFor(() -> AppHost.find(editor.getWindow().getDecorView(), "确定") != null));
        // Confirming without changing the picker keeps its preset type, 随手拍, which is stored as
        // tagId 401.
        AppHost.clickText(editor, "确定");
        assertEquals("随手拍", ((TextView) editor.findViewById(R.id.tv_type)).getText().toString());
        // a photo: the add tile, 相册 in the option dialog, the photo picker answers with one image
        GridView grid = editor.findViewById(R.id.gv_image);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppHost.pickFromAlbum(editor, 1);
        Thread.sleep(1600); // a second tap within 1.5 s is taken for a double tap
        editor.findViewById(R.id.tv_publish).performClick();
        assertTrue("published", AppHost.waitFor(editor::isFinishing));

        // Index 0 is the new moment, since the store lists its newest record first; the store
        // holds three records in all after this post.
        JsonObject moment = FolkServer.records("moment").get(0);
        assertEquals("周末一起打扫楼道吧", moment.get("content").getAsString());
        assertEquals("李四", moment.get("username").getAsString());
        assertEquals(401, moment.get("tagId").getAsInt());
        assertEquals(3, FolkServer.records("moment").size());

        // Robolectric does not return activity results by itself, so RESULT_OK is delivered here
        // for the captured request. Only after this is the new row looked for.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        AppHost.settle(1000);
        View row = FeedHost.row(feed, "周末一起打扫楼道吧");
        assertNotNull("the new moment heads the feed", row);
        RecyclerView photos = row.findViewById(R.id.rv_images);
        assertEquals("with its photo", View.VISIBLE, photos.getVisibility());
        // The row's image list holds one item, the single photo picked.
        assertEquals(1, photos.getAdapter().getItemCount());
    }
}
