// Stand-in for the Mob SDK's MobApplication (vendor SDK, not served): a plain Application.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
