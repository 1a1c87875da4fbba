/*
 * A BaseResult whose payload is a nested DataBean holding the saved QaBean in obj.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class QaSaveReplyResult extends BaseResult<QaSaveReplyResult.DataBean> {
    public static class DataBean {
        public QaBean obj;
    }
}
