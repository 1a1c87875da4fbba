/*
 * Base Retrofit callback that unwraps a BaseResult body and routes its status code to success,
 * failure, forced logout or account-removal handling. When a transport error occurs instead, it
 * maps the exception to a NetError text. A call passed to the constructor is registered in
 * NetworkTaskManager under the tag, and both onResponse and onFailure remove it. Subclasses supply
 * afterRequest, onSuccessRequest and onFailureRequest, while isBackground suppresses logout and
 * toast prompts for work the user did not start.
 */
package com.renrevia.app.folk.common.net;

import android.content.Context;
import android.content.Intent;

import com.tamic.novate.exception.ServerException;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.loc.LocReportService;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.FormatterClosedException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class MyCallback<T> implements Callback<T> {

    private static final String TAG = MyCallback.class.getSimpleName();
    /**
     * Defaults to false. When true, the 1000 status skips loginOut, and account-removal and
     * network-error toasts are suppressed unless the app is in the foreground.
     */
    private boolean isBackground; //后台操作时不提示


    private Response<T> response;

    /**
     * onResponse and onFailure pass whatever tag is current at that moment to removeTask.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    private Object tag;

    /**
     * Does not register anything with NetworkTaskManager, though removeTask is still called when
     * the call completes.
     */
    public MyCallback(Object tag) {
        this.tag = tag;
    }

    public MyCallback(Object tag, Call call) {
        this.tag = tag;
        NetworkTaskManager.getInstance().addTask(tag, call);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Unregisters first, so the task is removed whatever status follows.
        NetworkTaskManager.getInstance().removeTask(tag, call);
        this.response = response;
        BaseResult baseResult = null;
        // A null body, or one that is not a BaseResult (for example a plain String), falls to the
        // else branch and is reported as a network error.
        if (response.body() != null && response.body() instanceof BaseResult) {
            baseResult = (BaseResult) response.body();
        }
        if (baseResult != null) {
            // Status 1000 stops location reporting and, unless in background mode, logs the
            // activity out. Neither onSuccessRequest nor afterRequest runs on this path.
            if (baseResult.getStatus() == 1000) {
                Context context = BesafeApplication.getInstance().getContext();
                context.stopService(new Intent(context, LocReportService.class));
                if (!isBackground) {
                    if (BaseActivity.mActivity != null) {
                        BaseActivity.mActivity.loginOut();
                    }
                }

            } else if (1002 == baseResult.getStatus()) {
                //账户被移除,需要停止一切服务
                onAccountRemoved(baseResult.getMsg());
            } else if (3005 == baseResult.getStatus()) {
                // Status 3005 is handed to subscribers exactly like a success.
                onSuccessRequest((T) baseResult);
                afterRequest();
            } else if (baseResult.getStatus() == 1 || baseResult.getStatus() == 1100 || baseResult.getStatus() == 1001) { //成功
                onSuccessRequest((T) baseResult);
                afterRequest();
            } else {

                if (BaseActivity.mActivity != null) {
                    CommonUtil.isForeground(BaseActivity.mActivity);
                }
                // Any other status passes the server message as the failure. afterRequest is not
                // called on this path, unlike in onFailure.
                onFailureRequest(call, new Throwable(baseResult.getMsg()));
            }
        } else {
            if (BaseActivity.mActivity != null) {
                boolean isForeground = CommonUtil.isForeground(BaseActivity.mActivity);
                // The toast appears when the app is in the foreground or the request was not
                // marked as background.
                if (isForeground || !isBackground) {
                    MyToastUtils.showToast("网络出现错误，请稍后再试...");
                }
            }
            onFailureRequest(call, new Throwable("网络出现错误，请稍后再试..."));
        }
    }

    /**
     * @param loginOutMsg, for login out hints
     */
    private void onAccountRemoved(String loginOutMsg) {
        // The activity is notified even in background mode; only the toast honours isBackground.
        Context context = BesafeApplication.getInstance().getContext();
        context.stopService(new Intent(context, LocReportService.class));
        if (BaseActivity.mActivity != null) {
            BaseActivity.mActivity.onAccountRemoved();
        }
        if (!isBackground) {
            MyToastUtils.showToast(loginOutMsg);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        NetworkTaskManager.getInstance().removeTask(tag, call);
        // Falls back to the throwable's own message if the mapping below throws.
        String msg = t.getMessage();

        try {
            // The cast throws ClassCastException for an Error, which is caught, so msg keeps the
            // original text.
            NetError error = getNetErrorType((Exception) t);
            msg = error.desc;
        } catch (Exception e) {
            e.printStackTrace();
        }

        onFailureRequest(call, new Exception(msg));
        afterRequest();
    }

    /**
     * The first matching exception type wins. Anything unmatched, such as ConnectException, yields
     * NETWORK_DISABLE only when connectivity is reported as unavailable, and otherwise
     * NETWORK_UNKNOW.
     */
    public NetError getNetErrorType(Exception e) {
        NetError netError = NetError.NETWORK_UNKNOW;
        if (e instanceof SocketTimeoutException) {
            netError = NetError.TIME_OUT;
        } else if (e instanceof UnknownHostException) {
            netError = NetError.NETWORK_DISABLE;
        } else if (e instanceof ServerException || e instanceof HttpException) {
            netError = NetError.SERVER_ERROR;
        } else if (e instanceof FormatterClosedException || e instanceof NumberFormatException) {
            netError = NetError.DATA_FORMAT_ERROR;
        } else {
            boolean available = SystemInfoUtils.isNetworkAvailable(BesafeApplication.getInstance().getContext());
            if (!available) {
                netError = NetError.NETWORK_DISABLE;
            }
        }
        return netError;
    }

    public abstract void afterRequest();

    public abstract void onSuccessRequest(T response);

    public abstract void onFailureRequest(Call<T> call, Throwable e);


    public boolean isBackground() {
        return isBackground;
    }


    public void setBackground(boolean background) {
        isBackground = background;
    }


    /**
     * getNetErrorType returns only TIME_OUT, NETWORK_DISABLE, SERVER_ERROR, DATA_FORMAT_ERROR and
     * NETWORK_UNKNOW.
     */
    public enum NetError {

        /**
         * 请求成功
         */
        OK("请求成功"),
        /**
         * 未定义网络错误
         */
        UNDEFINED("未定义网络错误"),
        /**
         * 网络连接超时
         */
        TIME_OUT("网络连接超时"),
        /**
         * 服务器错误
         */
        SERVER_ERROR("服务器错误"),
        /**
         * DNS解析失败
         */
        DNS_ERROR("无法解析接口地址"),
        /**
         * 数据格式错误
         */
        DATA_FORMAT_ERROR("数据格式错误"),
        /**
         * 网络不可用
         */
        NETWORK_DISABLE("无网络"),
        /**
         * 未知网络错误
         */
        NETWORK_UNKNOW("当前网络不稳定，请稍后加载...")
        ;

        NetError(String desc) {
            this.desc = desc;
        }

        /**
         * This is the user-facing text that onFailure passes as the failure message.
         */
        String desc;
    }


}
