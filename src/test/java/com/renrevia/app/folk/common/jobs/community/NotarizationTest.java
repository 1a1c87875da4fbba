/*
 * Drives the notarization application from the web page's JavaScript bridge through the form
 * screen and the pictures screen, then checks what FolkServer stored. It finds the bridge object
 * on the WebView's shadow and calls its method by reflection. The test then fills each form row,
 * using dialog pickers and the date picker where a row needs one. addPicture answers each picture
 * row's photo picker with a small generated PNG, and choose picks an option from the latest
 * options dialog. The stored record must carry three attachments in row order along with the
 * form's values.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.ui.activity.HandingNotarizationPicCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.NotarizationCreatActivity_;
import com.renrevia.app.folk.common.ui.activity.NotarizationSuccessActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonChangAnActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.FolkServer;

/** 2.64: from the web page's app_applyNotarization, fill in the notarization application, go on to the pictures step and send it. */
@RunWith(RobolectricTestRunner.class)
public class NotarizationTest {

    @Test
    public void applyForNotarization() throws Exception {
        Resident.logIn();
        Activity page = Robolectric.buildActivity(WebviewCommonChangAnActivity_.class,
                WebviewCommonChangAnActivity_.intent(RuntimeEnvironment.getApplication()).url("about:blank").get())
                .setup().get();
        // The Robolectric shadow holds the object the page registered under the name jsObj; its
        // class is not named here, so its method is looked up by name.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("jsObj");
        // Waits 1.6 seconds of real time before the bridge call.
        Thread.sleep(1600);
        // Reflection calls the bridge method the way the page's script would, with the category in
        // a JSON string.
        bridge.getClass().getMethod("app_applyNotarization", String.class).invoke(bridge, "{\"category\":3}"); // 无犯罪记录公证
        Activity form = AppHost.next(page);
        assertTrue(form instanceof NotarizationCreatActivity_);
        AppHost.settle(500);
        AppHost.text(form, R.id.et_country, "日本");
        AppHost.text(form, R.id.et_language, "日语");
        AppHost.text(form, R.id.et_name, "孙七");
        // The first submit comes before any sex is chosen, so it must stop on that check with a
        // toast.
        form.findViewById(R.id.tv_submit02).performClick();
        assertEquals("the sex is required", "请选择性别", ShadowToast.getTextOfLatestToast());

        // Option index 1 of the sex dialog; the stored record must show gender 1.
        choose(form, R.id.ll_sex, 1);
        choose(form, R.id.ll_id_type, 0);
        AppHost.text(form, R.id.et_id_number, "330100199001011234");
        // The birth row opens a date picker; confirming it unchanged still fills the birth value
        // that the stored record must hold.
        form.findViewById(R.id.ll_birth).performClick();
        View ok = AppHost.find(form.getWindow().getDecorView(), "确定");
        assertNotNull("date picker shown", ok);
        ok.performClick();
        AppHost.text(form, R.id.et_address, "幸福路1号");
        AppHost.text(form, R.id.et_phone_number, "13900000077");
        // One tap on iv_add makes the book count read 2, which the server must store as
        // notarialBook.
        form.findViewById(R.id.iv_add).performClick();
        assertEquals("2", ((TextView) form.findViewById(R.id.tv_book_number)).getText().toString());
        // Keeps more than 1.6 seconds of real time between the refused submit and this one.
        Thread.sleep(1600);
        form.findViewById(R.id.tv_submit02).performClick();
        Activity pictures = AppHost.next(form);
        assertTrue(pictures instanceof HandingNotarizationPicCreateActivity_);
        AppHost.settle(500);
        // Submitting with no pictures is refused with the toast for the first row, the ID front
        // photo.
        pictures.findViewById(R.id.tv_submit02).performClick();
        assertEquals("身份证正面照片不能为空", ShadowToast.getTextOfLatestToast());
        String[] papers = {"身份证正面", "身份证反面", "无犯罪记录证明"}; // the last row, 其他材料, may stay empty
        for (int row = 0; row < papers.length; row++) {
            addPicture(pictures, row, papers[row]);
        }
        // the empty row is tapped last; the pictures of the other rows are sent all the same
        RecyclerView rows = pictures.findViewById(R.id.recyclerView);
        // Row 3 is the fourth row, the one left without a picture.
        rows.scrollToPosition(3);
        AppHost.settle(200);
        GridView grid = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.gv_image);
        // Tapping cell 0 of the empty row opens a dialog that is dismissed without choosing, so
        // that row gets no picture.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowDialog.getLatestDialog().dismiss();
        pictures.findViewById(R.id.tv_submit02).performClick();
        assertTrue("application stored", AppHost.waitFor(() -> FolkServer.records("notarial").size() == 1));
        JsonObject stored = FolkServer.records("notarial").get(0);
        JsonArray attachments = stored.getAsJsonArray("attachments");
        // Three attachments, one per filled row; the empty fourth row adds none.
        assertEquals(3, attachments.size());
        for (int row = 0; row < 3; row++) {
            JsonObject attachment = attachments.get(row).getAsJsonObject();
            // attachType follows row order starting at 1: the ID front is 1, the ID back is 2 and
            // the record proof is 3.
            assertEquals(row + 1, attachment.get("attachType").getAsInt());
            // Each url must begin with the address in the folk.server system property, so the
            // pictures were uploaded to that server.
            assertTrue(attachment.get("url").getAsString().startsWith(System.getProperty("folk.server")));
        }
        assertEquals("孙七", stored.get("name").getAsString());
        assertEquals(1, stored.get("gender").getAsInt());
        assertEquals(2, stored.get("notarialBook").getAsInt());
        assertEquals("13900000077", stored.get("phone").getAsString());
        assertTrue(stored.get("birth").getAsString().length() > 0);
        assertTrue(AppHost.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // The success screen opens only after the toast, as the screen started from the pictures
        // screen.
        assertTrue(AppHost.next(pictures) instanceof NotarizationSuccessActivity_);
    }

    /** Scrolls to the row, taps its add cell, picks 相册 and answers the photo picker with one picture. */
    private static void addPicture(Activity pictures, int row, String title) throws Exception {
        RecyclerView rows = pictures.findViewById(R.id.recyclerView);
        rows.scrollToPosition(row);
        AppHost.settle(200);
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        // The first text in the row is its title, which guards against a scroll that landed on the
        // wrong row.
        assertEquals(title, AppHost.texts(item).get(0));
        GridView grid = item.findViewById(R.id.gv_image);
        // The add cell is the grid's last cell; in an empty row the count is 1, so add is 0.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        // Option index 1 is the album; the tap goes through performItemClick so the list's click
        // listener runs.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        Intent picker;
        // Started intents without a component are implicit, such as a permission request, and are
        // skipped until the explicit picker intent appears.
        do { // a permission request of the main screen, if one is pending, passes
            picker = shadowOf(pictures).getNextStartedActivityForResult().intent;
        } while (picker.getComponent() == null);
        File png = File.createTempFile("paper", ".png");
        // Writes a real 8 by 8 RGB PNG to a temporary file, so the screen has an image file to
        // read and upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageModel image = new ImageModel();
        image.setImagePath(png.getPath());
        ArrayList<ImageModel> images = new ArrayList<>(Collections.singletonList(image));
        // The picker's answer is handed back with result code 2 and a one-item ArrayList of
        // ImageModel under the images extra.
        shadowOf(pictures).receiveResult(picker, 2, new Intent().putExtra("images", images));
        AppHost.settle(200);
    }

    /**
     * Taps the row, then picks the option at the given index in the latest dialog's lv_options
     * list.
     */
    private static void choose(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
    }
}
