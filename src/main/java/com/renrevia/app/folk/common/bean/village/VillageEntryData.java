/*
 * Carries the data for a village entry page: the village record, an Info block with its module
 * list, a community module list, top and bottom tab entries, and a list of VillageEntry items.
 * Each VillageEntry holds a name, image and image list, module ids and an edit level. It also
 * holds three nested VillageEntry objects alongside village, party and law module ids, and 0/1
 * flags for publishing, deleting and pinning moments and for village management. Fields are public
 * or reached through plain getters and setters with no logic.
 */
package com.renrevia.app.folk.common.bean.village;

import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VillageEntryData {

    public VillageEntryBean village;

    public Info info;

    public List<ModuleInfo> communitys;

    public List<CivilTabBean> topEntries;

    public List<CivilTabBean> bottomEntries;

    private List<VillageEntry> list;

    public List<VillageEntry> getList() {
        return list;
    }

    public void setList(List<VillageEntry> list) {
        this.list = list;
    }



    /**
     * Info and ModuleInfo are inner, non-static classes, so creating one needs an enclosing
     * VillageEntryData instance.
     */
    public class Info implements Serializable{
        public String name;
        /**
         * Starts as an empty list, so modules is non-null until a caller replaces it.
         */
        public List<ModuleInfo> modules = new ArrayList<>();

    }

    public class ModuleInfo implements Serializable{
        public long id;
        /**
         * Boxed, so it can be null; unboxing a null value to int throws NullPointerException.
         */
        public Integer messageType;
        public String name;
        public int editable;
        public String pushAccount;      //推送到微聊的账号
    }


    public static class VillageEntry implements Serializable {

        private String name;
        private String image;
        private List<ImagesEntry> images;
        private int moduleId;
        private int editable;
        /**
         * NONE and DISABLE share 0, and ENABLE and EDIT_PICTURE share 1, so comparing an int
         * cannot tell which constant produced a value.
         */
        public static final int NONE = 0;
        public static final int DISABLE = 0;
        public static final int ENABLE = 1;
        public static final int EDIT_PICTURE = 1;       //1 可以编辑图片
        public static final int EDIT_MOMENT = 2;        //2 可编辑图文
        public static final int EDIT_ALL = 3;           //3 可编辑图文，发布公告
        private int partyModuleId;
        private int villageModuleId;
        private int lawModuleId;
        /**
         * Nested entries of the same type, kept alongside villageModuleId, partyModuleId and
         * lawModuleId; the type allows each of them to nest further entries in turn.
         */
        private VillageEntry moduleVillage;
        private VillageEntry moduleParty;
        private VillageEntry moduleLaw;
        private int momentPublish;      //多点VillageDetail》VillageDetail》用于判断是否可以发布(0 不能 1 可以)图文动态
        private int momentDelete;       //多点VillageDetail》VillageDetail》用于判断是否可以删除(0 不能 1 可以)图文动态
        private int momentStick;        //多点VillageDetail》VillageDetail》用于判断是否可以置顶(0 不能 1 可以)图文动态
        private int villageManage;      //多点VillageDetail》VillageDetail》用于权限管理 (0-没权限,返回false,1-有权限,返回true)


        /**
         * The field is images, but its accessors are named getIamges and setIamges, so callers
         * must use those names.
         */
        public List<ImagesEntry> getIamges() {
            return images;
        }

        public void setIamges(List<ImagesEntry> images) {
            this.images = images;
        }

        /**
         * Expected to hold NONE or one of the EDIT_ levels above; nothing here checks the range,
         * so any int is stored as given.
         */
        public int getEditable() {
            return editable;
        }

        public void setEditable(int editable) {
            this.editable = editable;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getModuleId() {
            return moduleId;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public int getPartyModuleId() {
            return partyModuleId;
        }

        public void setPartyModuleId(int partyModuleId) {
            this.partyModuleId = partyModuleId;
        }

        public int getVillageModuleId() {
            return villageModuleId;
        }

        public void setVillageModuleId(int villageModuleId) {
            this.villageModuleId = villageModuleId;
        }

        public int getLawModuleId() {
            return lawModuleId;
        }

        public void setLawModuleId(int lawModuleId) {
            this.lawModuleId = lawModuleId;
        }

        public VillageEntry getModuleVillage() {
            return moduleVillage;
        }

        public void setModuleVillage(VillageEntry moduleVillage) {
            this.moduleVillage = moduleVillage;
        }

        public VillageEntry getModuleParty() {
            return moduleParty;
        }

        public void setModuleParty(VillageEntry moduleParty) {
            this.moduleParty = moduleParty;
        }

        public VillageEntry getModuleLaw() {
            return moduleLaw;
        }

        public void setModuleLaw(VillageEntry moduleLaw) {
            this.moduleLaw = moduleLaw;
        }

        public int getMomentPublish() {
            return momentPublish;
        }

        /**
         * This and the other moment and management setters store any int without checking that it
         * is 0 or 1.
         */
        public void setMomentPublish(int momentPublish) {
            this.momentPublish = momentPublish;
        }

        public int getMomentDelete() {
            return momentDelete;
        }

        public void setMomentDelete(int momentDelete) {
            this.momentDelete = momentDelete;
        }

        public int getMomentStick() {
            return momentStick;
        }

        public void setMomentStick(int momentStick) {
            this.momentStick = momentStick;
        }

        public int getVillageManage() {
            return villageManage;
        }

        public void setVillageManage(int villageManage) {
            this.villageManage = villageManage;
        }

        /**
         * Inner, not static, so each ImagesEntry is tied to an enclosing VillageEntry instance; it
         * holds only an image url.
         */
        public class ImagesEntry implements Serializable{

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

        }
    }
}
