// Stand-in for utilcode's PermissionUtils (the served 1.30.7 needs AndroidX, which this android.support app doesn't
// have). The library asks through a transparent screen of its own, which is not rebuilt: request() only keeps the
// permission groups asked for; the app asks for the permissions it needs through RxPermissions where it uses them.
package com.blankj.utilcode.util;

import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

    private final List<String> groups;

    private PermissionUtils(String... groups) {
        this.groups = Arrays.asList(groups);
    }

    public static PermissionUtils permission(String... groups) {
        return new PermissionUtils(groups);
    }

    public void request() {
    }
}
