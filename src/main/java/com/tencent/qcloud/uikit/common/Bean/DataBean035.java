package com.tencent.qcloud.uikit.common.Bean;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

public class DataBean035 {
    public MessageInfo msgInfo;
}
