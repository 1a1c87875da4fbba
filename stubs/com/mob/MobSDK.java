// Stand-in for the Mob SDK's MobSDK (vendor SDK, not served): nothing to set up, as no share leaves the machine.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }
}
