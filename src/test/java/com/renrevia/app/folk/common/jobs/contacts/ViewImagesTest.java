/*
 * Uploads two small images to the test server over HTTP and opens the image browser on the
 * returned URLs, starting at the first. It checks the position label, taps save, and waits until
 * the file written into the app's files folder matches the first upload byte for byte. The two
 * arrays differ in length (12 and 5 bytes), so the saved file's length alone tells which image was
 * downloaded.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 2.68 (view images): the image browser (as BaseActivity.browseImages opens it) shows where it is among them and saves one. */
@RunWith(RobolectricTestRunner.class)
public class ViewImagesTest {

    @Test
    public void browseAndSaveAnImage() throws Exception {
        AppHost.startServer();
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5, 6, 7, 8};
        String first = upload("park.png", photo);
        String second = upload("street.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
        ArrayList<Attachment> images = new ArrayList<>();
        for (String url : new String[]{first, second}) {
            Attachment a = new Attachment();
            a.setUrl(url);
            images.add(a);
        }

        Activity browser = Robolectric.buildActivity(ImageBrowserActivity_.class,
                ImageBrowserActivity_.intent(RuntimeEnvironment.getApplication()).mCurrentItem(0).mImageList(images)
                        .isLocal(false).get()).setup().get();
        // Index 0 of two images is shown as "1/2", counting from one.
        assertEquals("1/2", ((TextView) browser.findViewById(R.id.number)).getText().toString());
        browser.findViewById(R.id.save).performClick();
        // Saved under the app's files folder (the external one when storage is mounted), then into the album.
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && browser.getExternalFilesDir(null) != null ? browser.getExternalFilesDir(null) : browser.getFilesDir();
        // The saved file is expected to keep the name under which the current image was uploaded.
        File saved = new File(root, "park.png");
        // The download runs asynchronously, and a file still being written is shorter than 12
        // bytes, so the test waits for the full length before comparing the contents.
        assertTrue("downloaded", AppHost.waitFor(() -> saved.length() == photo.length));
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
    }

    /** Puts an image on the server stand-in (as an upload would) and returns its URL. */
    private static String upload(String name, byte[] data) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("image/png"), data)).build();
        // The base URL comes from the folk.server system property, and "util/upload" is appended
        // directly to it, so the property has to end with a slash.
        Request request = new Request.Builder().url(System.getProperty("folk.server") + "util/upload").post(body).build();
        // try-with-resources closes the response and its body once the URL has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The URL is read from data.fileNames[0] of the JSON answer.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("fileNames").get(0).getAsString();
        }
    }
}
