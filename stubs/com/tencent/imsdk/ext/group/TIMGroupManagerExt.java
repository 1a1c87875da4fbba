// Stand-in for the Tencent IM SDK's TIMGroupManagerExt (Android-only native SDK, can't run on the JVM): the same
// group lookups as the stand-in TIMGroupManager.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMGroupManagerExt {

    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        TIMGroupManager.getInstance().getGroupInfo(groupIds, callBack);
    }
}
