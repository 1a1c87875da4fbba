/*
 * Builds OkHttp clients with fixed timeouts and a logging interceptor, and on API 16–21 forces a
 * TLS 1.2 socket factory and restricted connection specs. The builder is cached statically: the
 * first call configures it, and every later call builds a fresh client from that same builder. The
 * interceptor stamps package-name and version headers on each request. Bodies and responses are
 * logged only in test mode.
 */
package com.renrevia.app.folk.common.net;

import android.os.Build;
import android.util.Log;

import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import okio.Buffer;

public class OkHttpClientUtil {
    /**
     * All three timeouts are in seconds.
     */
    private static final int CONNECT_TIMEOUT = 20;
    private static final int WRITE_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;

    /**
     * Shared builder, so every client returned shares its timeouts, interceptor and TLS settings.
     */
    private static OkHttpClient.Builder okhttpclient;

    /**
     * 创建OkhttpClient,并缓存.
     * @return OkHttpClient
     */
    public static OkHttpClient getOkHttpClient() {

        // The TLS step is skipped here because enableTls12OnPreLollipop mutated this same builder
        // in place on the first call.
        if (okhttpclient != null) {
            return okhttpclient.build();
        }
        okhttpclient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new LoggingInterceptor());


        return enableTls12OnPreLollipop(okhttpclient).build();
    }

    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        // Covers API levels 16 to 21 inclusive; other versions keep OkHttp defaults.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Passing nulls uses the platform default key managers, trust managers and random
                // source.
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                // Limits connections to TLS 1.2 and 1.1 with three AES-128-GCM suites.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1)
                        .cipherSuites(
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                        .build();

                // The restricted spec is listed first, with COMPATIBLE_TLS as a fallback.
                // CLEARTEXT must stay in the list, or OkHttp rejects plain http URLs such as
                // several in Mate.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // Only logged; the builder is returned with whatever was set before the exception,
                // possibly the socket factory without the specs.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }

    static class LoggingInterceptor implements Interceptor {
        private static final String TAG = LoggingInterceptor.class.getSimpleName();

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();


            // header() replaces any existing value with the same name, and the method and body are
            // carried over unchanged.
            Request newRequest = request.newBuilder()
                    .header("app-package-name", SystemInfoUtils.getPackageName())
                    .header("app-version", SystemInfoUtils.getAppVersionName())
                    .method(request.method(), request.body())
                    .build();

            // Taken before logging, so the reported time includes the logging work.
            long t1 = System.nanoTime();
            if ("POST".equals(newRequest.method())) {
                StringBuilder sb = new StringBuilder();
                if (newRequest.body() instanceof FormBody) {
                    FormBody body = (FormBody) newRequest.body();
                    // Fields a=1 and b=2 build "a=1,b=2,", and the trailing comma is then trimmed
                    // to "a=1,b=2".
                    for (int i = 0; i < body.size(); i++) {
                        sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
                    }
                    // Guards the trim for a form with no fields.
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    // 请求参数可能含有密码等敏感信息，仅在测试模式下输出
                    if (Utils.getAppIsTestMode()) {
                        Log.e(TAG, String.format("发送请求 %s on %s %n%s %nRequestParams:{%s}",
                                newRequest.url(), chain.connection(), newRequest.headers(), sb.toString()));
                    }
                } else {
                    boolean isTest = Utils.getAppIsTestMode();
                    if (isTest) {
                        RequestBody requestBody = request.body();
                        Buffer requestBuffer = new Buffer();
                        requestBody.writeTo(requestBuffer);
                        Charset UTF8 = Charset.forName("UTF-8");
                        MediaType contentType = requestBody.contentType();
                        // Uses the content type's charset when present, otherwise UTF-8.
                        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
                        String bodyToString = requestBuffer.readString(charset);
                        Log.e(TAG, String.format("发送请求 %s on %s%n%s",
                                newRequest.url(), chain.connection(), bodyToString));
                    }

                }
            } else {
                // Non-POST requests log URL and headers in every mode, not just test mode.
                Log.e(TAG, String.format("发送请求 %s on %s%n%s",
                        newRequest.url(), chain.connection(), newRequest.headers()));

            }

            Response response = chain.proceed(newRequest);
            long t2 = System.nanoTime();

            boolean isTest = Utils.getAppIsTestMode();
            if (isTest) {
                // Copies at most 4 MiB (4 × 1024 × 1024 = 4,194,304 bytes) without consuming the
                // real body, so the caller can still read the response.
                ResponseBody responseBody = response.peekBody(1024 * 1024 * 4);
                StringBuilder sb = new StringBuilder();
                sb.append(responseBody.toString());

                RequestBody requestBody = request.body();
                // GET等请求没有请求体
                String bodyToString = "";
                // A GET has no request body, so the logged body stays "".
                if (requestBody != null) {
                    Buffer requestBuffer = new Buffer();
                    requestBody.writeTo(requestBuffer);
                    Charset UTF8 = Charset.forName("UTF-8");
                    MediaType contentType = requestBody.contentType();
                    Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
                    bodyToString = requestBuffer.readString(charset);
                }

                if (Utils.getAppIsTestMode()) {
                    // Nanoseconds are divided by 1e6 to give milliseconds, so 123456789 ns prints
                    // as 123.5ms.
                    String logContent = String.format("接收响应: [%s] %n返回json:【%s】 %.1fms %n%s", response.request().url(), responseBody.string(),
                            (t2 - t1) / 1e6d, bodyToString);
                    // A logging failure is swallowed so it cannot fail the request.
                    try {
                        LogUtils.e(TAG, logContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The original response is returned; only the peeked copy was read.
            return response;
        }
    }
}
