/*
 * Takes a photo with the system camera app and tries to read a code from it with ZXing. onInit
 * launches the capture as soon as the views are ready. onActivityResult decodes the returned
 * bitmap and, on success, sets RESULT_OK with the text under "rawResult". Once the capture request
 * returns, the screen finishes whether or not anything was decoded.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 扫一扫：用相机拍下二维码并识别，识别出的文字以 "rawResult" 返回
 */
@EActivity(R.layout.activity_scan)
public class ScanActivity extends BaseActivity {

    private static final int REQUEST_CAPTURE = 1;

    @AfterViews
    void onInit() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles the capture action, the user is told and the screen closes without
        // starting anything.
        if (intent.resolveActivity(getPackageManager()) == null) {
            MyToastUtils.showToast("无法打开相机");
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without EXTRA_OUTPUT, the camera app returns only a small bitmap under "data", and
            // that bitmap is what gets decoded.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            String text = decode(bitmap);
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra("rawResult", text));
            } else {
                // No result is set here, so the caller receives the default cancelled result.
                MyToastUtils.showToast("未识别到二维码");
            }
        }
        finish();
    }

    private String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, row by row with a stride of width, is the layout RGBLuminanceSource
        // expects. For example, a 160 by 120 image needs 19200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
