/*
 * Selectable target with an id, name and icon that can travel between Android components as a
 * Parcelable; the Parcel constructor reads fields in writeToParcel's order. Identity is the id
 * alone, so equals and hashCode agree. Collections treat two targets with the same id as one,
 * whatever their name or selected state.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskMgrTarget implements Parcelable {
    private boolean selected;
    private long id;
    private String name;
    private String icon;

    protected TaskMgrTarget(Parcel in) {
        selected = in.readByte() != 0;
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
    }

    public static final Creator<TaskMgrTarget> CREATOR = new Creator<TaskMgrTarget>() {
        @Override
        public TaskMgrTarget createFromParcel(Parcel in) {
            return new TaskMgrTarget(in);
        }

        @Override
        public TaskMgrTarget[] newArray(int size) {
            return new TaskMgrTarget[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskMgrTarget that = (TaskMgrTarget) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves, as Long.hashCode does. For
        // example, id 5 gives 5, and id 4294967297 (high half 1, low half 1) gives 0.
        return (int) (id ^ (id >>> 32));
    }
}
