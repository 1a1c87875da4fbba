// Stand-in for the Tencent IM SDK's TIMGroupMemberInfo (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public class TIMGroupMemberInfo {

    private final String user;

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
