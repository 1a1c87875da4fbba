/*
 * Latitude/longitude pair stored as strings. It can travel between Android components as a
 * Parcelable and is embedded in both task detail models.
 */
package com.renrevia.app.folk.common.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskLocation implements Parcelable {
    private String latitude;
    private String longitude;

    public TaskLocation() {
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them, latitude first; swapping
     * either side silently swaps the coordinates.
     */
    protected TaskLocation(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Creator<TaskLocation> CREATOR = new Creator<TaskLocation>() {
        @Override
        public TaskLocation createFromParcel(Parcel in) {
            return new TaskLocation(in);
        }

        @Override
        public TaskLocation[] newArray(int size) {
            return new TaskLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null; Parcel writeString and readString carry null through
        // unchanged.
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
