/*
 * Gives names to numeric error codes returned by the Tencent IM SDK so callers compare against
 * constants.
 */
package com.tencent.qcloud.uikit.common.utils;

/**
* 腾讯返回错误码
*/
public class ErrorCodeTIM {
    public static int GROUP_NOT_EXCIT = 10010;//群不存在，就是被解散了
    public static int GROUP_NO_PERMISSION = 10007;//没有权限
    public static int FILE_CHECK_FAILED = 6111;//文件校验失败，就是文件发送失败了
    public static int MUTE = 10017;//被禁言了
}
