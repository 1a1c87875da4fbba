// Stand-in for the Tencent IM SDK's TIMFriendshipManager (Android-only native SDK, can't run on the JVM). No profile
// server is at hand: each user asked for gets a profile with only the account set, on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate,
                                final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        final List<TIMUserProfile> profiles = new ArrayList<>();
        for (String identifier : identifiers) {
            profiles.add(new TIMUserProfile(identifier, "", ""));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(profiles);
            }
        });
    }
}
