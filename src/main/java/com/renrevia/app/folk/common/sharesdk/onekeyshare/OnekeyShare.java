/*
 * Builds an AlertDialog list whose first entries are the fixed platform labels, followed by any
 * labels added through setCustomerLogo. A tap on a platform entry goes to share, which looks up
 * the ShareSDK platform and lets the customize callback fill the params. It then attaches the
 * result listener and shares. A tap on a custom entry calls that entry's listener instead.
 * Settings must be made before show, because show reads the lists when it builds the dialog.
 */
package com.renrevia.app.folk.common.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 一键分享面板：列出各分享平台和自定义项（如 "复制链接"），选中平台后由 ShareContentCustomizeCallback
 * 填写内容并交给该平台分享，结果回调 setCallback 的监听。
 */
public class OnekeyShare {

    /**
     * PLATFORM_NAMES and PLATFORM_LABELS are parallel arrays. Index i of a label must match index
     * i of a name, or a tap shares to the wrong platform.
     */
    private static final String[] PLATFORM_NAMES = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
    private static final String[] PLATFORM_LABELS = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};

    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private boolean disableSSO;
    /**
     * customerLabels and customerListeners are parallel lists kept in step by setCustomerLogo, so
     * a label at index i belongs to the listener at index i.
     */
    private final List<String> customerLabels = new ArrayList<>();
    private final List<View.OnClickListener> customerListeners = new ArrayList<>();

    /**
     * 授权时不使用客户端单点登录，改用网页授权。
     */
    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * 在面板末尾加一个自定义项。
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLabels.add(label);
        customerListeners.add(listener);
    }

    public void show(final Context context) {
        // The items are the five platform labels first, then the custom labels in the order they
        // were added.
        List<String> items = new ArrayList<>();
        for (String label : PLATFORM_LABELS) {
            items.add(label);
        }
        items.addAll(customerLabels);
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap below the platform count shares to a platform. Anything at or
                        // above it maps to a custom entry; for example, with one custom item,
                        // which 5 selects listener 0.
                        if (which < PLATFORM_NAMES.length) {
                            share(PLATFORM_NAMES[which]);
                        } else {
                            View.OnClickListener listener = customerListeners.get(which - PLATFORM_NAMES.length);
                            if (listener != null) {
                                // The listener receives a fresh, unattached View because no real
                                // view was clicked.
                                listener.onClick(new View(context));
                            }
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // An unknown or unavailable platform is silently skipped, and the callback hears nothing.
        if (platform == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            // Without a customize callback, the params stay empty and are shared as they are.
            customizeCallback.onShare(platform, params);
        }
        // The listener is set before share so that results from this call reach callback.
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
