/*
 * Runs the home tab's "+" menu scan entry through ScanActivity_ and back to the main activity.
 * Robolectric has no camera app, so the test grants camera and storage permissions and registers a
 * made-up component that answers ACTION_IMAGE_CAPTURE, which lets the scanner's capture intent
 * resolve. The picture handed back is a Bitmap drawn from a ZXing QR matrix of the friend's code,
 * which relies on native graphics mode for real pixels. The scanner's result intent is then fed to
 * the main activity, which must open ContactDetailActivity_ for the friend's id and show the
 * friend's name.
 */
package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2.11: Home "+" → 扫一扫 opens the scanner; it takes a camera picture of a friend's QR code and hands back what
 * the code says; the home tab opens that friend's card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQrCodeTest {

    @Test
    public void scannerReadsAFriendsQrCode() throws Exception {
        AppHost.startServer();
        Account.register();
        // The second user is the friend; its id feeds both the QR content and the check on the
        // card's extra.
        AppHost.register("13800000099", "secret1", "王五", 7);
        long friendId = AppHost.userId("13800000099");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // An implicit capture intent needs a resolvable handler, so this component gets an
        // ACTION_IMAGE_CAPTURE filter with the DEFAULT category.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        Activity main = AppHost.logIn(Account.PHONE, Account.PASSWORD);
        Fragment home = null;
        // The home fragment is found by simple class name among the main activity's fragments; if
        // several match, the last one is kept.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("HomeFragmentNew_")) {
                home = f;
            }
        }

        home.getView().findViewById(R.id.iv_add).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.lv_add);
        // The scan entry's position depends on the groupCreate preference: index 2 when it is 0,
        // otherwise index 3, one row lower.
        int scan = new LoginUserPrefs_(main).groupCreate().get() == 0 ? 2 : 3;
        items.performItemClick(items.getChildAt(scan), scan, scan);
        ShadowActivity.IntentForResult toScanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity_.class.getName(), toScanner.intent.getComponent().getClassName());

        // The scanner is built from the recorded intent, since Robolectric only records the start.
        Activity scanner = Robolectric.buildActivity(ScanActivity_.class, toScanner.intent).setup().get();
        ShadowActivity.IntentForResult toCamera = shadowOf(scanner).getNextStartedActivityForResult();
        while (toCamera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(toCamera.intent.getAction())) {
            toCamera = shadowOf(scanner).getNextStartedActivityForResult(); // permission prompts of the base screen
        }
        // The skipping loop must have reached the capture intent, not run out of intents.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        // The QR text is what Global.getQrCodeForUser produces from the friend's id and "user"
        // plus that id, e.g. id 2 with "user2".
        String friend = Global.getQrCodeForUser(friendId, "user" + friendId);
        // A Bitmap under "data" is the thumbnail form of an ACTION_IMAGE_CAPTURE result, which the
        // scanner decodes.
        shadowOf(scanner).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent().putExtra("data", qr(friend)));
        // Decoding happens within the result callback, so the scanner is already finishing with
        // RESULT_OK and the decoded text under "rawResult", all asserted with no wait.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(friend, shadowOf(scanner).getResultIntent().getStringExtra("rawResult"));

        // The scanner's result intent is passed on to the main activity by hand.
        shadowOf(main).receiveResult(toScanner.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Activity card = AppHost.next(main);
        assertTrue(String.valueOf(card), card instanceof ContactDetailActivity_);
        // The card must receive the friend's id under contactUserID; the default of 0 would fail
        // this check.
        assertEquals(friendId, card.getIntent().getLongExtra("contactUserID", 0));
        assertTrue("the friend's card shown", AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("王五")));
    }

    /** A camera picture of a QR code saying the given text. */
    private static Bitmap qr(String text) throws Exception {
        // Encodes the text into a 300×300 module matrix matching the bitmap's size, so each matrix
        // cell maps to one pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set cells become opaque black and unset cells opaque white, giving full contrast
                // for the decoder.
                b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return b;
    }
}
