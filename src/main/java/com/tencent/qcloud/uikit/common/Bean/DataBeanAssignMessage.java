/*
 * Carries a single MessageInfo in a public field, null until assigned.
 */
package com.tencent.qcloud.uikit.common.Bean;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

public class DataBeanAssignMessage {
    public MessageInfo msgInfo;
}
