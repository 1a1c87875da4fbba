/*
 * Holds a selectable option with a name and an integer range, and carries it between Android
 * components as a Parcelable. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.renrevia.app.folk.common.bean.question;

import android.os.Parcel;
import android.os.Parcelable;

public class VisibilityScope implements Parcelable {
    private boolean selected;
    private int range;
    private String name;

    public VisibilityScope() {
    }

    protected VisibilityScope(Parcel in) {
        // The boolean travels as a single byte: writeToParcel sends 1 for true and 0 for false,
        // and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
        range = in.readInt();
        name = in.readString();
    }

    public static final Creator<VisibilityScope> CREATOR = new Creator<VisibilityScope>() {
        @Override
        public VisibilityScope createFromParcel(Parcel in) {
            return new VisibilityScope(in);
        }

        @Override
        public VisibilityScope[] newArray(int size) {
            return new VisibilityScope[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(range);
        dest.writeString(name);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
