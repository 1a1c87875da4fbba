// Stand-in for xUtils 2's RequestParams (com.lidroid:xutils, not served): the files to post, sent
// by HttpUtils as a multipart form.
package com.lidroid.xutils.http;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {

    private final List<Object[]> files = new ArrayList<>(); // {name, file}

    /**
     * Only files are kept; the library's addBodyParameter(String, String) for plain form values
     * has no counterpart here.
     */
    public void addBodyParameter(String name, File file) {
        files.add(new Object[]{name, file});
    }

    public RequestBody toBody() {
        if (files.isEmpty()) {
            return emptyBody();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] f : files) {
            File file = (File) f[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            builder.addFormDataPart((String) f[0], file.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        }
        return builder.build();
    }

    public static RequestBody emptyBody() {
        return RequestBody.create(null, new byte[0]);
    }
}
