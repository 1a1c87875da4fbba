/*
 * Keeps the logged-in user's create permissions in a static map and writes a login response into
 * the LoginUserPrefs_ store. saveUser first copies session, profile and region fields into the
 * store. It then rebuilds the map from the response's Broker through updateUserPermissions, stores
 * the task and notice values read back from that map, and finally mirrors name, icon and id into
 * static fields of BesafeApplication. saveAlias separately registers a push alias for one device
 * brand. The singleton instance holds no fields; every other method is static and shares
 * mPermissionMap.
 */
package com.renrevia.app.folk.common.bean.user;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.bean.LoginBean;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.push.mi.MiPushUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManager {
    private static final String TAG = UserManager.class.getSimpleName();

    public static UserManager mInstance = null;

    private static final String[] MODULES = {Broker.ENTITY_TASK, Broker.ENTITY_NOTICE};

    /**
     * Maps an entity name to its all flag; it is cleared and refilled by each
     * updateUserPermissions call and read by getUserPermission, with no locking around either.
     */
    private static Map<String, Integer> mPermissionMap = new HashMap<>();

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (mInstance == null) {
            synchronized (UserManager.class) {
                if (mInstance == null) {
                    mInstance = new UserManager();
                }
            }
        }

        return mInstance;
    }

    public static void updateUserPermissions(Broker broker) {
        // Clearing first means a null broker, an adminId of 0 or an empty list leaves every
        // permission at 0. Only 0 is rejected here, so a negative adminId still fills the map,
        // while Broker.isAdministrator needs a positive id.
        mPermissionMap.clear();
        if (broker == null) return;

        if (broker.getAdminId() == 0) return;

        List<Broker.UserPermission> permissions = broker.getPermissions();
        if (permissions == null || permissions.size() <= 0) return;

        for (int i = 0; i < permissions.size(); i++) {
            Broker.UserPermission permission = permissions.get(i);
            int all = permission.getAll();
            String entity = permission.getEntity();

            // Entries with a null or empty entity are skipped. A repeated entity keeps the last
            // entry's value, unlike Broker.hasPermission, which keeps the first.
            if (!TextUtils.isEmpty(entity)) {
                mPermissionMap.put(entity, all);
            }
        }
    }



    private static int getUserPermission(String module) {
        // A missing module and a module stored with 0 both return 0, so callers cannot tell them
        // apart.
        if (TextUtils.isEmpty(module)) return 0;
        if (mPermissionMap.containsKey(module)) {
            return mPermissionMap.get(module);
        } else {
            return 0;
        }
    }

    /**
     * 获取发布任务权限
     */
    public static int getTaskCreatePermission() {
        // MODULES[0] is the task entity, so this returns its all value from the most recent
        // updateUserPermissions call, or 0 if none has filled the map.
        return getUserPermission(MODULES[0]);
    }

    /**
     * 获取发布公告权限
     */
    public static int getNoticeCreatePermission() {
        return getUserPermission(MODULES[1]);
    }

    public static void saveUser(LoginUserPrefs_ userPrefs, LoginBean loginBean,
                                String account, String password) {
        if (loginBean == null || userPrefs == null) return;

        userPrefs.homeTitle().put(loginBean.homeTitle);
        userPrefs.sessionId().put(loginBean.getSessionId());
        userPrefs.groupId().put(loginBean.getGroupId());
        Log.e(TAG, "saveUser#sessionId saved");

        userPrefs.account().put(account);
        // An empty password leaves any earlier stored password in place rather than clearing it.
        if (!TextUtils.isEmpty(password)) {
            userPrefs.password().put(password);
        }

        LoginBean.LoginUserBean loginUser = loginBean.getLoginUser();
        if (loginUser != null) {
            userPrefs.id().put(loginUser.getId());
            userPrefs.icon().put(loginUser.getIcon());
            userPrefs.position().put(loginUser.getPosition());
            userPrefs.gender().put(loginUser.getGender());
            // When loginUser is present, its account overwrites the account argument stored above.
            userPrefs.account().put(loginUser.getAccount());
            userPrefs.name().put(loginUser.getName());
            userPrefs.thirdParty().put(loginUser.getThirdParty());
            userPrefs.cellPhone().put(loginUser.getCellPhone());
            userPrefs.complete().put(loginUser.getComplete());
            userPrefs.type().put(loginUser.getType());
            userPrefs.isLeader().put(loginUser.getIsLeader());
            userPrefs.capable().put(loginUser.getCapable());
            userPrefs.certified().put(loginUser.getCertified());
            userPrefs.groupsChecked().put(loginUser.getGroupsChecked());
            userPrefs.address().put(loginUser.getAddress());
        }

        LoginBean.RegionBean regionBean = loginBean.getRegion();
        // Without a region, both coordinates are stored as empty strings, replacing any earlier
        // values.
        String regionLatitude = "" , regionLongitude = "";
        if (regionBean != null) {
            regionLatitude = regionBean.getLatitude();
            regionLongitude = regionBean.getLongitude();
        }

        userPrefs.regionLatitude().put(regionLatitude);
        userPrefs.regionLongitude().put(regionLongitude);

        userPrefs.regionFather().put(loginBean.getRegionFather());
        userPrefs.regionFatherId().put(loginBean.getRegionFatherId());
        userPrefs.regionCounty().put(loginBean.getRegionCounty());
        userPrefs.regionCountyId().put(loginBean.getRegionCountyId());
        userPrefs.touristRegion().put(loginBean.getTouristRegion());
        Broker broker = loginBean.getBroker();

        //根据broker更新用户的权限
        UserManager.updateUserPermissions(broker);

        // Must follow the updateUserPermissions call above, since both values are read from the
        // map it rebuilds.
        userPrefs.taskPermission().put(UserManager.getTaskCreatePermission());
        userPrefs.noticePermission().put(UserManager.getNoticeCreatePermission());

        LoginBean.ConfigBean configBean = loginBean.getConfig();
        if (configBean != null){
            userPrefs.notifyAccount().put(configBean.getNotifyAccount());
        }

        // Region location, tier and alias are copied only when no longitude is stored yet and a
        // region exists; otherwise tier becomes -1.0. Example: a first login with a region stores
        // its tier, and the next login, finding a stored longitude, sets tier to -1.0.
        if (userPrefs.longitude().get().length() == 0
                && loginBean.getRegion()!=null) {
            userPrefs.longitude().put(loginBean.getRegion().getLongitude());
            userPrefs.latitude().put(loginBean.getRegion().getLatitude());
            userPrefs.tier().put((float) loginBean.getRegion().getTier());
            userPrefs.alias().put(loginBean.getRegion().getAlias());
        } else {
            userPrefs.tier().put(-1.0F);
        }

        userPrefs.confimTime().put(System.currentTimeMillis());

        // These are read back from the store, so when loginUser is null they keep the values saved
        // by an earlier login.
        BesafeApplication.currentUserNick = userPrefs.name().get();
        BesafeApplication.currentUserIconUrl = userPrefs.icon().get();
        BesafeApplication.currentUserMyAppId = userPrefs.id().get().longValue();
    }

    public static void saveAlias(Context context, LoginResult loginResult) {
        LoginBean loginBean = loginResult.getData();
        if (loginBean != null) {
            LoginBean.LoginUserBean loginUser = loginBean.getLoginUser();
            if (loginUser != null) {
                String manu = Build.BRAND;
                // The brand is compared case-insensitively; only a device matching the inner brand
                // string gets an alias, set to the user's thirdParty value with no callback.
                if (!"HUAWEI".equalsIgnoreCase(manu)) {
                    if ("Xiaomi".equalsIgnoreCase(manu)) {
                        MiPushUtils.setAlias(context.getApplicationContext(), loginUser.getThirdParty(),
                                null);
                    }
                }
            }
        }
    }
}
