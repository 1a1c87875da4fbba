package com.renrevia.app.folk.common.net.result;

/**
 * The envelope of every server answer: status (1 = success, 1000 = session unknown, 1002 =
 * account removed; MyCallback reads them), msg, and the payload the callers read as data.
 */
public class BaseResult<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
