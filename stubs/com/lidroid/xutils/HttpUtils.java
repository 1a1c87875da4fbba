// Stand-in for xUtils 2's HttpUtils (com.lidroid:xutils, not served): send() posts the params on
// OkHttp and calls the callback on the main thread. When the system property folk.server is set,
// the request goes to that base URL with the URL's own path; unset, the URL stays as given.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   final RequestCallBack<T> callBack) {
        // No onLoading progress calls are made here, unlike xUtils, which reports transfer
        // progress through the callback's onLoading.
        callBack.onStart();
        Request request = new Request.Builder()
                .url(serverUrl(url))
                .method(method.name(), params == null ? RequestParams.emptyBody() : params.toBody())
                .build();
        Call call = CLIENT.newCall(request);
        final HttpHandler<T> handler = new HttpHandler<T>(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler.isCancelled()) {
                            return;
                        }
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String message = response.message();
                final String body = response.body().string();
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (handler.isCancelled()) {
                            return;
                        }
                        if (code >= 300) {
                            callBack.onFailure(new HttpException(code + " " + message), message);
                        } else {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    }
                });
            }
        });
        return handler;
    }

    private static HttpUrl serverUrl(String url) {
        HttpUrl given = HttpUrl.get(url);
        String server = System.getProperty("folk.server");
        if (server == null) {
            return given;
        }
        HttpUrl base = HttpUrl.get(server);
        String basePath = base.encodedPath().endsWith("/")
                ? base.encodedPath().substring(0, base.encodedPath().length() - 1) : base.encodedPath();
        return base.newBuilder()
                .encodedPath(basePath + given.encodedPath())
                .encodedQuery(given.encodedQuery())
                .build();
    }
}
