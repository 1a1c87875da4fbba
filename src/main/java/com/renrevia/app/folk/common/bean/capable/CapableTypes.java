/*
 * Models a list of selectable type entries, each pairing an int code with a description and a
 * selected flag. The outer class only holds the list. CapableType carries the data and can be
 * written to a Parcel and rebuilt from it, writing and reading its three fields in one fixed
 * order.
 */
package com.renrevia.app.folk.common.bean.capable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CapableTypes {

    private List<CapableType> types;

    public List<CapableType> getTypes() {
        return types;
    }

    public void setTypes(List<CapableType> types) {
        this.types = types;
    }

    /**
     * The public no-argument constructor leaves type at 0, typeDesc null and selected false; the
     * protected Parcel constructor is reached through CREATOR.
     */
    public static class CapableType implements Parcelable{
        private int type;
        private String typeDesc;

        public CapableType() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Returns only the description, which stays null until setTypeDesc is called.
         */
        @Override
        public String toString() {
            return typeDesc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor: int, then string, then selected
            // as a byte of 1 or 0; reordering either side shifts every later read.
            dest.writeInt(this.type);
            dest.writeString(this.typeDesc);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        }

        protected CapableType(Parcel in) {
            this.type = in.readInt();
            this.typeDesc = in.readString();
            // Any nonzero byte reads back as true, which matches the 1 that writeToParcel stores
            // for a selected entry.
            this.selected = in.readByte() != 0;
        }

        public static final Creator<CapableType> CREATOR = new Creator<CapableType>() {
            @Override
            public CapableType createFromParcel(Parcel source) {
                return new CapableType(source);
            }

            @Override
            public CapableType[] newArray(int size) {
                return new CapableType[size];
            }
        };
    }
}
