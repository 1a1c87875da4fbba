// Stand-in for the Tencent IM SDK's TIMGroupDetailInfoResult (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {

    public TIMGroupDetailInfoResult(String groupId, long lastMsgTime) {
        super(groupId, lastMsgTime);
    }
}
