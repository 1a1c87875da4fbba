/*
 * Contract for a session list data source that reports only its item count.
 */
package com.tencent.qcloud.uikit.api.session;

/**
 * 会话列表的数据源
 */
public interface ISessionAdapter {

    int getCount();
}
