/*
 * Lets the caller fill the share content for the chosen platform before OnekeyShare sends it.
 */
package com.renrevia.app.folk.common.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享前按平台填写分享内容。
 */
public interface ShareContentCustomizeCallback {
    /**
     * Called by OnekeyShare.share just before platform.share. The fields set on paramsToShare are
     * exactly what gets shared.
     */
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
