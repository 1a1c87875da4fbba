/*
 * Exercises the camera features behind the Service tab's 可视对讲 tile: the camera list, one camera's
 * live screen, its play history, favourites, the screenshot album and the map. The first test
 * walks through all of them in one pass. The other tests share two helpers:
 * monitorPlayingTheSecondCamera opens the list and taps the second camera, then returns the list
 * screen so the caller fetches the live screen with AppHost.next. historyOfTheSecondCamera builds
 * on it and opens the play history once it holds that camera. Server-side effects are checked
 * through FolkServer's record tables, camera_favorite and camera_history.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.FaceDetectActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveCollectionActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveHistoryActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveMapActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveMonitorActivity_;
import com.renrevia.app.folk.common.ui.activity.SharpFileActivity_;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.FolkServer;

/**
 * 2.48: Service tab → 可视对讲 → the cameras around → one camera's live view: it lands in the play history, is made a
 * favourite, two screenshots land in Mine → 随手拍相册 once each (one is deleted there), a frame goes to face detection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraWatchTest {

    @Test
    public void camerasAreListedAndOneOpensLive() throws Exception {
        Activity main = SafetyHost.loggedIn();
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        // The service grid fills asynchronously, and a tile cannot be tapped before the grid has
        // items.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "可视对讲");
        Activity monitor = AppHost.next(main);
        assertTrue(String.valueOf(monitor), monitor instanceof LiveMonitorActivity_);

        GridView cameras = monitor.findViewById(R.id.pt_GridView);
        // The adapter stays null until the first response, so it is checked before it is counted.
        assertTrue("cameras listed", AppHost.waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2));
        AppHost.settle(300);
        assertTrue(AppHost.visibleTexts(monitor).toString(), AppHost.visibleTexts(monitor).contains("幸福社区广场"));

        // Position 1 is the second camera, and the live screen must carry its id, 502, as its
        // video extra.
        cameras.performItemClick(cameras.getChildAt(1), 1, 1);
        Activity live = AppHost.next(monitor);
        assertTrue(String.valueOf(live), live instanceof LiveActivity_);
        assertEquals(502L, live.getIntent().getLongExtra(LiveActivity_.VIDEO_ID_EXTRA, 0));
        assertTrue(AppHost.visibleTexts(live).contains("幸福社区广场"));

        live.findViewById(R.id.tv_favorite).performClick();
        TextView favourite = live.findViewById(R.id.tv_favorite);
        assertTrue(AppHost.waitFor(() -> "取消收藏".equals(favourite.getText().toString())));
        // The favourite is stored on the server with the camera's id as its targetId.
        assertEquals(502L, FolkServer.records("camera_favorite").get(0).get("targetId").getAsLong());

        live.findViewById(R.id.tv_Screenshot).performClick();
        // The pause separates the two screenshot clicks in time, and the album below must then
        // hold two entries.
        Thread.sleep(5);
        live.findViewById(R.id.tv_Screenshot).performClick();
        View lock = live.findViewById(R.id.iv_lock_screen);
        // Locking hides the face button but keeps the lock itself shown. The second click unlocks,
        // which must happen before the face button is clicked.
        lock.performClick();
        assertFalse("locked: the controls hide", live.findViewById(R.id.tv_face).isShown());
        assertTrue("the lock stays to unlock", lock.isShown());
        lock.performClick();
        live.findViewById(R.id.tv_face).performClick();
        // Robolectric records the started intent instead of running the face screen, so its class
        // and image path are read from the intent.
        android.content.Intent face = shadowOf(live).getNextStartedActivity();
        assertEquals(FaceDetectActivity_.class.getName(), face.getComponent().getClassName());
        // The frame handed to face detection must already exist as a file.
        assertTrue(new File(face.getStringExtra(FaceDetectActivity_.IMAGE_PATH_EXTRA)).exists());

        monitor.findViewById(R.id.iv_history).performClick();
        Activity history = AppHost.next(monitor);
        assertTrue(String.valueOf(history), history instanceof LiveHistoryActivity_);
        assertTrue("played camera in the history", AppHost.waitFor(() -> AppHost.visibleTexts(history).contains("幸福社区广场")));

        AppHost.tab(main, 4).getView().findViewById(R.id.ll_feedBackFile).performClick();
        Activity album = AppHost.next(main);
        assertTrue(String.valueOf(album), album instanceof SharpFileActivity_);
        GridView shots = album.findViewById(R.id.gv_capture);
        assertEquals("each screenshot once", 2, shots.getAdapter().getCount());
        // The first shot's path is kept so the test can prove afterwards that exactly this file
        // was removed.
        String deleted = (String) shots.getAdapter().getItem(0);
        assertFalse("the edit bar only in edit mode", album.findViewById(R.id.tv_del).isShown());
        album.findViewById(R.id.tv_right_title).performClick();
        assertTrue(album.findViewById(R.id.tv_del).isShown());
        // A freshly built row for position 0 serves as the clicked view, which selects that shot
        // in edit mode.
        shots.performItemClick(shots.getAdapter().getView(0, null, shots), 0, 0);
        album.findViewById(R.id.tv_del).performClick();
        assertEquals(1, shots.getAdapter().getCount());
        assertFalse(deleted.equals(shots.getAdapter().getItem(0)));
        // Deleting removes the file on disk, not only the list entry.
        assertFalse(new File(deleted).exists());

        // the map of the cameras around
        monitor.findViewById(R.id.ll_right_title).performClick();
        Activity map = AppHost.next(monitor);
        assertTrue(String.valueOf(map), map instanceof LiveMapActivity_);
        AppHost.settle(300);
        // The map screen counts as shown once its fragment in contentContainer has reached the
        // resumed state.
        assertTrue(((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.contentContainer)
                .isResumed());
    }

    /** Typing two letters quickly in the play history's search lists the played camera once. */
    @Test
    public void historySearchListsEachCameraOnce() throws Exception {
        Activity history = historyOfTheSecondCamera(SafetyHost.loggedIn());
        android.widget.ListView rows = history.findViewById(R.id.pt_ListView);
        android.widget.EditText search = history.findViewById(R.id.et_search);
        // Setting the text twice in a row starts two searches. Once both are answered, the list
        // must hold the camera once, not once per search.
        search.setText("幸");
        search.setText("幸福");
        assertTrue("both searches answered", AppHost.waitFor(() -> AppHost.answered(history)));
        assertEquals(1, rows.getAdapter().getCount());
    }

    /** Deleting the played camera from the play history takes it out of the history. */
    @Test
    public void aPlayedCameraIsDeletedFromTheHistory() throws Exception {
        Activity history = historyOfTheSecondCamera(SafetyHost.loggedIn());
        android.widget.ListView rows = history.findViewById(R.id.pt_ListView);
        // The history is switched into its edit state first. The second child of a freshly built
        // row is then clicked as that row's delete control.
        history.findViewById(R.id.tv_ok).performClick();
        ((android.view.ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(1).performClick();
        // The server record goes first, and the list is then polled until it is empty as well.
        assertTrue("deleted there", AppHost.waitFor(() -> FolkServer.records("camera_history").isEmpty()));
        assertTrue("and gone from the list", AppHost.waitFor(() -> rows.getAdapter().getCount() == 0));
    }

    /** A favourite camera opens live from Mine's cameras, and deleting it there takes it out of the favourites. */
    @Test
    public void aFavouriteCameraIsDeletedFromTheCollection() throws Exception {
        Activity main = SafetyHost.loggedIn();
        Activity monitor = monitorPlayingTheSecondCamera(main);
        // The live screen is the activity the returned list screen started when the camera was
        // tapped.
        Activity live = AppHost.next(monitor);
        live.findViewById(R.id.tv_favorite).performClick();
        TextView favourite = live.findViewById(R.id.tv_favorite);
        assertTrue(AppHost.waitFor(() -> "取消收藏".equals(favourite.getText().toString())));

        AppHost.tab(main, 4).getView().findViewById(R.id.ll_liveCollection).performClick();
        Activity collection = AppHost.next(main);
        assertTrue(String.valueOf(collection), collection instanceof LiveCollectionActivity_);
        GridView favourites = collection.findViewById(R.id.pt_GridView);
        assertTrue(AppHost.waitFor(() -> favourites.getAdapter().getCount() == 1));
        favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
        // Tapping the favourite opens the live screen for the same camera id, 502.
        assertEquals(502L, AppHost.next(collection).getIntent().getLongExtra(LiveActivity_.VIDEO_ID_EXTRA, 0));
        // The edit state must be on before the row's tv_delete is clicked.
        collection.findViewById(R.id.tv_ok).performClick();
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.tv_delete).performClick();
        assertTrue("deleted there", AppHost.waitFor(() -> FolkServer.records("camera_favorite").isEmpty()));
    }

    /** The second camera played, then the camera list's play history opened: it lists that camera. */
    private static Activity historyOfTheSecondCamera(Activity main) throws Exception {
        Activity monitor = monitorPlayingTheSecondCamera(main);
        // The live screen must have started, so the play is recorded before the history is opened.
        assertTrue(AppHost.next(monitor) instanceof LiveActivity_);
        monitor.findViewById(R.id.iv_history).performClick();
        Activity history = AppHost.next(monitor);
        android.widget.ListView rows = history.findViewById(R.id.pt_ListView);
        // The history must list exactly the one camera that was played.
        assertTrue(AppHost.waitFor(() -> rows.getAdapter().getCount() == 1));
        return history;
    }

    /** Service tab -> 可视对讲: the two cameras listed, the second one tapped to play; returns the camera list. */
    private static Activity monitorPlayingTheSecondCamera(Activity main) throws Exception {
        GridView grid = AppHost.tab(main, 1).getView().findViewById(R.id.gv_tab);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "可视对讲");
        Activity monitor = AppHost.next(main);
        GridView cameras = monitor.findViewById(R.id.pt_GridView);
        assertTrue(AppHost.waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2));
        // The second camera is tapped, and the caller reads the live screen it started.
        cameras.performItemClick(cameras.getChildAt(1), 1, 1);
        return monitor;
    }
}
