/*
 * Static helpers used across screens: null-safe text cutting and colouring, phone and region-name
 * parsing, pinyin initials, web address fixing, asset JSON loading, a foreground check, file-type
 * tests by extension, saving images to the album or storage, video thumbnails and a QR-code
 * confirm dialog. The class keeps no state. Several methods hand the work to other helpers such as
 * MD5, BitmapUtil, NetUtils, ActivityCollector and MyToastUtils. Methods that start activities,
 * show toasts or write to the media store need a Context from the caller.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.qcloud.uikit.common.utils.HanziToPinyin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * 名称为空时返回空串。
     */
    public static String getText(String text) {
        return text == null ? "" : text;
    }

    /**
     * 超过 maxLen 个字时截断，withEllipsis 为 true 时末尾加 "..."。
     */
    public static String getText(String text, int maxLen, boolean withEllipsis) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLen) {
            return text;
        }
        // The ellipsis is added after the cut, so the result can be maxLen + 3 characters long.
        // For example, "abcdef" with maxLen 4 gives "abcd...". A negative maxLen makes substring
        // throw.
        return text.substring(0, maxLen) + (withEllipsis ? "..." : "");
    }

    public static String getSubstring(String text, int start, int end) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Both ends are clamped to the length, so indexes past the end shorten the result instead
        // of throwing. For example, "abc" with 1 and 10 gives "bc". A negative start, or a start
        // greater than end, still throws.
        return text.substring(Math.min(start, text.length()), Math.min(end, text.length()));
    }

    /**
     * 带颜色的 html 片段，交给 Html.fromHtml 显示。
     */
    public static String getColorText(String text, String color) {
        return "<font color='" + color + "'>" + (text == null ? "" : text) + "</font>";
    }

    public static boolean isEmpty(String text) {
        // Strings made only of whitespace also count as empty. The first check runs before trim,
        // so trim is never called on null.
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    /**
     * type "0"：11 位手机号；"2"：手机号或带区号的固定电话。
     */
    public static boolean isValidPhoneNumber(String type, String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // A mobile number is exactly 11 digits beginning with 1, with no spaces or hyphens. Any
        // type other than "2", including "0" and null, accepts only this form.
        boolean mobile = number.matches("^1\\d{10}$");
        if ("2".equals(type)) {
            // A landline is a 0, then two or three more area-code digits, an optional hyphen, and
            // 7 or 8 digits. Both "010-12345678" and "01012345678" pass.
            return mobile || number.matches("^0\\d{2,3}-?\\d{7,8}$");
        }
        return mobile;
    }

    /**
     * 名称首字的拼音首字母（大写），非字母开头时为 "#"。
     */
    public static String getInitialLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // Only the first character is converted. If there is no token, the target is empty, or its
        // first letter in upper case is outside A–Z, the method falls back to "#".
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
        if (tokens.size() > 0 && tokens.get(0).target.length() > 0) {
            char letter = Character.toUpperCase(tokens.get(0).target.charAt(0));
            if (letter >= 'A' && letter <= 'Z') {
                return String.valueOf(letter);
            }
        }
        return "#";
    }

    /**
     * 地区全称只显示最后一级，如 "湖北省武汉市江岸区" 显示 "江岸区"。
     */
    public static String getReginNamebyRegular(String regionName) {
        if (TextUtils.isEmpty(regionName)) {
            return "";
        }
        // Each match is a run of characters that are not 省市区县镇乡, followed by one administrative
        // suffix. For "湖北省武汉市江岸区" the matches are "湖北省", "武汉市" and "江岸区".
        Matcher matcher = Pattern.compile("[^省市区县镇乡]+(自治区|省|市|自治州|州|盟|区|县|旗|镇|乡|街道|社区|村)").matcher(regionName);
        String last = regionName;
        // Each find continues after the previous match, so the loop ends with last holding the
        // final level. When nothing matches, the full name is returned unchanged.
        while (matcher.find()) {
            last = matcher.group();
        }
        return last;
    }

    /**
     * 红点数字：大于 0 显示（超过 99 显示 99+），否则隐藏。
     */
    public static void showTipMsg(TextView textView, int count) {
        if (count > 0) {
            // For example, 150 shows "99+" and 7 shows "7". Zero or a negative count sets GONE, so
            // the badge takes no space in the layout.
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 长按复制文字。
     */
    public static void bindCopyEvent(final TextView textView) {
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is read at the moment of the long press, so later changes to the view
                // are what gets copied. Returning true consumes the long press.
                cm.setPrimaryClip(ClipData.newPlainText(null, textView.getText()));
                MyToastUtils.showToast("已复制");
                return true;
            }
        });
    }

    public static void dial(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            MyToastUtils.showToast("暂无电话");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a Context that is not an Activity start the dialer. ACTION_DIAL only fills
        // in the number; the user still has to press call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dial(Context context, String phone, String type) {
        dial(context, phone);
    }

    /**
     * 缺少协议头的地址补上 http://。
     */
    public static String checkWebViewUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        if (!url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * 页面地址去掉最后一段，得到拼接相对路径用的基础地址（以 "/" 结尾）。
     */
    public static String substringWebbaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The query is cut off first so that a '/' inside it is not taken as the last path
        // separator.
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so the result is every line joined with no
                // separator. A missing asset or a read error returns whatever was read so far,
                // which may be empty.
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        Gson gson = new Gson();
        // The whole text must be a JSON array. A JSON object or malformed text throws here instead
        // of giving an empty list. Each element is converted on its own with the same Gson.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    /**
     * 界面是否在前台：应用进程在前台，且它未在关闭、是界面栈最上层（不经 BaseActivity 的界面如聊天页不在界面栈中，不比较）。
     */
    public static boolean isForeground(Activity activity) {
        // The activity counts as background if it is finishing, or if ActivityCollector tracks it
        // but it is not the last one added. An activity the collector does not contain skips the
        // stack comparison.
        if (activity == null || activity.isFinishing()
                || (ActivityCollector.contains(activity) && ActivityCollector.getLast() != activity)) {
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // Only the entry whose process name equals the package name is checked, so the app's other
        // processes do not count. If that entry is missing from the list, the result is false.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(activity.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.hasNetwork(context);
    }

    /**
     * This test and the four below are case-sensitive and look only at the ending, so "A.PDF" is
     * not treated as a PDF. A null path throws.
     */
    public static boolean isDoc(String path) {
        return path.endsWith(".doc") || path.endsWith(".docx");
    }

    public static boolean isPpt(String path) {
        return path.endsWith(".ppt") || path.endsWith(".pptx");
    }

    public static boolean isXsl(String path) {
        return path.endsWith(".xls") || path.endsWith(".xlsx");
    }

    public static boolean isPdf(String path) {
        return path.endsWith(".pdf");
    }

    public static boolean isImage(String path) {
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif") || path.endsWith(".bmp");
    }

    public static String md5(String text) {
        return MD5.md5(text);
    }

    /**
     * 把界面上的 View 画成图片。
     */
    public static Bitmap makeViewToBitmap(View view) {
        return BitmapUtil.saveViewBitmap(view);
    }

    /**
     * 把图片文件存入系统相册。
     */
    public static void saveImageToAlbumCJW(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            MyToastUtils.showToast("保存失败");
            return;
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The MIME type is always image/jpeg, whatever the file's real format.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Insert first creates an empty album entry, and the file bytes are then copied into it
        // through the returned uri. A null uri means the media store did not create the entry.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            MyToastUtils.showToast("保存失败");
            return;
        }
        try {
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // The copy runs in 4096-byte chunks until read returns -1 at end of file. Any
            // IOException along the way shows the failure toast.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            MyToastUtils.showToast("已保存到相册");
        } catch (IOException e) {
            MyToastUtils.showToast("保存失败");
        }
    }

    /**
     * 把图片以 jpg 存到 dirPath 目录，返回文件路径，失败返回 null。
     */
    public static String saveImageToSDCard(Context context, String dirPath, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named by the current time in milliseconds plus ".jpg".
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 keeps the most detail. The output is JPEG whatever the bitmap held, so
            // any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The scan broadcast asks the media scanner to index the new file so galleries can list
        // it. It is sent only after the write succeeds.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    /**
     * 视频（本地路径或网址）第一帧的缩略图，取不到时返回 null。
     */
    public static Bitmap createVideoThumbnail(String path, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // Addresses beginning with "http" (which includes https) use the overload that takes
            // request headers, here an empty map. Other paths are treated as local files. A null
            // path throws before the try.
            if (path.startsWith("http")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Release is in its own try, so a failure there cannot lose a frame already taken.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            // extractThumbnail scales the frame and crops it from the centre to width by height.
            // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the copy is made.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 识别出二维码后的确认框：标题、内容，确认与取消的文字和点击。文字为空时用默认文字。
     */
    public static Dialog showQRCodeConfirmDialog(Context context, String title, String content, String confirmText,
                                                 final View.OnClickListener confirmListener, String cancelText,
                                                 final View.OnClickListener cancelListener) {
        // Both buttons are created with null listeners and wired in onShow. AlertDialog's own
        // button listeners always dismiss the dialog, and getButton returns null until the dialog
        // is shown. View listeners set after showing let a confirm click keep the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "二维码内容" : title)
                .setMessage(content)
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? "打开" : confirmText, null)
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When a confirm listener is given, the dialog stays open and closing it
                        // is that listener's job, for example through the returned Dialog. Without
                        // one, confirm only closes the dialog.
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel always dismisses first and only then calls the caller's listener.
                        dialog.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }
}
