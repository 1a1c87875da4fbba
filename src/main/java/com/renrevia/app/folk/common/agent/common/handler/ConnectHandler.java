/*
 * Callback that receives an integer result code for a connect attempt.
 */
package com.renrevia.app.folk.common.agent.common.handler;

/**
 * 连接华为移动服务的结果。
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
