/*
 * Carries a date and time as six separate int fields and moves them across Android Parcels.
 * writeToParcel and the Parcel constructor must keep the same field order, year through sec, or
 * values land in the wrong fields.
 */
package com.renrevia.app.folk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeBean implements Parcelable {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int sec;

    public TimeBean(int year, int month, int day, int hour, int min, int sec) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
    }

    /**
     * Reads the ints in exactly the order writeToParcel writes them; CREATOR calls this to rebuild
     * an instance.
     */
    protected TimeBean(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        min = in.readInt();
        sec = in.readInt();
    }

    public static final Creator<TimeBean> CREATOR = new Creator<TimeBean>() {
        @Override
        public TimeBean createFromParcel(Parcel in) {
            return new TimeBean(in);
        }

        @Override
        public TimeBean[] newArray(int size) {
            return new TimeBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(min);
        dest.writeInt(sec);
    }
}
