/*
 * Adds a session id to the resident bean and makes the whole object Parcelable so it can pass
 * between Android components; CREATOR rebuilds instances through the Parcel constructor.
 */
package com.renrevia.app.folk.common.net.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrevia.app.folk.common.bean.resident.BasicResidentBean;

public class ResidentParam extends BasicResidentBean implements Parcelable {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Lets callers build an empty instance and fill it with setters, alongside the Parcel
     * constructor.
     */
    public ResidentParam() {
    }

    /**
     * Reads the fields of BasicResidentBean, then sessionId, in the same order that writeToParcel
     * writes.
     */
    protected ResidentParam(Parcel in) {
        super(in);
        sessionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields inherited from BasicResidentBean go first, then sessionId.
        super.writeToParcel(dest, flags);
        dest.writeString(sessionId);
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class; newArray only allocates
     * the array, leaving each slot null.
     */
    public static final Creator<ResidentParam> CREATOR = new Creator<ResidentParam>() {
        @Override
        public ResidentParam createFromParcel(Parcel in) {
            return new ResidentParam(in);
        }

        @Override
        public ResidentParam[] newArray(int size) {
            return new ResidentParam[size];
        }
    };
}
