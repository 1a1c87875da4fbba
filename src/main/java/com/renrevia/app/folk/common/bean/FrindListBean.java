/*
 * The outer class only namespaces ListBean. ListBean is a friend entry that carries profile fields
 * plus three mutable booleans (deletable, selected, editable), and it can be passed between
 * Android components as a Parcelable. The protected Parcel constructor and writeToParcel use the
 * same field order and types. equals and hashCode both rest on id alone, so two entries with the
 * same id match in sets and lists even when their other fields differ.
 */
package com.renrevia.app.folk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FrindListBean {
    public static class ListBean implements Parcelable {
        private String name;
        private long id;
        private int certified;
        private int capable;
        private String friendRemark;
        private String cellPhone;
        private String address;
        private int mute;
        private String icon;
        private int gender;
        private int friend;
        private String thirdParty;
        private int type;
        private boolean deletable;
        private String initialLetter;
        private boolean selected;
        /**
         * Starts as true for entries built with the no-argument constructor. An entry rebuilt from
         * a Parcel takes whatever value was written.
         */
        private boolean editable = true;

        public ListBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no
         * field names, so reordering, adding or removing a read here without the matching write
         * shifts every later value into the wrong field.
         */
        protected ListBean(Parcel in) {
            name = in.readString();
            id = in.readLong();
            certified = in.readInt();
            capable = in.readInt();
            friendRemark = in.readString();
            cellPhone = in.readString();
            address = in.readString();
            mute = in.readInt();
            icon = in.readString();
            gender = in.readInt();
            friend = in.readInt();
            thirdParty = in.readString();
            type = in.readInt();
            // Each boolean travels as one byte: 1 for true and 0 for false. Any nonzero byte reads
            // back as true.
            deletable = in.readByte() != 0;
            initialLetter = in.readString();
            selected = in.readByte() != 0;
            editable = in.readByte() != 0;
        }

        /**
         * Android finds this static CREATOR field by name when unparcelling ListBean instances, so
         * it must stay public static final.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                // Returns an array of nulls of the requested size, for the caller to fill.
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returning 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeLong(id);
            dest.writeInt(certified);
            dest.writeInt(capable);
            dest.writeString(friendRemark);
            dest.writeString(cellPhone);
            dest.writeString(address);
            dest.writeInt(mute);
            dest.writeString(icon);
            dest.writeInt(gender);
            dest.writeInt(friend);
            dest.writeString(thirdParty);
            dest.writeInt(type);
            // Encodes the boolean as the byte 1 or 0, which matches readByte() != 0 on the read
            // side.
            dest.writeByte((byte) (deletable ? 1 : 0));
            dest.writeString(initialLetter);
            dest.writeByte((byte) (selected ? 1 : 0));
            dest.writeByte((byte) (editable ? 1 : 0));
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getId() {
            return id;
        }

        /**
         * Changing id changes equals and hashCode. Calling this on an entry already held in a
         * HashSet or used as a HashMap key leaves it in the wrong bucket.
         */
        public void setId(long id) {
            this.id = id;
        }

        public int getCertified() {
            return certified;
        }

        public int getCapable() {
            return capable;
        }

        public String getFriendRemark() {
            return friendRemark;
        }

        public void setFriendRemark(String friendRemark) {
            this.friendRemark = friendRemark;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public String getAddress() {
            return address;
        }

        public int getMute() {
            return mute;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getGender() {
            return gender;
        }

        public int getFriend() {
            return friend;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public int getType() {
            return type;
        }

        public boolean isDeletable() {
            return deletable;
        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }

        public String getInitialLetter() {
            return initialLetter;
        }

        public void setInitialLetter(String initialLetter) {
            this.initialLetter = initialLetter;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Safe to toggle while the entry sits in a hash-based collection, because equality and
         * hashing ignore this flag.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass check means an instance of a subclass never equals a plain ListBean,
            // even with the same id.
            if (o == null || getClass() != o.getClass()) return false;
            ListBean that = (ListBean) o;
            // Only id is compared, so name, remark, selection and every other field are ignored.
            return id == that.id;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id the way Long.hashCode does, by XORing the high and low halves.
            // Id 5 gives 5. Id 4294967297 (2^32 + 1) gives 2^32, which truncates to 0, and id -1
            // also gives 0.
            return (int) (id ^ (id >>> 32));
        }
    }
}
