/*
 * Opens the invite screen from the Mine tab and checks three things. The QR image it writes must
 * decode to the link that Global.getQrCodeForUser builds from the resident's id and thirdParty
 * code. The copy-link item must put that same link on the clipboard, and tapping the invite count
 * must open InvitedRecordActivity_. The image is found by file name and decoded with ZXing on the
 * JVM.
 */
package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.zxing.Result;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.ui.activity.InvitedRecordActivity_;
import com.renrevia.app.folk.common.ui.activity.MyQRCodeActivity4dot1_;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import server.FolkServer;

/** Job 2.10: Mine → invite friends: my invite QR code carries my invite code; copy the link to share; see who joined. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteQrCodeTest {

    @Test
    public void inviteQrCodeCarriesMyCode() throws Exception {
        Fragment mine = Account.mine();
        Activity invite = Account.open(mine, R.id.ll_scan);
        assertTrue(invite instanceof MyQRCodeActivity4dot1_);
        // The resident is the only account, so the first user record gives the id and code the
        // link is built from.
        long me = FolkServer.records("user").get(0).get("id").getAsLong();
        String code = FolkServer.records("user").get(0).get("thirdParty").getAsString();
        String link = Global.getQrCodeForUser(me, code);

        TextView added = invite.findViewById(R.id.tv_added);
        assertTrue("invite count read", AppHost.waitFor(() -> added.getText().toString().contains("您已成功邀请0位好友")));
        // Example: user id 5 gives folk_userId_5.jpg.
        String name = "folk_userId_" + me + ".jpg";
        File[] qr = new File[1];
        assertTrue("QR image made", AppHost.waitFor(() -> {
            // Both the external and internal files directories are searched; the external one can
            // be null, and a match in the internal one is kept because it is searched last.
            for (File dir : new File[]{invite.getExternalFilesDir(null), invite.getFilesDir()}) {
                if (dir != null && new File(dir, name).exists()) {
                    qr[0] = new File(dir, name);
                }
            }
            return qr[0] != null;
        }));
        // Waits a further half second after the file appears before it is decoded.
        AppHost.settle(500);
        assertEquals(link, read(qr[0]));

        Thread.sleep(1600); // the invite button takes no second tap within 1.5 s
        invite.findViewById(R.id.tv_invite).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // 复制链接
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The invite count line also opens the list of invited users.
        added.performClick();
        assertTrue(AppHost.next(invite) instanceof InvitedRecordActivity_);
    }

    /** What the QR code in the image file says (read on the JVM, as a scanner would). */
    private static String read(File image) throws Exception {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(image);
        // Pixels are read row by row with a scan width equal to the image width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        com.google.zxing.LuminanceSource source =
                new com.google.zxing.RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels);
        // MultiFormatReader tries the supported barcode formats and throws NotFoundException if
        // none is found, which fails the test.
        Result result = new com.google.zxing.MultiFormatReader().decode(
                new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source)));
        return result.getText();
    }
}
