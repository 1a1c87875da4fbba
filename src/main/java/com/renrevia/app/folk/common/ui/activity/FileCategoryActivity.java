/*
 * Opens the system document picker once its views are set up, copies each chosen item into the app
 * cache directory, and returns the copies as a FileInfo list under "paths" before finishing. A
 * cancel, or a result with no data, finishes without setting a result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.renrevia.app.folk.common.bean.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 选择文件：交给系统文件选择器，选中的文件复制到应用目录，以 FileInfo 列表 "paths" 返回
 */
@EActivity
public class FileCategoryActivity extends BaseActivity {

    private static final int REQUEST_PICK_FILE = 1;

    @AfterViews
    void onInit() {
        // The picker allows any MIME type, openable items only and multiple selection, so the
        // answer may come back as ClipData rather than a single URI.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for any other request goes only to the superclass, and this activity stays
        // open.
        if (requestCode != REQUEST_PICK_FILE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<FileInfo> paths = new ArrayList<>();
            // A multi-selection arrives as ClipData with one item per file, while a single pick
            // may come only through getData; for example, three picked files lead to three addFile
            // calls.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    addFile(paths, data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addFile(paths, data.getData());
            }
            // RESULT_OK is sent even when every copy failed, in which case the list is empty; the
            // list travels as a Serializable, so each FileInfo must serialize.
            setResult(RESULT_OK, new Intent().putExtra("paths", paths));
        }
        finish();
    }

    private void addFile(ArrayList<FileInfo> paths, Uri uri) {
        // This is the fallback name when the provider reports no display name; two fallbacks made
        // in the same millisecond get the same name.
        String name = "file_" + System.currentTimeMillis();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = new File(cursor.getString(0)).getName();
            }
            cursor.close();
        }
        // Copies are written to the cache directory under the display name, so two picks with the
        // same name overwrite each other and both entries point to the last copy.
        File file = new File(getCacheDir(), name);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException e) {
            // A failed copy is logged and skipped, so the list can be shorter than the selection,
            // and a partly written file may stay in the cache.
            e.printStackTrace();
            return;
        }
        FileInfo info = new FileInfo();
        info.filePath = file.getPath();
        paths.add(info);
    }
}
