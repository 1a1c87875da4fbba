/*
 * Holds a list of volunteer categories; each ListBean carries an id, a name and a selected flag
 * and can be written to and rebuilt from an Android Parcel. The Parcel constructor reads id, name
 * and selected in the same order that writeToParcel writes them, so the two must change together.
 */
package com.renrevia.app.folk.common.bean.capable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VolunteerCategory {
    private List<VolunteerCategory.ListBean> list;

    public List<VolunteerCategory.ListBean> getList() {
        return list;
    }

    public static class ListBean implements Parcelable {
        private int id;
        private String name;
        private boolean selected;

        /**
         * An empty constructor for building an item and filling it through the setters.
         */
        public ListBean() {
        }

        protected ListBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
            // back as true.
            selected = in.readByte() != 0;
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
