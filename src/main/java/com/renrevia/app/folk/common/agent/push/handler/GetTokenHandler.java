package com.renrevia.app.folk.common.agent.push.handler;

/**
 * 申请华为推送 token 的结果（token 本身由推送服务另行送达）。
 */
public interface GetTokenHandler {
    void onResult(int rst);
}
