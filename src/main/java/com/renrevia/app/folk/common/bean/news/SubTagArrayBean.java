/*
 * Parcelable holder of one long id. The parcel constructor and writeToParcel each handle exactly
 * one long, and CREATOR rebuilds instances from a Parcel through that constructor. Any field added
 * later must be written and read in the same order in both places.
 */
package com.renrevia.app.folk.common.bean.news;

import android.os.Parcel;
import android.os.Parcelable;

public class SubTagArrayBean implements Parcelable {
    private long id;

    /**
     * The only declared constructor, and it takes a Parcel.
     */
    protected SubTagArrayBean(Parcel in) {
        id = in.readLong();
    }

    public static final Creator<SubTagArrayBean> CREATOR = new Creator<SubTagArrayBean>() {
        @Override
        public SubTagArrayBean createFromParcel(Parcel in) {
            return new SubTagArrayBean(in);
        }

        @Override
        public SubTagArrayBean[] newArray(int size) {
            return new SubTagArrayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    public long getId() {
        return id;
    }
}
