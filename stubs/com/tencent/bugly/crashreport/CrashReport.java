// Stand-in for Tencent Bugly's CrashReport (a crash-reporting service that uploads to its vendor's servers, which
// can't be reached here): it keeps the settings it is given and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static UserStrategy strategy;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        strategy = userStrategy;
    }

    public static class UserStrategy {
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }
}
