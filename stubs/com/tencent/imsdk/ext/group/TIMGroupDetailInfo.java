// Stand-in for the Tencent IM SDK's TIMGroupDetailInfo (Android-only native SDK, can't run on the JVM): what is known
// of a group.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {

    private final String groupId;
    private final long lastMsgTime;

    TIMGroupDetailInfo(String groupId, long lastMsgTime) {
        this.groupId = groupId;
        this.lastMsgTime = lastMsgTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupId;
    }

    public String getGroupOwner() {
        return "";
    }

    public long getCreateTime() {
        return 0;
    }

    public long getLastInfoTime() {
        return 0;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public long getMemberNum() {
        return 0;
    }
}
