/*
 * Parcelable tag with an id, a list of SubTagArrayBean, an int selected and a name. writeToParcel
 * and the parcel constructor must use the same order: long, typed list, int, string. Moving one
 * step in either place would shift every later read. isSelected treats only the value 1 as
 * selected, so 2 or -1 read as not selected even though getSelected returns them.
 */
package com.renrevia.app.folk.common.bean.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TagArrayBean implements Parcelable {
    private long id;
    private List<SubTagArrayBean> subArray;
    private int selected;
    private String name;

    protected TagArrayBean(Parcel in) {
        id = in.readLong();
        // createTypedArrayList uses SubTagArrayBean.CREATOR, so each sub item is rebuilt through
        // its one-long format.
        subArray = in.createTypedArrayList(SubTagArrayBean.CREATOR);
        selected = in.readInt();
        name = in.readString();
    }

    public static final Creator<TagArrayBean> CREATOR = new Creator<TagArrayBean>() {
        @Override
        public TagArrayBean createFromParcel(Parcel in) {
            return new TagArrayBean(in);
        }

        @Override
        public TagArrayBean[] newArray(int size) {
            return new TagArrayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeTypedList(subArray);
        dest.writeInt(selected);
        dest.writeString(name);
    }

    public long getId() {
        return id;
    }

    public List<SubTagArrayBean> getSubArray() {
        return subArray;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * setSelected stores any int. Only 1 makes isSelected return true.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected == 1;
    }

    public String getName() {
        return name;
    }
}
