/*
 * Variant of MyCallback without status-code routing: a non-null body always reaches
 * onSuccessRequest, a null body reaches onFailureRequest with a null throwable, and afterRequest
 * runs either way; no NetworkTaskManager removal happens here.
 */
package com.renrevia.app.folk.common.net;

import com.renrevia.app.folk.common.net.result.BaseResult;

import retrofit2.Call;
import retrofit2.Response;

public abstract class RequestCallback<T> extends MyCallback<T> {
    public RequestCallback(Object tag) {
        super(tag);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        BaseResult result = (BaseResult) response.body();
        if (result == null) {
            onFailureRequest(call, null);
        } else {
            onSuccessRequest((T) result);
        }
        afterRequest();
    }
}
