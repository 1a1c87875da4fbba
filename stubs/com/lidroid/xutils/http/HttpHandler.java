// Stand-in for xUtils 2's HttpHandler (com.lidroid:xutils, not served): the request that HttpUtils.send started.
// cancel() cancels its OkHttp call, and a cancelled request calls back nothing.
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {

    private final Call call;
    private volatile boolean cancelled;

    public HttpHandler(Call call) {
        this.call = call;
    }

    public void cancel() {
        cancelled = true;
        call.cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
