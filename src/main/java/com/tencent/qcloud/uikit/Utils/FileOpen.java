/*
 * Opens a local file in another app by starting an ACTION_VIEW intent that carries the file's MIME
 * type from MyMimeMap, using a content URI or a plain file URI depending on API level.
 */
package com.tencent.qcloud.uikit.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tencent.qcloud.uikit.TUIKit;

import java.io.File;

public class FileOpen {

	
	
	public static void openFile(Context context, File file){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 由于没有在Activity环境下启动Activity,设置下面的标签
		Uri uri =null;
		if(Build.VERSION.SDK_INT>23){
			// The content URI is built from TUIKit's application context, with the package name
			// plus ".uikit.fileprovider" as authority, which must match a provider declared in the
			// manifest.
			uri = FileProvider.getUriForFile(TUIKit.getAppContext(), TUIKit.getAppContext().getApplicationInfo().packageName + ".uikit.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		}else{
			uri =	Uri.fromFile(file);
		}
		// Read permission is granted for both URI kinds so the receiving app can open the content
		// URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, MyMimeMap.getMimeTypeFromFile(file));
		
		// If no installed app handles the MIME type, startActivity throws
		// ActivityNotFoundException, which is not caught here.
		context.startActivity(intent);
	}
}
