/*
 * Holds an administrator id and a list of per-entity permission flags, and answers two questions
 * from them with static helpers. isAdministrator treats any positive adminId as an administrator.
 * hasPermission first requires that, then looks up the entry whose entity equals module and grants
 * it only when that entry's all flag is exactly 1.
 */
package com.renrevia.app.folk.common.bean.user;

import java.util.List;

public class Broker {
    /**
     * Entity names matched against UserPermission.entity; UserManager reads these two as its task
     * and notice modules.
     */
    public static final String ENTITY_TASK = "task";
    public static final String ENTITY_NOTICE = "notice";

    private int adminId;
    private List<UserPermission> permissions;


    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public List<UserPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<UserPermission> permissions) {
        this.permissions = permissions;
    }


    /**
     * 判断用户是否是管理员,    true-是，false-否
     */
    public static boolean isAdministrator(Broker broker) {
        if (broker == null) return false;

        return broker.getAdminId() > 0 ? true : false;
    }


    /**
     * 查询用户的某项权限
     */
    public static boolean hasPermission(Broker broker, String module) {
        if (!isAdministrator(broker)) return false;

        List<UserPermission> permissions = broker.getPermissions();
        //用户无任何权限
        if (permissions == null || permissions.size() < 1) return false;

        UserPermission up = null;
        // The first entry whose entity equals module wins, so a later duplicate is never looked
        // at; a null module matches nothing and yields false.
        for (UserPermission who : permissions) {
            String name = who.getEntity();
            if (name != null && name.equals(module)) {
                up = who;
                break;
            }
        }

        // Example: with permissions [{entity task, all 1}], module task gives true and module
        // notice gives false; an entry with all set to 0 or 2 also gives false.
        return up != null && up.getAll() == 1;
    }


    public static class UserPermission {
        private int all;
        private String entity;

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public String getEntity() {
            return entity;
        }

        public void setEntity(String entity) {
            this.entity = entity;
        }
    }
}
