/*
 * Feeds the photo picker a gallery of its own. phoneWithThreePhotos writes three small files,
 * records their paths in PHOTOS and registers Gallery under the MediaStore authority to list them.
 * It also grants storage read permission and builds a screen that can open the picker. Each test
 * calls openGallery on that screen with a limit of 2 and builds the picker from the recorded start
 * intent. It then taps grid cells, confirms, and reads the chosen ImageModel list from the
 * picker's result.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.RelativedFriendsActivity_;
import com.renrevia.app.folk.common.ui.activity.SelectPhotoActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 2.68 (pick photos): a screen's gallery picker lists the phone's photos, holds to its limit and returns the chosen. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotosTest {

    /**
     * Static so the provider, which Robolectric creates from its class, and the tests see the same
     * list; it is cleared and refilled for each test.
     */
    private static final List<String> PHOTOS = new ArrayList<>();

    /** The phone's gallery (MediaStore), holding the photo files made by the test. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider ready to answer queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PHOTOS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The same type is reported for any uri.
            return "image/jpeg";
        }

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
    public void chooseTwoOfThreePhotos() throws Exception {
        BaseActivity screen = phoneWithThreePhotos();
        // null means no photo is attached yet; 2 is the most photos the picker lets the user
        // choose.
        screen.openGallery(null, 2);
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity_.class.getName(), open.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(SelectPhotoActivity_.class, open.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_Sphoto);
        // One grid cell per gallery row, so three.
        assertEquals(3, grid.getAdapter().getCount());

        // Confirming before any photo is tapped is refused with a toast.
        picker.findViewById(R.id.tv_right_title).performClick();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        // Taps all three cells in order. The third tap goes past the limit of 2, so it brings up
        // the limit toast and only the first two stay chosen.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        assertEquals("最多可选择2张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_right_title).performClick();
        assertTrue(picker.isFinishing());
        // The picker finishes with FROM_IMAGE as its result code, not RESULT_OK.
        assertEquals(BaseActivity.FROM_IMAGE, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<ImageModel> chosen = (List<ImageModel>) shadowOf(picker).getResultIntent().getSerializableExtra("images");
        assertEquals(2, chosen.size());
        assertEquals(PHOTOS.get(0), chosen.get(0).getImagePath());
        assertEquals(PHOTOS.get(1), chosen.get(1).getImagePath());
    }

    /** Opened again with a photo already attached, the picker keeps it chosen beside a newly tapped one. */
    @Test
    public void reopenWithAnAttachedPhoto() throws Exception {
        BaseActivity screen = phoneWithThreePhotos();
        ImageModel attached = new ImageModel();
        attached.setImagePath(PHOTOS.get(0));
        // The attached photo is the first gallery file, passed in a new list, still with a limit
        // of 2.
        screen.openGallery(new ArrayList<>(Collections.singletonList(attached)), 2);
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(SelectPhotoActivity_.class, open.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_Sphoto);
        // Only cell 1 is tapped. Cell 0 already counts as chosen through the attached list, so the
        // result holds two photos in gallery order.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        picker.findViewById(R.id.tv_right_title).performClick();
        @SuppressWarnings("unchecked")
        List<ImageModel> chosen = (List<ImageModel>) shadowOf(picker).getResultIntent().getSerializableExtra("images");
        assertEquals(2, chosen.size());
        assertEquals(PHOTOS.get(0), chosen.get(0).getImagePath());
        assertEquals(PHOTOS.get(1), chosen.get(1).getImagePath());
    }

    /** Three photo files in the phone's gallery, readable, and a screen that opens the picker. */
    private static BaseActivity phoneWithThreePhotos() throws Exception {
        AppHost.startServer();
        // Cleared first so each test starts with exactly three paths, even when tests run in the
        // same JVM.
        PHOTOS.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Three bytes per file; the tests check only the paths, never the content.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
            }
            PHOTOS.add(f.getAbsolutePath());
        }
        // Registers Gallery under the MediaStore authority, so the picker's gallery queries reach
        // it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // RelativedFriendsActivity_ is built only as a BaseActivity whose openGallery the tests
        // call.
        return Robolectric.buildActivity(RelativedFriendsActivity_.class,
                RelativedFriendsActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
    }
}
